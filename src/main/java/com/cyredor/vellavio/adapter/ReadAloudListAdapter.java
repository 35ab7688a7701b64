package com.cyredor.vellavio.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.ReadAloudData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * Article titles for the essay-reading tab (mode 0) and the topic-speaking tab (any other mode).
 * A tap on a reading row or its play button opens the read-aloud practice through onPlayClick; a
 * tap on a topic row opens the topic through onSubTitleClick. Both pass the row's article id.
 */
public class ReadAloudListAdapter extends BaseQuickAdapter<ReadAloudData.DataBean, BaseViewHolder> {

    public static final int MODE_READ = 0;

    private int mode = MODE_READ;
    private OnItemActionListener listener;

    public ReadAloudListAdapter() {
        super(R.layout.read_aloud_list_item);
        addChildClickViewIds(R.id.play_iv);
        setOnItemClickListener((adapter, view, position) -> dispatch(position));
        // The play button always opens the read-aloud practice of its row.
        setOnItemChildClickListener((adapter, view, position) -> {
            if (listener != null && view.getId() == R.id.play_iv) {
                listener.onPlayClick(getData().get(position).getArticle_id());
            }
        });
    }

    /**
     * Set before the list is filled; it decides the row look and what a tap opens.
     */
    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ReadAloudData.DataBean item) {
        // Rows are numbered from 1 in list order.
        holder.setText(R.id.title_tv, (holder.getAbsoluteAdapterPosition() + 1) + ".");
        holder.setText(R.id.subTitleTv, item.getTitle());
        // Only reading rows carry the play button; topic rows open from the title.
        holder.getView(R.id.play_iv).setVisibility(mode == MODE_READ ? View.VISIBLE : View.GONE);
    }

    private void dispatch(int position) {
        if (listener == null) {
            return;
        }
        int articleId = getData().get(position).getArticle_id();
        if (mode == MODE_READ) {
            listener.onPlayClick(articleId);
        } else {
            listener.onSubTitleClick(articleId);
        }
    }

    public interface OnItemActionListener {
        void onSubTitleClick(int article_id);

        void onPlayClick(int article_id);
    }
}
