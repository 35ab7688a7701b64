/*
 * Shows the saved-word list: each row gives Chinese, pinyin, Uyghur, the date part of updatedAt
 * and a learn-status flag, and forwards delete and row taps by adapter position to an
 * onDeleteClickListener. While the static isFist flag is true, the row at position 0 swipes open
 * 500 ms after binding and closes itself 1500 ms later.
 */
package com.cyredor.vellavio.adapter;

import android.view.View;
import android.widget.ImageView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.CollectionList;
import com.cyredor.vellavio.view.SwipeItemLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class CollectionListAdapter extends BaseQuickAdapter<CollectionList.DataListBean, BaseViewHolder> {


    /**
     * Static, so it is shared by every instance; this adapter only reads it.
     */
    public static boolean isFist = true;

    /**
     * Must be set before any tap, because both click handlers call it directly.
     */
    private onDeleteClickListener deleteClickListener;

    public void setDeleteClickListener(onDeleteClickListener clickListener) {
        this.deleteClickListener = clickListener;
    }

    public CollectionListAdapter() {
        super(R.layout.collection_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, CollectionList.DataListBean item) {

        holder.setText(R.id.zhTv, item.getChinese());
        holder.setText(R.id.pinYinTv, item.getPinyin() );
        holder.setText(R.id.ugTv, item.getUyghur());
        ImageView flagIv = holder.getView(R.id.flagIv);
        // Keeps the text before the first 'T', dropping the time part; updatedAt must contain a
        // 'T', since indexOf returning -1 makes substring throw.
        holder.setText(R.id.timeTv, item.getUpdatedAt().substring(0, item.getUpdatedAt().indexOf("T")));
        SwipeItemLayout swipeItemLayout = holder.getView(R.id.swipeLyt);
        swipeItemLayout.postDelayed(() -> {
            // The position is read when the delayed task runs, so only the holder sitting at
            // position 0 at that moment opens.
            if (isFist && holder.getAbsoluteAdapterPosition() == 0) {
                swipeItemLayout.open();
                //1.5秒后自动关闭
                swipeItemLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (swipeItemLayout.isOpen()) {
                            swipeItemLayout.close();
                            // Closing and then rebinding the row redraws it in its closed state.
                            notifyItemChanged(holder.getAbsoluteAdapterPosition());
                        }
                    }
                }, 1500);
            }
        }, 500);


        holder.getView(R.id.collectionIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it stays right after earlier rows are
                // removed.
                deleteClickListener.onDelete(holder.getAbsoluteAdapterPosition());
            }
        });
        holder.getView(R.id.itemLyt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteClickListener.onItemClick(holder.getAbsoluteAdapterPosition());
            }
        });

        // INVISIBLE keeps the icon's space for -1; 0 shows the false flag and any other value the
        // true flag.
        if (item.getLearnStatus() == -1) {
            //不显示
            flagIv.setVisibility(View.INVISIBLE);
        } else {
            flagIv.setVisibility(View.VISIBLE);
            if (item.getLearnStatus() == 0) {
                //學習错误
                flagIv.setImageResource(R.drawable.ic_collection_flag_false);
            } else {
                //學習完成
                flagIv.setImageResource(R.drawable.ic_collection_flag_true);
            }
        }

    }

    public interface onDeleteClickListener {
        void onDelete(int position);

        void onItemClick(int position);
    }
}
