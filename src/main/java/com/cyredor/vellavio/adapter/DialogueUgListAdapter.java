/*
 * Lists dialogue lines, showing only each item's Uyghur content in the single contentTV of
 * dialogue_list_item, with no click handling.
 */
package com.cyredor.vellavio.adapter;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.DialogueListData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class DialogueUgListAdapter extends BaseQuickAdapter<DialogueListData, BaseViewHolder> {


    public DialogueUgListAdapter(List<DialogueListData> data) {
        super(R.layout.dialogue_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DialogueListData item) {
        helper.setText(R.id.contentTV, item.getUgContent());
    }
}
