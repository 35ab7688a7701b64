/*
 * Binds one row per clone model. Each row shows a name and description in Uyghur or Chinese,
 * picked by LocaleUtils.isUyghur(), plus a badge that appears only for the active model. Rows with
 * clone_status 1 get a spinning status icon and fixed colours. Every other row is styled by
 * whether its id equals selectedId, which setSelectedId changes before redrawing the whole list.
 * Each row's spinning animator is stored in its icon view's tag, so a recycled view can stop it at
 * its next bind.
 */
package app.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.CloneModelList;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.cyredor.vellavio.language.LocaleUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class CloneListAdapter extends BaseQuickAdapter<CloneModelList.ListBean, BaseViewHolder> {
    /**
     * Holds only the animator started most recently; the animator that belongs to each row is the
     * one kept in that row's icon tag.
     */
    private ObjectAnimator rotateAnimator;
    /**
     * Defaults to 0, so until setSelectedId is called the only row that can be highlighted is one
     * whose id is 0.
     */
    private int selectedId;

    public CloneListAdapter() {
        super(R.layout.item_clone_list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CloneModelList.ListBean listBean) {
        UIText textView = (UIText) baseViewHolder.getView(R.id.textView);
        LinearLayout linear = baseViewHolder.getView(R.id.linear);
        LinearLayout cloneStatus1 = baseViewHolder.getView(R.id.cloneStatus1);
        LinearLayout cloneStatus2 = baseViewHolder.getView(R.id.cloneStatus2);
        UIText yuanbenTxt = baseViewHolder.getView(R.id.yuanbenTxt);
        UIText count = baseViewHolder.getView(R.id.count);
        UIText train = baseViewHolder.getView(R.id.train);
        UIText description = baseViewHolder.getView(R.id.description);
        ImageView cloneStatus = baseViewHolder.getView(R.id.cloneStatus);
        // Appending an empty string turns the total into text before it is shown.
        count.setText(listBean.getTotal() + "");
        if (LocaleUtils.isUyghur()) {
            textView.setText(listBean.getName_ug());
            description.setText(listBean.getDescription_ug());
            // The count's text direction follows the interface language: right-to-left for Uyghur
            // and left-to-right otherwise.
            count.setTextDirection(View.TEXT_DIRECTION_RTL);
        } else {
            textView.setText(listBean.getName_zh());
            description.setText(listBean.getDescription_zh());
            count.setTextDirection(View.TEXT_DIRECTION_LTR);
        }
        if (listBean.getIs_active() == 1) {
            yuanbenTxt.setVisibility(View.VISIBLE);
        } else {
            yuanbenTxt.setVisibility(View.GONE);
        }
        // Row views are recycled, so this icon may still carry a running animator from the item it
        // showed before; cancelling it here keeps a row whose status is not 1 from spinning.
        Object tag = cloneStatus.getTag();
        if (tag instanceof ObjectAnimator) {
            ((ObjectAnimator) tag).cancel();
            cloneStatus.setTag(null);
        }
        // Status 1 shows the first status layout with fixed colours and ignores selection. Any
        // other value shows the second layout and the selection styling.
        if (listBean.getClone_status() == 1) {
            cloneStatus1.setVisibility(View.VISIBLE);
            cloneStatus2.setVisibility(View.GONE);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ffffffff));
            description.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ffb4c2c2));
            yuanbenTxt.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ffb4c2c2));
            // One full turn every 800 ms, repeated without end at an even speed because of the
            // linear interpolator. It runs until the next bind of this view cancels it through the
            // tag.
            rotateAnimator = ObjectAnimator.ofFloat(cloneStatus, "rotation", 0f, 360f);
            rotateAnimator.setDuration(800);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.start();
            cloneStatus.setTag(rotateAnimator);
            linear.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_home_stencil_10));
        } else {
            cloneStatus2.setVisibility(View.VISIBLE);
            cloneStatus1.setVisibility(View.GONE);
            yuanbenTxt.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ff12bdbd));
            // The selected row gets the theme colour and a different background, and every other
            // row gets the default colours, so a row bound after a selection change never keeps
            // the previous highlight.
            if (selectedId == listBean.getId()) {
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.theme_color));
                description.setTextColor(ContextCompat.getColor(getContext(), R.color.theme_color));
                count.setTextColor(ContextCompat.getColor(getContext(), R.color.theme_color));
                train.setTextColor(ContextCompat.getColor(getContext(), R.color.theme_color));
                linear.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_base_stencil));
            } else {
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ff12bdbd));
                description.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ff56585c));
                count.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ff56585c));
                train.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ff56585c));
                linear.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_home_stencil));
            }
        }
    }

    /**
     * Redraws every row, which repaints both the row that was selected before and the one selected
     * now.
     */
    public void setSelectedId(int id) {
        this.selectedId = id;
        notifyDataSetChanged();
    }
}
