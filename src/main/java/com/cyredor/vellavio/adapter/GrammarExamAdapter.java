/*
 * Binds one grammar entry's examples as rows that pair Uyghur text with Chinese text, where the
 * Chinese text has its key terms coloured. Both halves are clickable children, and the enclosing
 * GrammarDetailAdapter tells them apart by view id.
 */
package com.cyredor.vellavio.adapter;

import android.view.View;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.GrammarDetailData;
import com.cyredor.vellavio.utils.AppUtils;
import com.cyredor.vellavio.utils.TextViewUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class GrammarExamAdapter extends BaseQuickAdapter<GrammarDetailData.ExamplesBean, BaseViewHolder> {
    public GrammarExamAdapter(List<GrammarDetailData.ExamplesBean> list) {
        super(R.layout.grammar_example_list_item, list);
        // The ids registered here are the ones GrammarDetailAdapter's child-click handler switches
        // on.
        addChildClickViewIds(R.id.zhLyt, R.id.ugLyt);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, GrammarDetailData.ExamplesBean item) {
        helper.setText(R.id.ugTv, AppUtils.onSpanText(getContext(), item.getUgExample()));
        View linerV = helper.getView(R.id.linerV);
        // The divider is hidden below the last example. With 3 examples, the row at position 2
        // hides it and positions 0 and 1 show it.
        if (helper.getAdapterPosition() == (getData().size() - 1)) {
            linerV.setVisibility(View.GONE);
        } else {
            linerV.setVisibility(View.VISIBLE);
        }
        // TextViewUtil colours the terms from getKeys in the app's orange within the Chinese
        // string.
        helper.setText(R.id.zhTv, TextViewUtil.setSpanColorTagImg("程序" + item.getZhExample(), item.getKeys(), App.getContext().getResources().getColor(R.color.app_orange)));
    }
}
