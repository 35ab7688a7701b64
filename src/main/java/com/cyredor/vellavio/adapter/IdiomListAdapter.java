/*
 * Shows each idiom as characters with pinyin, building one token per character with its colors and
 * handing the tokens to PinyinTextView.
 */
package com.cyredor.vellavio.adapter;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.IdiomData;
import com.cyredor.vellavio.view.pinyintextview.PinyinTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class IdiomListAdapter extends BaseQuickAdapter<IdiomData.DataListBean, BaseViewHolder> {

    /**
     * Scratch token list shared by all binds and emptied after each row.
     */
    private final List<PinyinTextView.Token> pinyin_data = new ArrayList<>();

    public IdiomListAdapter() {
        super(R.layout.idiom_list_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, IdiomData.DataListBean item) {
        PinyinTextView ptvContent = holder.getView(R.id.ptv_content);
        // Chinese and pinyin are parallel lists read at the same index, so the pinyin list must be
        // at least as long as the Chinese one.
        for (int i = 0; i < item.getChinese().size(); i++) {
            pinyin_data.add(new PinyinTextView.Token(item.getChinese().get(i), getContext().getResources().getColor(R.color.text_gray7), item.getPinyin().get(i), getContext().getResources().getColor(R.color.text_gray)));
        }
        ptvContent.setPinyinTextByTokens(pinyin_data, 2);
        // Cleared so the next row's tokens do not pile onto this row's.
        pinyin_data.clear();
    }
}
