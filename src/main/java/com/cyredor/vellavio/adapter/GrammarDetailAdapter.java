/*
 * Renders grammar detail entries. Each has Uyghur and Chinese explanations, an optional nested
 * list of examples and an optional example-words line, and a section and its divider are hidden
 * when its text is null or empty. Rows with examples get a new GrammarExamAdapter. Taps on an
 * example's Chinese or Uyghur part go to the listener set through setOnExamItemClickListener, with
 * the example text, a language flag, the nested adapter and the tapped position. That listener
 * must be set before any example is tapped, because the click handler calls it without a null
 * check.
 */
package com.cyredor.vellavio.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.GrammarDetailData;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

public class GrammarDetailAdapter extends BaseQuickAdapter<GrammarDetailData, BaseViewHolder> {
    /**
     * Holds only the adapter of the most recently bound row that has examples, since each such
     * bind replaces it.
     */
    private GrammarExamAdapter listAdapter;

    public GrammarDetailAdapter() {
        super(R.layout.grammar_detail_list_item);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, GrammarDetailData item) {
        TextView zhContentTv = helper.getView(R.id.zhContentTv);
        TextView listTv = helper.getView(R.id.listTv);
        UIText ugContentTv = helper.getView(R.id.ugContentTv);
        View headerLiner = helper.getView(R.id.headerLiner);
        View centerLiner = helper.getView(R.id.centerLiner);
        RecyclerView examList = helper.getView(R.id.examList);
        LinearLayout examLyt = helper.getView(R.id.examLyt);

        // This first untrimmed set is overwritten below by the trimmed text when the Uyghur text
        // is non-empty.
        ugContentTv.setText(item.getUgExpound());

        if (item.getZhExpound() != null && !item.getZhExpound().isEmpty()) {
            zhContentTv.setText(item.getZhExpound().trim());
            zhContentTv.setVisibility(View.VISIBLE);
        } else {
            zhContentTv.setVisibility(View.GONE);
        }


        if (item.getUgExpound() != null && !item.getUgExpound().isEmpty()) {
            ugContentTv.setText(item.getUgExpound().trim());
            ugContentTv.setVisibility(View.VISIBLE);
        } else {
            ugContentTv.setVisibility(View.GONE);
        }

        // The header divider is hidden only when both explanations are null or empty. If either
        // one has text, the divider shows.
        if ((item.getUgExpound() == null || item.getUgExpound().isEmpty())
                && (item.getZhExpound() == null || item.getZhExpound().isEmpty())) {
            headerLiner.setVisibility(View.GONE);
        }else {
            headerLiner.setVisibility(View.VISIBLE);
        }

        if (item.getExamples() != null && !item.getExamples().isEmpty()) {
            examLyt.setVisibility(View.VISIBLE);
            // A new layout manager and nested adapter are created on every bind, so a recycled
            // holder does not keep the previous entry's examples.
            examList.setLayoutManager(new LinearLayoutManager(getContext()));
            listAdapter = new GrammarExamAdapter(item.getExamples());
            listAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // The cast holds because this listener is attached only to a
                    // GrammarExamAdapter.
                    GrammarExamAdapter adapter1 = (GrammarExamAdapter) adapter;
                    switch (view.getId()) {
                        case R.id.zhLyt:
                            //中文
                            onExamItemClickListener.onItemClick(((GrammarDetailData.ExamplesBean) adapter1.getData().get(position)).getZhExample(), true, adapter1, position);
                            break;
                        case R.id.ugLyt:
                            //维语
                            onExamItemClickListener.onItemClick(((GrammarDetailData.ExamplesBean) adapter1.getData().get(position)).getUgExample(), false, adapter1, position);
                            break;
                        default:
                    }
                }
            });
            examList.setAdapter(listAdapter);

        } else {
            examLyt.setVisibility(View.GONE);

        }

        if (item.getExampleWords() != null && !item.getExampleWords().isEmpty()) {
            listTv.setVisibility(View.VISIBLE);
            // The middle divider is shown and hidden together with the example-words text.
            centerLiner.setVisibility(View.VISIBLE);
            listTv.setText(item.getExampleWords().trim());
        } else {
            listTv.setVisibility(View.GONE);
            centerLiner.setVisibility(View.GONE);

        }
    }

    public interface onExamItemClickListener {
        void onItemClick(String content, boolean isZh, GrammarExamAdapter listAdapter, int position);
    }

    /**
     * This is null until setOnExamItemClickListener is called.
     */
    private onExamItemClickListener onExamItemClickListener;

    public void setOnExamItemClickListener(GrammarDetailAdapter.onExamItemClickListener onExamItemClickListener) {
        this.onExamItemClickListener = onExamItemClickListener;
    }
}
