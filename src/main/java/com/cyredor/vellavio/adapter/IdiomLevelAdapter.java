/*
 * Shows idiom level names as a single-choice strip. The row whose position equals selectionIndex
 * gets the background image and white text; every other row gets the unselected layout and grey
 * text. setSelectionIndex changes the choice and rebinds all rows.
 */
package com.cyredor.vellavio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyredor.vellavio.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class IdiomLevelAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Starts at 0, so the first row is selected until it is set.
     */
    private int selectionIndex;
    private Context context;

    public IdiomLevelAdapter(Context context) {
        super(R.layout.idiom_level_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String s) {
        TextView itemTv = baseViewHolder.getView(R.id.itemTv);
        itemTv.setText(s);
        ImageView bgIv = baseViewHolder.getView(R.id.bgIv);
        LinearLayout noSelectionLyt = baseViewHolder.getView(R.id.noSelectionLyt);
        // Both branches set all three views, so a recycled row never keeps the other state.
        if (selectionIndex == baseViewHolder.getAdapterPosition()) {
            noSelectionLyt.setVisibility(View.INVISIBLE);
            bgIv.setVisibility(View.VISIBLE);
            itemTv.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            noSelectionLyt.setVisibility(View.VISIBLE);
            bgIv.setVisibility(View.INVISIBLE);
            itemTv.setTextColor(Color.parseColor("#56585c"));

        }
    }

    public void setSelectionIndex(int selectionIndex) {
        this.selectionIndex = selectionIndex;
        // A full refresh is needed because both the old and the new selected rows change.
        notifyDataSetChanged();
    }
}
