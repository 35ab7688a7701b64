/*
 * Shows dictionary words with Chinese, Uyghur and pinyin wrapped in brackets, so "ni" appears as
 * "【ni】". Taps on audioItemLyt, chineseTv and pinYinTv go to the owner's child-click listener.
 */
package com.cyredor.vellavio.adapter;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.DictionaryWordList;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class DictionaryListTanTanAdapter extends BaseQuickAdapter<DictionaryWordList, BaseViewHolder> {

    public DictionaryListTanTanAdapter(List<DictionaryWordList> data) {
        super(R.layout.dictionary_item_tantan, data);
        addChildClickViewIds(R.id.audioItemLyt, R.id.chineseTv, R.id.pinYinTv);
    }

    @Override
    protected void convert(BaseViewHolder helper, DictionaryWordList item) {
        helper.setText(R.id.chineseTv, item.getChinese());
        helper.setText(R.id.pinYinTv, "【" + item.getPinyin() + "】");
        helper.setText(R.id.ugTv, item.getUyghur());
    }
}
