/*
 * Shows home results of several kinds in one list and picks a row provider for each HomeBean from
 * its source and target fields. Four providers are registered in the constructor. getItemType maps
 * every item to one of four type codes, and anything it does not recognise falls to
 * TYPE_ZH_DICTIONARY. The click listener set on this adapter is handed to the two sentence
 * providers on every bind, so it reaches them as long as it is set before rows are bound.
 */
package com.cyredor.vellavio.adapter;

import com.cyredor.vellavio.adapter.item_provider.UgDictionaryProvider;
import com.cyredor.vellavio.adapter.item_provider.UgSentenceProvider;
import com.cyredor.vellavio.adapter.item_provider.ZhDictionaryProvider;
import com.cyredor.vellavio.adapter.item_provider.ZhSentenceProvider;
import com.cyredor.vellavio.bean.HomeBean;
import com.cyredor.vellavio.listener.OnHomeItemClickListener;
import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/***
 * 首页adapter
 */
public class HomeMultiProviderAdapter extends BaseProviderMultiAdapter<HomeBean> {

    /**
     * Type codes returned by getItemType; providers are looked up by these values.
     */
    public static final int TYPE_UG = 0;
    public static final int TYPE_ZH = 1;
    public static final int TYPE_UG_SENTENCE = 2;
    public static final int TYPE_ZH_DICTIONARY = 3;

    private OnHomeItemClickListener onHomeItemClickListener;

    public HomeMultiProviderAdapter() {
        addItemProvider(new UgSentenceProvider());
        addItemProvider(new ZhSentenceProvider());
        addItemProvider(new UgDictionaryProvider());
        addItemProvider(new ZhDictionaryProvider());
    }

    @Override
    protected int getItemType(List<? extends HomeBean> list, int i) {
        // For example from "ug", to "zh" gives TYPE_UG, and from "zh", to "ug" gives TYPE_ZH. Both
        // "UgSentence" gives TYPE_UG_SENTENCE, and every other pair gives TYPE_ZH_DICTIONARY.
        // Items are read through getData() rather than the list argument.
        if (getData().get(i).getFrom().contentEquals("ug") && getData().get(i).getTo().contentEquals("zh")) {
            return TYPE_UG;
        } else if (getData().get(i).getFrom().contentEquals("zh") && getData().get(i).getTo().contentEquals("ug")) {
            return TYPE_ZH;
        } else if (getData().get(i).getFrom().contentEquals("UgSentence") && getData().get(i).getTo().contentEquals("UgSentence")) {
            return TYPE_UG_SENTENCE;
        } else {
            return TYPE_ZH_DICTIONARY;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeBean item) {
        // The base class binds the row with its provider first; the listener is then passed on.
        super.convert(helper, item);
        //TYPE_UG
        UgSentenceProvider ugSentenceProvider = (UgSentenceProvider) getItemProvider(TYPE_UG);
        if (ugSentenceProvider != null)
            ugSentenceProvider.setOnHomeItemClickListener(this.onHomeItemClickListener);
        //TYPE_ZH
        ZhSentenceProvider zhSentenceProvider = (ZhSentenceProvider) getItemProvider(TYPE_ZH);
        if (zhSentenceProvider != null)
            zhSentenceProvider.setOnHomeItemClickListener(this.onHomeItemClickListener);

    }

    public void setOnHomeItemClickListener(OnHomeItemClickListener onHomeItemClickListener) {
        this.onHomeItemClickListener = onHomeItemClickListener;
    }
}
