/*
 * Grid of video covers with durations and rounded corners. Taps and long presses are reported by
 * position to an OnVideoActionListener. In multi-select mode each row shows a checkbox whose state
 * is read from, and toggled in, SelectionAdapter by position. getSelectedItems collects the marked
 * rows.
 */
package app.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.bean.VideoData;
import com.cyredor.vellavio.utils.ImageLoader;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cyredor.vellavio.R;
import com.youth.banner.util.BannerUtils;

import app.selection.SelectionAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * Grid of video covers. In multi-select mode a checkbox appears, and its state is kept by position
 * in SelectionAdapter.
 */
public class VideoListAdapter extends SelectionAdapter<VideoData.DataBean.DataListBean> {
    public VideoListAdapter() {
        super(R.layout.item_video_list);
    }

    private boolean multiSelect = false;


    @Override
    protected void convert(BaseViewHolder helper, VideoData.DataBean.DataListBean item) {
        // Each bind refreshes the position stored in the row view's tag.
        helper.itemView.setTag(helper.getAbsoluteAdapterPosition());

        CheckBox mCheckBox = helper.getView(R.id.checkbox);
//判断是否开启多选模式
        if (isMultiSelect()) {
            mCheckBox.setVisibility(View.VISIBLE);
            // 根据position获取该item的选中与否的状态，给checkbox赋值
            mCheckBox.setChecked(isSelected(helper.getAbsoluteAdapterPosition()));
            mCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is read at tap time, so it stays right after the list shifts.
                    toggleSelected(helper.getAbsoluteAdapterPosition());

                }
            });

        } else {
            mCheckBox.setVisibility(View.INVISIBLE);
        }

        helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press so no click follows it; without a
                // listener it returns false and the event goes on.
                if (listener != null) {
                    // 长按
                    listener.onItemLongClick(helper.getAbsoluteAdapterPosition());
                    return true;
                }
                return false;
            }
        });

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(helper.getAbsoluteAdapterPosition());
                }
            }
        });


        ImageView coverIv = helper.getView(R.id.cover_iv);
        ImageLoader.INSTANCE.load(App.getContext(),item.getCoverUrl(),coverIv);

        helper.setText(R.id.video_list_adapter_setText,item.getDuration());

        // Rounds the row corners with an 8 dp radius, converted to pixels for the screen density.
        BannerUtils.setBannerRound(helper.itemView, DensityUtil.dip2px(8f));
    }

    /**
     * 获取选中的item
     */
    public List<VideoData.DataBean.DataListBean> getSelectedItems() {
        // Walks every data index and keeps the ones marked selected, in list order; an empty
        // result means nothing is selected.
        List<VideoData.DataBean.DataListBean> selectedInfoList = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {
            if (isSelected(i)) {
                selectedInfoList.add(getData().get(i));
            }
        }
        return selectedInfoList;
    }

    /**
     * 是否处于多选模式
     *
     * @return true|false
     */
    public boolean isMultiSelect() {
        return multiSelect;
    }

    /**
     * 设置多选模式
     */

    public void setMultiSelect(boolean multiSelect) {
        // Redraws every row so the checkboxes appear or hide at once; the selection kept in
        // SelectionAdapter is left as it is.
        this.multiSelect = multiSelect;
        notifyDataSetChanged();
    }

    private VideoListAdapter.OnVideoActionListener listener;

    public void setListener(VideoListAdapter.OnVideoActionListener listener) {
        this.listener = listener;
    }

    public interface OnVideoActionListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }
}
