/*
 * Shows header entries as rows of pinyin and text, and registers the text layout so the caller
 * receives child click events when it is tapped.
 */
package com.cyredor.vellavio.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.RecommendDetailData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class RecommendHeaderListAdapter extends BaseQuickAdapter<RecommendDetailData.HeaderContent, BaseViewHolder> {

    public RecommendHeaderListAdapter() {
        super(R.layout.recommend_header_list_item);
        // Only zhLyt is registered, so taps elsewhere in the row raise no child click callback.
        addChildClickViewIds(R.id.zhLyt);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, RecommendDetailData.HeaderContent item) {
        TextView pinyinTv = holder.getView(R.id.pinyinTv);
        pinyinTv.setText(item.getPinyin());

        holder.setText(R.id.zhTv, item.getZh());
    }
}
