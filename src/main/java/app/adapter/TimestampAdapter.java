/*
 * Shows a timed transcript of Chinese and Uyghur lines and highlights the line that covers the
 * current playback time. Each line's range runs from its own timestamp up to, but not including,
 * the next line's timestamp, and the last line's range has no end. setCurrentTime finds the
 * matching index and redraws the old and new highlighted rows. convert recolors each row with the
 * same range test and records the highlighted index.
 */
package app.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.VideoDetailData;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class TimestampAdapter extends BaseQuickAdapter<VideoDetailData.DataBean.TransDataBean, BaseViewHolder> {

    /**
     * Holds the playback time in the same units as the item timestamps. convert reads it whenever
     * rows are redrawn.
     */
    private int currentTime;

    private PositionListener positionListener;

    public void setPositionListener(PositionListener listener) {
        this.positionListener = listener;
    }

    public TimestampAdapter() {
        super(R.layout.layout_timestamp_item);
        addChildClickViewIds(R.id.content_tv, R.id.uyghur_tv);
        addChildLongClickViewIds(R.id.content_tv, R.id.uyghur_tv);
    }
    /**
     * Starts at 0 and is set by convert when it binds the row whose range contains currentTime.
     */
    private  int highlightPosition;

    @Override
    protected void convert(BaseViewHolder helper, VideoDetailData.DataBean.TransDataBean item) {
        UIText uyghurTv = helper.getView(R.id.uyghur_tv);
        TextView chineseTv = helper.getView(R.id.content_tv);
        View itemView = helper.getView(R.id.item_view);

        uyghurTv.setText(GeneralUtils.createIconSpan(App.getAppContext(), item.getUyghur().trim()));
        chineseTv.setText(GeneralUtils.createIconSpan(App.getAppContext(), item.getChinese().trim()));

        LinearLayout layout = helper.getView(R.id.item_view_ll);

        int absoluteAdapterPosition = helper.getAbsoluteAdapterPosition();
        // The next item is read because a row's range ends where the next row's range begins.
        VideoDetailData.DataBean.TransDataBean nowBeanData = getData().get(absoluteAdapterPosition);
        VideoDetailData.DataBean.TransDataBean afterBeanData = null;

        if (getData().size()>absoluteAdapterPosition+1){
            afterBeanData= getData().get(absoluteAdapterPosition+1);
        }

        // With timestamps 0, 5000 and 9000, a time of 6000 highlights the second row because 6000
        // ≥ 5000 and 6000 < 9000. Any time of 9000 or more highlights the last row.
        if (currentTime>=nowBeanData.getTimestamp() && (afterBeanData == null  || currentTime < afterBeanData.getTimestamp())){
            highlightPosition = absoluteAdapterPosition;
            layout.setBackgroundColor(App.getAppContext().getResources().getColor(R.color.colorBlue));
        }else {
            layout.setBackgroundColor(App.getAppContext().getResources().getColor(R.color.white));
        }


        // In the last row only the item_view part is hidden, with INVISIBLE, so its space is kept.
        if (helper.getAbsoluteAdapterPosition() == getData().size() - 1) {
            itemView.setVisibility(View.INVISIBLE);
        } else {
            itemView.setVisibility(View.VISIBLE);
        }
    }

    // Index of the item whose time range contains the given time, or -1.
    public int findPositionByTime(int currentTime) {
        // The scan returns the first index whose range matches, and a time before the first
        // timestamp matches no row and gives -1.
        for (int i = 0; i < getData().size(); i++) {
            VideoDetailData.DataBean.TransDataBean item = getData().get(i);

            VideoDetailData.DataBean.TransDataBean item1 = null;
            if (getData().size()>i+1){
                item1= getData().get(i+1);
            }

            if (currentTime >= item.getTimestamp() &&
                    (item1 == null || currentTime < item1.getTimestamp())) {
                return i;
            }
        }
        return -1;
    }


    public void setCurrentTime(int currentTime){
        this.currentTime = currentTime;

        int position = findPositionByTime(currentTime);

        // Rows are refreshed only when the matching index changes. The previously highlighted row
        // and the matched row are redrawn.
        if (position!=highlightPosition){
            // The listener hears only indexes above 0, so neither a move to the first row nor a -1
            // result is reported to it.
            if (position>0 && positionListener!=null){
                positionListener.onPositionChanged(position);
            }
            this.notifyItemChanged(highlightPosition);
            this.notifyItemChanged(position);
        }
    }

    public interface PositionListener {
        void onPositionChanged(int position);
    }



}
