/*
 * Binds a list of grammar examples into rows, each showing the ug example text and the zh example
 * text with its keys highlighted, and hides the divider under the last row. The jt_zh and
 * uyg_voice views in each row are registered for child clicks, so a child click listener set on
 * this adapter receives taps on them.
 */
package app.adapter;

import android.view.View;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.GrammarDetailData;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.SpanHelper;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class ExamplesAdapter extends BaseQuickAdapter<GrammarDetailData.ExamplesBean, BaseViewHolder> {
    public ExamplesAdapter(List<GrammarDetailData.ExamplesBean> exampleList) {
        super(R.layout.temp_grammar_example_item, exampleList);
        addChildClickViewIds(R.id.jt_zh, R.id.uyg_voice);
    }

    @Override
    protected void convert(BaseViewHolder holder, GrammarDetailData.ExamplesBean item) {

        CharSequence weiyu = GeneralUtils.createIconSpan(getContext(), item.getUgExample());
        holder.setText(R.id.uyg_tv, weiyu);
        View v_split = holder.getView(R.id.v_split);
        // Only the last row loses its divider; the else branch restores it because a recycled
        // holder may still carry GONE from an earlier bind.
        if (holder.getAdapterPosition() == getData().size() - 1) {
            v_split.setVisibility(View.GONE);
        } else {
            v_split.setVisibility(View.VISIBLE);
        }
        CharSequence hanzi = SpanHelper.highlightAllWithIcon(" " + item.getZhExample(), item.getKeys(), App.getAppContext().getResources().getColor(R.color.color1E6BFF));
        holder.setText(R.id.zh_tv, hanzi);
    }
}
