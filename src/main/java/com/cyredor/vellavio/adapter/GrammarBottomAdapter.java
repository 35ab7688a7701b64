/*
 * Shows grammar level tabs and draws one of them as selected, chosen by adapter position.
 * setSelectionIndex stores the position and redraws every row, so the old tab clears and the new
 * one lights up.
 */
package com.cyredor.vellavio.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.GrammarData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

public class GrammarBottomAdapter extends BaseQuickAdapter<GrammarData.PrimaryLevelsBean, BaseViewHolder> {
    /**
     * Defaults to 0, so the first tab appears selected before setSelectionIndex is ever called.
     */
    private int selectionIndex;

    public GrammarBottomAdapter() {
        super(R.layout.grammar_bottom_list_item);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, GrammarData.PrimaryLevelsBean item) {
        TextView itemTv = helper.getView(R.id.itemTv);
        itemTv.setText(item.getName());
        ImageView bgIv = helper.getView(R.id.bgIv);
        LinearLayout noSelectionLyt = helper.getView(R.id.noSelectionLyt);
        // Both branches set the visibility of both views, so a recycled holder never keeps the
        // other state's background.
        if (selectionIndex == helper.getAbsoluteAdapterPosition()) {
            noSelectionLyt.setVisibility(View.INVISIBLE);
            bgIv.setVisibility(View.VISIBLE);
            itemTv.setTextColor(getContext().getResources().getColor(R.color.white));
        } else {
            noSelectionLyt.setVisibility(View.VISIBLE);
            bgIv.setVisibility(View.INVISIBLE);
            itemTv.setTextColor(Color.parseColor("#56585c"));
        }
    }

    public void setSelectionIndex(int selectionIndex) {
        this.selectionIndex = selectionIndex;
        // Redrawing every row is needed because the previously selected position is not kept.
        notifyDataSetChanged();
    }
}
