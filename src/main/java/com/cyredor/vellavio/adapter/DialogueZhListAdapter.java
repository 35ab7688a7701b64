/*
 * Lists dialogue lines, showing each item's Chinese content in a UIText turned upside down.
 */
package com.cyredor.vellavio.adapter;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.DialogueListData;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class DialogueZhListAdapter extends BaseQuickAdapter<DialogueListData, BaseViewHolder> {


    public DialogueZhListAdapter(List<DialogueListData> data) {
        super(R.layout.dialogue_list_item_zh, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DialogueListData item) {
        UIText contentTV = helper.getView(R.id.contentTV);
        // The rotation is absolute, so rebinding a recycled view keeps it at 180 degrees rather
        // than adding to it.
        contentTV.setRotation(180.0f);
        contentTV.setText(item.getZhContent());
    }
}
