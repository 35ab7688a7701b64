/*
 * Shows syllables as a grid of characters whose pinyin line can be hidden for every cell at once
 * through setShowPinyin, which redraws every row.
 */
package com.cyredor.vellavio.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.HomeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class SingleSyllableGridAdapter extends BaseQuickAdapter<HomeBean.PNYIN, BaseViewHolder> {
    /**
     * False by default, so pinyin starts hidden until setShowPinyin(true) is called.
     */
    private boolean isShowPinyin;

    public SingleSyllableGridAdapter() {
        super(R.layout.single_syllable_grid_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, HomeBean.PNYIN pny) {
        TextView pinyinTv = holder.getView(R.id.pinyinTv);
        pinyinTv.setText(pny.getPy());
        if (!isShowPinyin) {
            // INVISIBLE keeps the pinyin's space in the layout, so the character stays in place
            // when pinyin is toggled.
            pinyinTv.setVisibility(View.INVISIBLE);
        } else {
            pinyinTv.setVisibility(View.VISIBLE);
        }

        holder.setText(R.id.zhTv, pny.getZh());
    }

    public void setShowPinyin(boolean showPinyin) {
        isShowPinyin = showPinyin;
        notifyDataSetChanged();
    }
}
