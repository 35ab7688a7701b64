/*
 * Renders exam choice rows in which at most one position is highlighted as a right or a wrong
 * pick. updateSelection stores the position and the outcome, then rebinds every row. convert
 * styles the row at that position by the outcome, and every other row gets the neutral style and a
 * hidden icon.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.ExamSelectionList;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class ExamSelectionAdapter extends BaseQuickAdapter<ExamSelectionList, BaseViewHolder> {
    /**
     * -1 matches no adapter position, so nothing is marked until updateSelection is called.
     */
    private int selectedPosition = -1;
    /**
     * True paints the chosen row with the correct-state icon and background; false uses the
     * wrong-state ones.
     */
    private boolean selected;

    public ExamSelectionAdapter() {
        super(R.layout.item_exam_selection);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ExamSelectionList item) {
        final UIText course_name = holder.getView(R.id.course_name);
        final ImageView selectedIcon = holder.getView(R.id.select_btn);
        final RelativeLayout holder_layout = holder.getView(R.id.main_layout);

        course_name.setText(item.getTitle());
        if (selectedPosition == holder.getAbsoluteAdapterPosition()) {
            if (selected) {
                selectedIcon.setVisibility(View.VISIBLE);
                selectedIcon.setImageResource(R.drawable.ic_vocabulary_true);
                holder_layout.setBackground(App.getAppContext().getResources().getDrawable(R.drawable.vocabulary_state_true));
                course_name.setTextColor(App.getAppContext().getResources().getColor(R.color.color_1c3));
            } else {
                selectedIcon.setVisibility(View.VISIBLE);
                selectedIcon.setImageResource(R.drawable.ic_vocabulary_false);
                holder_layout.setBackground(App.getAppContext().getResources().getDrawable(R.drawable.vocabulary_state_false));
                course_name.setTextColor(App.getAppContext().getResources().getColor(R.color.color_1c3));
                // This runs on each bind of the wrongly chosen row, so any full refresh that
                // rebinds that row calls it again.
                GeneralUtils.playTapFeedback(holder_layout);
            }
        } else {
            // INVISIBLE keeps the icon's layout space, unlike GONE.
            selectedIcon.setVisibility(View.INVISIBLE);
            holder_layout.setBackground(App.getAppContext().getResources().getDrawable(R.drawable.vocabulary_item_click_state));
            course_name.setTextColor(App.getAppContext().getResources().getColor(R.color.color_26));
        }
    }

    public void updateSelection(int selectedPos, boolean isSelected) {
        selectedPosition = selectedPos;
        selected = isSelected;
        // A full refresh restyles both the newly marked row and any row that was marked before.
        notifyDataSetChanged();
    }

}
