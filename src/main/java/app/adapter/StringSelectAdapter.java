/*
 * Single-choice list of strings. The row whose adapter position equals selectedPosition shows a
 * check icon and the theme color; every other row shows the unselected marker and grey text.
 * setSelectedPosition moves the mark and redraws the list.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyredor.vellavio.R;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class StringSelectAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Context context;
    public StringSelectAdapter(Context context) {
        super(R.layout.item_simple_select_string);
        this.context=context;
    }

    /**
     * Starts at 0, so the first row appears selected until setSelectedPosition is called.
     */
    private int selectedPosition;

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView textView = helper.getView(R.id.text_view);
        textView.setText(item);
        ImageView iconIv = helper.getView(R.id.icon_iv);
        LinearLayout linearLayout=helper.getView(R.id.unselect_ll);
        // The selected row hides unselect_ll and shows the check icon; the others do the reverse,
        // so each recycled row gets both views reset.
        if (selectedPosition == helper.getAdapterPosition()) {
            linearLayout.setVisibility(View.INVISIBLE);
            iconIv.setVisibility(View.VISIBLE);
            textView.setTextColor(context.getResources().getColor(R.color.s_theme_hard_to_tell_apart_color));
        } else {
            linearLayout.setVisibility(View.VISIBLE);
            iconIv.setVisibility(View.INVISIBLE);
            textView.setTextColor(Color.parseColor("#56585c"));
        }
    }

    /**
     * Redraws every row, because the previously selected row must also lose its mark and its
     * position is not kept.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }
}
