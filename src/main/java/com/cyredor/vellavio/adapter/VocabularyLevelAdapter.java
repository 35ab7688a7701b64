/*
 * Shows level labels as rounded pills, each colored by its row position, and shows the background
 * layout only on the row at selectionIndex. The caller moves the highlight with setSelectionIndex,
 * which rebinds all rows so the previous row hides its background. Every row uses the same
 * QuickDrawable, which is given a new color and corner before each into call.
 */
package com.cyredor.vellavio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.view.QuickDrawable;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class VocabularyLevelAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * This is a row position and starts at 0, so the first row shows its background before
     * setSelectionIndex is ever called.
     */
    private int selectionIndex;
    private Context context;
    private final QuickDrawable quickDrawable;
    public VocabularyLevelAdapter( Context context) {
        super(R.layout.vocabulary_level_item);
        this.context=context;
        quickDrawable = new QuickDrawable();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, String um) {
        View levelLyt=holder.getView(R.id.levelLyt);
        TextView levelTv=holder.getView(R.id.levelTv);

        // Positions 0 to 5 map to color pairs 1 to 6, and every position from 6 up falls through
        // to pair 7. For example, a list of ten levels shows pair 7 on its last four rows. In each
        // pair, the strong color paints the text pill and the _bg color paints the layout, both
        // with corner radius 180.
        if (holder.getAbsoluteAdapterPosition()==0) {
            quickDrawable.color(context.getResources().getColor(R.color.vocabulary_color_1)).corner(180).into(levelTv);
            quickDrawable.color(context.getResources().getColor(R.color.vocabulary_color_1_bg)).corner(180).into(levelLyt);
        } else  if (holder.getAbsoluteAdapterPosition()==1){
            quickDrawable.color(context.getResources().getColor(R.color.vocabulary_color_2)).corner(180).into(levelTv);
            quickDrawable.color(context.getResources().getColor(R.color.vocabulary_color_2_bg)).corner(180).into(levelLyt);
        }else  if (holder.getAbsoluteAdapterPosition()==2){
            quickDrawable.color(context.getResources().getColor(R.color.vocabulary_color_3)).corner(180).into(levelTv);
            quickDrawable.color(context.getResources().getColor(R.color.vocabulary_color_3_bg)).corner(180).into(levelLyt);
        }else  if (holder.getAbsoluteAdapterPosition()==3){
            quickDrawable.color(context.getResources().getColor(R.color.vocabulary_color_4)).corner(180).into(levelTv);
            quickDrawable.color(context.getResources().getColor(R.color.vocabulary_color_4_bg)).corner(180).into(levelLyt);
        }else  if (holder.getAbsoluteAdapterPosition()==4){
            quickDrawable.color(context.getResources().getColor(R.color.vocabulary_color_5)).corner(180).into(levelTv);
            quickDrawable.color(context.getResources().getColor(R.color.vocabulary_color_5_bg)).corner(180).into(levelLyt);
        }else  if (holder.getAbsoluteAdapterPosition()==5){
            quickDrawable.color(context.getResources().getColor(R.color.vocabulary_color_6)).corner(180).into(levelTv);
            quickDrawable.color(context.getResources().getColor(R.color.vocabulary_color_6_bg)).corner(180).into(levelLyt);
        }else {
            quickDrawable.color(context.getResources().getColor(R.color.vocabulary_color_7)).corner(180).into(levelTv);
            quickDrawable.color(context.getResources().getColor(R.color.vocabulary_color_7_bg)).corner(180).into(levelLyt);
        }

        levelTv.setText(um);
        // INVISIBLE keeps the layout's space, unlike GONE, so a row takes the same size whether or
        // not it is selected.
        if (selectionIndex== holder.getAbsoluteAdapterPosition()){
            levelLyt.setVisibility(View.VISIBLE);
        }else {
            levelLyt.setVisibility(View.INVISIBLE);
        }
    }
    public void setSelectionIndex(int position) {
        this.selectionIndex = position;
        notifyDataSetChanged();
    }
}
