/*
 * Shows the pinyin initials as selectable items. The item at selectionPosition gets the selected
 * background and white text, and all others get the unselected background and the app text color.
 * setSelectionPosition moves the selection and redraws every row.
 */
package com.cyredor.vellavio.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.InitialsDataBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class InitialsAbcListAdapter extends BaseQuickAdapter<InitialsDataBean, BaseViewHolder> {
    /**
     * Defaults to 0, so the first initial starts selected; it is compared with absolute adapter
     * positions.
     */
    private int selectionPosition;
    private Context context;

    public InitialsAbcListAdapter(Context context, List<InitialsDataBean> data) {
        super(R.layout.initials_abc_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, InitialsDataBean item) {
        TextView itemTv = baseViewHolder.getView(R.id.itemTv);
        LinearLayout itemLyt = baseViewHolder.getView(R.id.itemLyt);
        itemTv.setText(item.getPy());
        // Both branches set background and color, so a recycled row always shows its own state.
        if (selectionPosition == baseViewHolder.getAbsoluteAdapterPosition()) {
            itemLyt.setBackground(context.getResources().getDrawable(R.drawable.initials_item_selection_bg));
            itemTv.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            itemLyt.setBackground(context.getResources().getDrawable(R.drawable.initials_item_un_selection_bg));
            itemTv.setTextColor(context.getResources().getColor(R.color.app_text_color));
        }

    }

    public void setSelectionPosition(int selectionPosition) {
        this.selectionPosition = selectionPosition;
        // Rebinds all rows so the old selection is cleared and the new one drawn.
        notifyDataSetChanged();
    }
}
