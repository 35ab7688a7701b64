/*
 * Binds the home list row of view type 3 by filling its nested vertical list with a
 * HomeHanDictionaryAdapter built from the whole HomeBean and the row's absolute position. A new
 * layout manager and adapter are created on every bind. Nested scrolling is turned off, so the
 * inner list does not take part in nested scrolling with the outer list.
 */
package com.cyredor.vellavio.adapter.item_provider;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.adapter.HomeHanDictionaryAdapter;
import com.cyredor.vellavio.bean.HomeBean;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class ZhDictionaryProvider extends BaseItemProvider<HomeBean> {
    @Override
    public int getItemViewType() {
        return 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_list_item_zh_dictionary;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, HomeBean item) {
        RecyclerView zhDictionaryRv = helper.getView(R.id.zh_dictionary_list);
        zhDictionaryRv.setLayoutManager(new LinearLayoutManager(App.getContext()));
        zhDictionaryRv.setNestedScrollingEnabled(false);
        zhDictionaryRv.setAdapter(new HomeHanDictionaryAdapter(R.layout.zh_sentence_item, item, App.getContext(), helper.getAbsoluteAdapterPosition()));
    }
}
