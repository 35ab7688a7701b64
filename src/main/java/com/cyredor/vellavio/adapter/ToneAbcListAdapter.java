/*
 * Binds a selectable list of pinyin labels. The row chosen by setSelectionPosition gets the
 * selected background and white text, and every other row gets the unselected background and the
 * app text color.
 */
package com.cyredor.vellavio.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.InitialsDataBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class ToneAbcListAdapter extends BaseQuickAdapter<InitialsDataBean, BaseViewHolder> {
    /**
     * Defaults to 0, so the first row appears selected before any call to setSelectionPosition.
     */
    private int selectionPosition;

    public ToneAbcListAdapter() {
        super(R.layout.tone_abc_item);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder holder, InitialsDataBean item) {
        TextView itemTv = holder.getView(R.id.itemTv);
        LinearLayout itemLyt = holder.getView(R.id.itemLyt);

        itemTv.setText(item.getPy());

        if (selectionPosition == holder.getAbsoluteAdapterPosition()) {
            // Both branches set the background and the text color, so a recycled row never keeps
            // the other state's look.
            itemLyt.setBackground(App.getContext().getResources().getDrawable(R.drawable.initials_item_selection_bg));
            itemTv.setTextColor(App.getContext().getResources().getColor(R.color.white));
        } else {
            itemLyt.setBackground(App.getContext().getResources().getDrawable(R.drawable.initials_item_un_selection_bg));
            itemTv.setTextColor(App.getContext().getResources().getColor(R.color.app_text_color));
        }
    }

    /**
     * notifyDataSetChanged rebinds every row, so the old selection loses its highlight and the new
     * one gains it in one pass.
     */
    public void setSelectionPosition(int selectionPosition) {
        this.selectionPosition = selectionPosition;
        notifyDataSetChanged();
    }
}
