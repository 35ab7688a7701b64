/*
 * Shows read-aloud entries, each at its own text size. The selected row gets a white rounded
 * background and vocabulary_text_color text, and the others get color_fb backgrounds and
 * text_hint_gray text. The caller handles taps on the child views registered in the constructor.
 */
package com.cyredor.vellavio.adapter;

import android.widget.LinearLayout;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.ReadAloudContentData;
import com.cyredor.vellavio.view.QuickDrawable;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class ReadAloudContentAdapter extends BaseQuickAdapter<ReadAloudContentData, BaseViewHolder> {

    public ReadAloudContentAdapter() {
        super(R.layout.read_alout_content_item);
        addChildClickViewIds(R.id.lottieLyt,R.id.lottieV,R.id.playIv,R.id.recordLyt,R.id.userPlayIv);
    }

    /**
     * Being static, the selection is shared by every instance of this adapter and outlives any one
     * of them. It starts at 0, which highlights the first row.
     */
    public static int selection_index = 0;
    /**
     * One builder is reused for every row, and each bind sets both its colour and its corner
     * radius of 6 before applying it.
     */
    private final QuickDrawable quickDrawable = new QuickDrawable();

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ReadAloudContentData readAloudContentData) {
        UIText contentTV = baseViewHolder.getView(R.id.contentTV);
        LinearLayout itemLyt = baseViewHolder.getView(R.id.itemLyt);
        contentTV.setText(readAloudContentData.getContent());
        contentTV.setTextSize(readAloudContentData.getTextSize());
        if (selection_index == baseViewHolder.getAbsoluteAdapterPosition()) {
            quickDrawable.color(App.getContext().getResources().getColor(R.color.white))
                    .corner(6)
                    .into(itemLyt);
            contentTV.setTextColor(App.getContext().getResources().getColor(R.color.vocabulary_text_color));
        } else {
            quickDrawable.color(App.getContext().getResources().getColor(R.color.color_fb))
                    .corner(6)
                    .into(itemLyt);
            contentTV.setTextColor(App.getContext().getResources().getColor(R.color.text_hint_gray));
        }
    }

    /**
     * Writes the shared static index, then rebinds every row so both the old and the new selection
     * redraw.
     */
    public void setSelection_index(int selection_index) {
        ReadAloudContentAdapter.selection_index = selection_index;
        notifyDataSetChanged();
    }

}
