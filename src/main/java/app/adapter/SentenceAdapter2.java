/*
 * Binds SentenceList rows with a title in Uyghur or Chinese, an optional progress subtitle built
 * from the sentence count and the learned count, and a check icon on one selected position. The
 * caller chooses the row layout, so that layout must contain the item_title, item_end, drop_icon
 * and selectedIcon views looked up in convert. The setters only store values, so the caller
 * refreshes the adapter to show a change.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.SentenceList;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class SentenceAdapter2 extends BaseQuickAdapter<SentenceList, BaseViewHolder> {

    /**
     * Defaults to 0, so the first row starts out marked.
     */
    private int selectedPosition;
    private boolean uyghur;

    public SentenceAdapter2(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, SentenceList item) {
        final UIText direct_title = holder.getView(R.id.item_title);
        final UIText direct_sub_title = holder.getView(R.id.item_end);
        final ImageView label_image_2 = holder.getView(R.id.drop_icon);
        final ImageView selectedIcon = holder.getView(R.id.selectedIcon);

        // A null or empty sentence list hides the subtitle with GONE, which also removes its
        // space, so no zero-count progress is shown.
        if (item.getSentenceContentList() != null && item.getSentenceContentList().size() > 0) {
            direct_sub_title.setVisibility(View.VISIBLE);
            String sb = "ئۆگىنىپ بولغىنىڭىز : " + item.getSentenceContentList().size() + " / " + item.getLearnNum();
            String sb2 = "已学习 : " + item.getLearnNum() + " / " + item.getSentenceContentList().size();
            if (uyghur) {
                direct_sub_title.setText(sb);
            } else {
                direct_sub_title.setText(sb2);
            }
        } else {
            direct_sub_title.setVisibility(View.GONE);
        }
        if (selectedPosition == holder.getAbsoluteAdapterPosition()) {
            selectedIcon.setVisibility(View.VISIBLE);
        } else {
            selectedIcon.setVisibility(View.GONE);
        }
        if (uyghur) {
            direct_title.setText(item.getUyghur());
            // The drop icon stays unrotated for Uyghur and is turned 180 degrees for Chinese.
            label_image_2.setRotation(0);
        } else {
            direct_title.setText(item.getTitle());
            label_image_2.setRotation(180);
        }
    }

    public void setUyghur(boolean uyghur) {
        this.uyghur = uyghur;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

}
