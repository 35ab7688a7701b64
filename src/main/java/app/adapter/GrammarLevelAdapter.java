/*
 * Lists grammar levels by name with one selected position. The selected row hides its relative
 * container and shows the category image with a highlight text color. Other rows show the
 * container, hide the image and use a grey text color.
 */
package app.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.GrammarData;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class GrammarLevelAdapter extends BaseQuickAdapter<GrammarData.PrimaryLevelsBean, BaseViewHolder> {

    /**
     * Starts at 0, so the first level is shown as selected before setSelectedPosition is ever
     * called.
     */
    private int selectedPosition;

    public GrammarLevelAdapter() {
        super(R.layout.item_grammar_level);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, final GrammarData.PrimaryLevelsBean item) {
        final TextView catTitle = holder.getView(R.id.course_name);
        catTitle.setText(item.getName());
        ImageView selectedIcon = holder.getView(R.id.category_image);
        LinearLayout relative = holder.getView(R.id.relative);
        if (selectedPosition == holder.getAbsoluteAdapterPosition()) {
            // INVISIBLE rather than GONE keeps the container's layout space while it is hidden.
            relative.setVisibility(View.INVISIBLE);
            selectedIcon.setVisibility(View.VISIBLE);
            catTitle.setTextColor(getContext().getResources().getColor(R.color.color_1c3));
        } else {
            relative.setVisibility(View.VISIBLE);
            selectedIcon.setVisibility(View.INVISIBLE);
            catTitle.setTextColor(Color.parseColor("#56585c"));
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Every row is rebound so that the old and the new selected rows both restyle.
        notifyDataSetChanged();
    }

}
