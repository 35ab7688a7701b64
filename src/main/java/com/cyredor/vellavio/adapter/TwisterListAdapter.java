/*
 * Shows each twister DataBean in a fragment_twister_item row, writing its pinyin title and its
 * plain title into two text views, while BaseQuickAdapter handles the list and calls convert once
 * for each bound row.
 */
package com.cyredor.vellavio.adapter;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.TwisterData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class TwisterListAdapter extends BaseQuickAdapter<TwisterData.DataBean,BaseViewHolder> {

    public TwisterListAdapter() {
        super(R.layout.fragment_twister_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TwisterData.DataBean data) {
        helper.setText(R.id.pinyinTv,data.getTitle_py());
        helper.setText(R.id.zhTv,data.getTitle());
    }

}
