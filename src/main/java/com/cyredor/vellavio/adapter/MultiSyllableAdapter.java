/*
 * Lists entries as Chinese text with pinyin, where one flag shows or hides the pinyin on every row
 * at once.
 */
package com.cyredor.vellavio.adapter;

import android.view.View;
import android.widget.TextView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.MultiSyllableData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class MultiSyllableAdapter extends BaseQuickAdapter<MultiSyllableData.DataBean, BaseViewHolder> {
    
    private boolean isShowPinyin;

    public MultiSyllableAdapter() {
        super(R.layout.multi_syllable_item);
        // Taps on itemLyt are delivered through the child-click listener.
        addChildClickViewIds(R.id.itemLyt);
    }

    
    @Override
    protected void convert(BaseViewHolder holder, MultiSyllableData.DataBean dataBean) {
        holder.setText(R.id.zhTv, dataBean.getZh());
        TextView pinyinTv =holder.getView(R.id.pinyinTv);
        pinyinTv.setText(dataBean.getPy());
        // INVISIBLE rather than GONE keeps the pinyin's space, so toggling it does not shift the
        // layout.
        if(!isShowPinyin ){
            pinyinTv.setVisibility(View.INVISIBLE);
        }else {
            pinyinTv.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Rebinds every row so the new flag shows at once.
     */
    public void setShowPinyin(boolean showPinyin) {
        isShowPinyin = showPinyin;
        notifyDataSetChanged();
    }
}
