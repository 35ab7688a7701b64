/*
 * Shows recommendation phrases as Chinese text on rounded chips. Each bind applies the colorEb
 * fill and an 8-radius corner to the text view through one builder shared by the adapter, so every
 * row gets the same background again.
 */
package app.adapter;

import android.widget.TextView;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.RecommendDetailData;
import com.cyredor.vellavio.view.BackgroundDrawableBuilder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class IntelligentAdapter extends BaseQuickAdapter<RecommendDetailData.Intelligent, BaseViewHolder> {

    private final BackgroundDrawableBuilder shapeBuilder = new BackgroundDrawableBuilder();

    public IntelligentAdapter() {
        super(R.layout.item_smart_recommendation_layout);
    }

    @Override
    protected void convert(BaseViewHolder holder, RecommendDetailData.Intelligent intelligent) {
        TextView zh = holder.getView(R.id.zh);
        zh.setText(intelligent.getZh());
        shapeBuilder.setFillColor(App.getAppContext().getResources().getColor(R.color.colorEb)).setRadius(8).apply(zh);
    }
}
