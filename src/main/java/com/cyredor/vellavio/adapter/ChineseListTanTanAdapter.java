/*
 * Binds word cards showing Chinese text, pinyin wrapped in 【】 and the Uyghur translation. The play
 * button is shown only when the item has usable audio. Taps on the play button, pinyin and Chinese
 * text reach the child-click listener.
 */
package com.cyredor.vellavio.adapter;

import android.view.View;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.ChineseWordList;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class ChineseListTanTanAdapter extends BaseQuickAdapter<ChineseWordList, BaseViewHolder> {

    public ChineseListTanTanAdapter(List<ChineseWordList> mListData) {
        super(R.layout.chinese_item_tantan,mListData);

        addChildClickViewIds(R.id.playIv, R.id.pinYinTv, R.id.chineseTv);

    }

    @Override
    protected void convert(BaseViewHolder holder, ChineseWordList item) {
        holder.setText(R.id.chineseTv, item.getChinese());
        // Pinyin "ni hao" is shown as "【ni hao】".
        holder.setText(R.id.pinYinTv, "【" + item.getPinyin() + "】");
        holder.setText(R.id.ugTv, item.getUyghur());

        GifImageView playIv = holder.getView(R.id.playIv);
        // Audio that is null or contains "None" hides the play button; GONE also drops its space.
        if (item.getAudio() == null || item.getAudio().contains("None")) {
            playIv.setVisibility(View.GONE);
        } else {
            playIv.setVisibility(View.VISIBLE);
        }
    }
}
