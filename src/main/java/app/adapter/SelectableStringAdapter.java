/*
 * Shows a list of strings in which one position is highlighted. The highlighted row hides its
 * normal layout, shows an image and uses the theme text colour; setSelectedPosition moves the
 * highlight and redraws every row.
 */
package app.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyredor.vellavio.R;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class SelectableStringAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Defaults to 0, so the first row is highlighted until another position is set.
     */
    private int selectedPosition ;

    public SelectableStringAdapter() {
        super(R.layout.item_common_default);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String s) {
        TextView textView = baseViewHolder.getView(R.id.txt);
        textView.setText(s);

        ImageView imageView = baseViewHolder.getView(R.id.imag);
        LinearLayout linear = baseViewHolder.getView(R.id.normalLinear);
        // Compared with the row's absolute adapter position, so selectedPosition has to be set in
        // those same positions.
        if (selectedPosition == baseViewHolder.getAbsoluteAdapterPosition()){
            // INVISIBLE keeps the hidden part's space, so a row keeps its size whether or not it
            // is selected.
            linear.setVisibility(View.INVISIBLE);
            imageView.setVisibility(View.VISIBLE);
            textView.setTextColor(getContext().getResources().getColor(R.color.theme_color));
        }else {
            linear.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.INVISIBLE);
            textView.setTextColor(Color.parseColor("#56585c"));
        }
    }

    /**
     * Redraws all rows, so the old selection loses its highlight and the new one gains it.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
