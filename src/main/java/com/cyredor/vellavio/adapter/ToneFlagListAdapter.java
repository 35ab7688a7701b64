/*
 * Binds tone titles as selectable chips: the row at the stored selection index gets the selected
 * background and white text, and the others get the bordered background and the app text color.
 */
package com.cyredor.vellavio.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.ToneFlag;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class ToneFlagListAdapter extends BaseQuickAdapter<ToneFlag, BaseViewHolder> {
    /**
     * Starts at 0, so the first chip is selected until setSelection is called.
     */
    private int selection;
    /**
     * The context passed to the constructor loads the colors and drawables for every row.
     */
    private Context context;

    public ToneFlagListAdapter(List<ToneFlag> data, Context context) {
        super(R.layout.tone_flag_item, data);
        this.context = context;
    }

    /**
     * Only stores the index; the caller must refresh the adapter before the chips restyle.
     */
    public void setSelection(int selection) {
        this.selection = selection;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ToneFlag item) {
        UIText itemTv = helper.getView(R.id.itemTv);
        itemTv.setText(item.getTitle());

        if (selection == helper.getAdapterPosition()) {
            itemTv.setTextColor(context.getResources().getColor(R.color.white));
            itemTv.setBackground(context.getDrawable(R.drawable.flag_item_bg_selection));
        } else {
            itemTv.setTextColor(context.getResources().getColor(R.color.app_text_color));
            itemTv.setBackground(context.getDrawable(R.drawable.flag_item_bg_border));
        }
    }

}
