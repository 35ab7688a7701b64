/*
 * Shows example sentences with Chinese text, pinyin and Uyghur text, and marks one selected row
 * with a highlighted background and a visible audio icon. The host sets the keyword to highlight
 * and the selected row. The play layouts for both languages are registered for child clicks.
 */
package app.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.RecommendDetailData;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.SpanHelper;
import com.cyredor.vellavio.view.BackgroundDrawableBuilder;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class ExampleAdapter extends BaseQuickAdapter<RecommendDetailData.EgDataList, BaseViewHolder> {

    /**
     * -1 means no row is selected, since no adapter position is negative.
     */
    private int selectedPosition = -1;
    /**
     * Empty until setKeyword is called.
     */
    private String keyword = "";
    /**
     * All rows share one builder. Each bind sets both fill colour and radius before applying, so
     * no row inherits another row's settings.
     */
    private final BackgroundDrawableBuilder shapeBuilder;

    public ExampleAdapter() {
        super(R.layout.item_recommend_list_layout);
        addChildClickViewIds(R.id.ugPlayLyt,R.id.zhPlayLyt);
        shapeBuilder = new BackgroundDrawableBuilder();
    }

    @Override
    protected void convert(BaseViewHolder holder, RecommendDetailData.EgDataList egDataList) {
        FrameLayout frameLayout = holder.getView(R.id.step);
        TextView zh = holder.getView(R.id.zh);
        // A space is added before the Chinese text, and SpanHelper highlights keyword matches in
        // orange.
        CharSequence spannableStringBuilder = SpanHelper.highlightWithIcon(" " + egDataList.getZh(),keyword, App.getAppContext().getResources().getColor(R.color.colorOrange));
        zh.setText(spannableStringBuilder);
        holder.setText(R.id.pinyin,egDataList.getPinyin());
        UIText display = holder.getView(R.id.display);
        display.setText(GeneralUtils.createIconSpan(getContext(),egDataList.getUg()));
        ImageView audio = holder.getView(R.id.playAudio);
        if(selectedPosition == holder.getAbsoluteAdapterPosition()){
            audio.setVisibility(View.VISIBLE);
            shapeBuilder.setFillColor(App.getAppContext().getResources().getColor(R.color.blue_ee)).setRadius(12).apply(frameLayout);
        }else {
            shapeBuilder.setFillColor(App.getAppContext().getResources().getColor(R.color.white)).setRadius(12).apply(frameLayout);
            audio.setVisibility(View.GONE);
        }
    }

    /**
     * Rebinds every row so the old selection loses its highlight and the new one gains it.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * Only rows bound after this call use the new keyword, because no refresh is triggered here.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
