/*
 * Shows each suggested entry's text on a rounded light gray background with a corner size of 8,
 * drawn by one QuickDrawable that is reused for every row.
 */
package com.cyredor.vellavio.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.RecommendDetailData;
import com.cyredor.vellavio.view.QuickDrawable;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class RecommendIntelligentListAdapter extends BaseQuickAdapter<RecommendDetailData.Intelligent, BaseViewHolder> {
    private final QuickDrawable quickDrawable;

    public RecommendIntelligentListAdapter() {
        super(R.layout.recommend_intelligent_list_item);
        quickDrawable = new QuickDrawable();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, RecommendDetailData.Intelligent item) {
        TextView zhTv = holder.getView(R.id.zhTv);
        zhTv.setText(item.getZh());

        // Color and corner are set again on each bind before into, so the shared builder carries
        // no value over from the row before.
        quickDrawable.color(App.getContext().getResources().getColor(R.color.gray_f5)).corner(8).into(zhTv);
    }
}
