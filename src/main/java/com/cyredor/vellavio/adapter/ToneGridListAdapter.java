/*
 * Shows each tone example's pinyin in a grid cell; the data list is given in the constructor, and
 * nothing else is bound.
 */
package com.cyredor.vellavio.adapter;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.ToneList;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class ToneGridListAdapter extends BaseQuickAdapter<ToneList.EgBean, BaseViewHolder> {
    public ToneGridListAdapter(List<ToneList.EgBean> data) {
        super(R.layout.tone_grid_item, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ToneList.EgBean item) {
        helper.setText(R.id.pinyinTv,item.getPy());
    }
}
