/*
 * Binds grammar detail entries, each with an optional ug explanation, zh explanation, example
 * words and a nested list of examples, hiding whichever parts are null or empty. The examples go
 * into a nested RecyclerView driven by a fresh ExamplesAdapter on each bind, and its child clicks
 * become calls on the OnExampleClickListener given to setOnExampleClickListener. That listener is
 * therefore expected to be set before any example row can be tapped.
 */
package app.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.GrammarDetailData;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

public class GrammarDetailAdapter extends BaseQuickAdapter<GrammarDetailData, BaseViewHolder> {
    /**
     * Holds the nested adapter from the most recent bind that had examples; each such bind
     * replaces it.
     */
    private ExamplesAdapter examplesAdapter;

    public GrammarDetailAdapter() {
        super(R.layout.temp_grammar_action_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, GrammarDetailData item) {
        TextView ugrExpound = (UIText) holder.getView(R.id.ugrExpound);
        TextView explain = (TextView) holder.getView(R.id.example_tv);
        TextView zh_tv = (TextView) holder.getView(R.id.zh_expound);
        View line_view = holder.getView(R.id.line_view);
        View split = holder.getView(R.id.split);
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerView);
        LinearLayout ll_content = (LinearLayout) holder.getView(R.id.ll_content);
        ugrExpound.setText(item.getUgExpound());
        if (item.getZhExpound() == null || item.getZhExpound().isEmpty()) {
            zh_tv.setVisibility(View.GONE);
        } else {
            zh_tv.setText(item.getZhExpound().trim());
            zh_tv.setVisibility(View.VISIBLE);
        }
        if (item.getUgExpound() == null || item.getUgExpound().isEmpty()) {
            ugrExpound.setVisibility(View.GONE);
        } else {
            ugrExpound.setText(item.getUgExpound().trim());
            ugrExpound.setVisibility(View.VISIBLE);
        }
        // The separator line shows when at least one of the two explanations has text, and hides
        // only when both are null or empty.
        if ((item.getUgExpound() == null || item.getUgExpound().isEmpty())
                && (item.getZhExpound() == null || item.getZhExpound().isEmpty())) {
            line_view.setVisibility(View.GONE);
        } else {
            line_view.setVisibility(View.VISIBLE);
        }
        if (item.getExamples() == null || item.getExamples().isEmpty()) {
            ll_content.setVisibility(View.GONE);
        } else {
            ll_content.setVisibility(View.VISIBLE);
            // The layout manager and adapter are both set on every bind, since the holder may be
            // recycled from an entry with other examples.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            examplesAdapter = new ExamplesAdapter(item.getExamples());
            examplesAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                    // Tapping jt_zh passes the row's zh example with isZh true, and tapping
                    // uyg_voice passes its ug example with isZh false; any other id falls through
                    // to default and does nothing.
                    ExamplesAdapter examplesAdapter = (ExamplesAdapter) adapter;
                    boolean isZh;
                    switch (view.getId()) {
                        case R.id.jt_zh:
                            isZh = true;
                            String example = examplesAdapter.getData().get(position).getZhExample();
                            exampleClickListener.onExampleAction(example, isZh, examplesAdapter, position);
                            break;
                        case R.id.uyg_voice:
                            isZh = false;
                            String example2 = examplesAdapter.getData().get(position).getUgExample();
                            exampleClickListener.onExampleAction(example2, isZh, examplesAdapter, position);
                            break;
                        default:
                            break;
                    }
                }
            });
            recyclerView.setAdapter(examplesAdapter);

        }
        // The example words text and its split view share visibility and are shown together only
        // when the words are non-empty.
        if (item.getExampleWords() == null || item.getExampleWords().isEmpty()) {
            explain.setVisibility(View.GONE);
            split.setVisibility(View.GONE);
        } else {
            explain.setVisibility(View.VISIBLE);
            split.setVisibility(View.VISIBLE);
            explain.setText(item.getExampleWords().trim());
        }
    }

    private OnExampleClickListener exampleClickListener;

    public void setOnExampleClickListener(OnExampleClickListener exampleClickListener) {
        this.exampleClickListener = exampleClickListener;
    }

    public interface OnExampleClickListener {
        /**
         * Receives the tapped example text, whether it is the zh one, and the nested adapter and
         * row position the tap came from.
         */
        void onExampleAction(String example, boolean isZh, ExamplesAdapter examplesAdapter, int position);
    }
}
