/*
 * Binds list entries showing trimmed text and pinyin, coloring the selected row's text orange and
 * hiding the divider under the final entry. setSelectionIndex stores the row and redraws the whole
 * list.
 */
package com.cyredor.vellavio.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.TongueDetailData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class TongueDetailListAdapter extends BaseQuickAdapter<TongueDetailData, BaseViewHolder> {

    /**
     * Defaults to 0, so the first entry starts orange.
     */
    private int selectionIndex;

    public TongueDetailListAdapter() {
        super(R.layout.tongue_list_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TongueDetailData item) {
        TextView zhTv = holder.getView(R.id.zhTv);
        // Whitespace around the text is trimmed before it is shown.
        zhTv.setText(item.getZhValue().trim());

        holder.setText(R.id.pinyinTv, item.getPinyin());

        if (selectionIndex == holder.getAbsoluteAdapterPosition()) {
            zhTv.setTextColor(App.getContext().getResources().getColor(R.color.app_orange));
        } else {
            zhTv.setTextColor(App.getContext().getResources().getColor(R.color.app_text_color));
        }


        // hide the divider under the last row
        View lineView = holder.getView(R.id.lineView);
        // Example: with 6 entries only the row at position 5 hides its line; INVISIBLE keeps that
        // row the same height as the others.
        if (holder.getAbsoluteAdapterPosition() == getData().size() - 1) {
            lineView.setVisibility(View.INVISIBLE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }
    }

    public void setSelectionIndex(int selectionIndex) {
        this.selectionIndex = selectionIndex;
        notifyDataSetChanged();
    }
}
