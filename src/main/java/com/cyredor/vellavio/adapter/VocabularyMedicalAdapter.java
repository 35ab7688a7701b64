/*
 * Shows medical vocabulary strings in a bottom list. The row at selectionIndex shows its
 * background image with white text and hides its unselected layout. Every other row shows the
 * unselected layout with grey text. setSelectionIndex rebinds all rows so the highlight moves.
 */
package com.cyredor.vellavio.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class VocabularyMedicalAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * This starts at 0, so the first row is highlighted until a caller picks another one. A value
     * outside the list highlights no row.
     */
    private int selectionIndex;

    public VocabularyMedicalAdapter() {
        super(R.layout.medical_bottom_list_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, String um) {
        TextView itemTv = holder.getView(R.id.itemTv);
        itemTv.setText(um);
        ImageView bgIv = holder.getView(R.id.bgIv);
        LinearLayout noSelectionLyt = holder.getView(R.id.noSelectionLyt);

        if (selectionIndex == holder.getAbsoluteAdapterPosition()) {
            noSelectionLyt.setVisibility(View.INVISIBLE);
            bgIv.setVisibility(View.VISIBLE);
            itemTv.setTextColor(getContext().getResources().getColor(R.color.white));
        } else {
            noSelectionLyt.setVisibility(View.VISIBLE);
            bgIv.setVisibility(View.INVISIBLE);
            itemTv.setTextColor(Color.parseColor("#56585c"));

        }
    }

    public void setSelectionIndex(int position) {
        this.selectionIndex = position;
        notifyDataSetChanged();
    }
}
