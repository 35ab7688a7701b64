/*
 * Shows header entries with pinyin and Chinese text, one per row. The audio view is registered for
 * child clicks, so the host receives audio taps through the adapter's child-click listener with
 * the row position.
 */
package app.adapter;

import android.widget.TextView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.RecommendDetailData;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class HeaderContentAdapter extends BaseQuickAdapter<RecommendDetailData.HeaderContent, BaseViewHolder> {

    public HeaderContentAdapter() {
        super(R.layout.item_at_a_glance_layout);
        addChildClickViewIds(R.id.audio);
    }

    @Override
    protected void convert(BaseViewHolder holder, RecommendDetailData.HeaderContent headerContent) {
        TextView videoPinyin = holder.getView(R.id.pinyin);
        videoPinyin.setText(headerContent.getPinyin());
        holder.setText(R.id.zh,headerContent.getZh());
    }
}
