/*
 * Renders a list of exam answer options and marks at most one of them as answered right or wrong.
 * onSelection stores the chosen row position and whether it was correct, then redraws every row.
 * convert compares each row's adapter position with that stored position to choose the correct,
 * wrong or neutral styling.
 */
package com.cyredor.vellavio.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.ExamSelectionList;
import com.cyredor.vellavio.utils.AppUtils;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

public class ExamSelectionAdapter extends BaseQuickAdapter<ExamSelectionList, BaseViewHolder> {

    /**
     * Holds an adapter position, and -1 matches none, so every row is drawn neutral until
     * onSelection is first called.
     */
    private int isType = -1;
    private boolean isState;

    public ExamSelectionAdapter() {
        super(R.layout.vocabulary_exam_item);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, ExamSelectionList item) {
        UIText itemTv = helper.getView(R.id.itemTv);
        ImageView stateIv = helper.getView(R.id.stateIv);
        RelativeLayout itemLyt = helper.getView(R.id.itemLyt);
        itemTv.setText(item.getTitle());
        if (isType == helper.getAbsoluteAdapterPosition()) {
            if (isState) {
                stateIv.setVisibility(View.VISIBLE);
                stateIv.setImageResource(R.drawable.ic_vocabulary_true);
                itemLyt.setBackground(App.getContext().getResources().getDrawable(R.drawable.vocabulary_state_true));
                itemTv.setTextColor(App.getContext().getResources().getColor(R.color.white));
            } else {
                stateIv.setVisibility(View.VISIBLE);
                stateIv.setImageResource(R.drawable.ic_vocabulary_false);
                itemLyt.setBackground(App.getContext().getResources().getDrawable(R.drawable.vocabulary_state_false));
                itemTv.setTextColor(App.getContext().getResources().getColor(R.color.white));
                // The shake runs only on the wrong-answer branch, and every rebind of this row
                // replays it while the wrong state stands.
                AppUtils.shakeAnim(itemLyt);
            }
        } else {
            // Neutral rows reset the icon, background and text colour because a recycled holder
            // may still carry the correct or wrong styling from an earlier bind.
            stateIv.setVisibility(View.INVISIBLE);
            itemLyt.setBackground(App.getContext().getResources().getDrawable(R.drawable.vocabulary_item_click_state));
            itemTv.setTextColor(App.getContext().getResources().getColor(R.color.app_text_color));
        }
    }

    public void onSelection(int isType, boolean isState) {
        this.isType = isType;
        this.isState = isState;

        // A full refresh is needed because the previously marked position is not kept, so only
        // redrawing every row returns that row to neutral.
        notifyDataSetChanged();
    }
}
