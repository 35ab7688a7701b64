/*
 * Binds directory rows with a title, a learned-progress line and two images, switching text
 * between Uyghur and Chinese with the uyghurMode flag. The Uyghur branch shows the title and
 * Uyghur progress text with the image upright. The Chinese branch shows the Chinese title and
 * progress text with the image rotated 180 degrees. Only the row at selectedPosition shows its
 * icon.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.DirectoryList;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class DirectoryAdapter extends BaseQuickAdapter<DirectoryList, BaseViewHolder> {

    private boolean uyghurMode;
    private int selectedPosition;

    public DirectoryAdapter(int layoutResId) {
        super(layoutResId);

    }

    @Override
    protected void convert(BaseViewHolder helper, DirectoryList item) {

        UIText titleTv = helper.getView(R.id.title_tv);
        UIText contentTv = helper.getView(R.id.progress_tv);
        ImageView imageView = helper.getView(R.id.easy_image_view);
        ImageView iconImageView = helper.getView(R.id.icon_image_view);

        // Both progress strings are built for every row, though only one of them is shown,
        // depending on the mode.
        String allContentText = "ئۆگىنىپ بولغىنىڭىز : " + item.getCount() + " / " + item.getS();
        String itemContentText =  "已学习 : "  + item.getS() + " / " + item.getCount();

        if (selectedPosition == helper.getAbsoluteAdapterPosition()){
            iconImageView.setVisibility(View.VISIBLE);
        }else {
            iconImageView.setVisibility(View.GONE);
        }

        if (uyghurMode) {
            titleTv.setText(item.getTitle());
            contentTv.setText(allContentText);
            imageView.setRotation(0);
        } else {
            titleTv.setText(item.getCtitle());
            contentTv.setText(itemContentText);
            imageView.setRotation(180);
        }
    }

    public void setUyghurMode(boolean uyghurMode) {

        this.uyghurMode = uyghurMode;

        notifyDataSetChanged();
    }

    /**
     * Unlike setUyghurMode, this does not notify the adapter, so the new selection appears only
     * when rows are next bound.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
}
