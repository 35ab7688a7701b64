/*
 * Lists directory entries either in Uyghur (isLang true: title, Uyghur progress label, icon
 * unrotated) or in Chinese (ctitle, Chinese label, icon turned 180 degrees). The row at the stored
 * position shows tagIv. setLang and setPosition only store values, so bound rows change only when
 * the adapter rebinds them.
 */
package com.cyredor.vellavio.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.DirectoryList;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class DirectoryListAdapter extends BaseQuickAdapter<DirectoryList, BaseViewHolder> {

    private boolean isLang;

    /**
     * Defaults to 0, so the first row is tagged until setPosition is called.
     */
    private int position;

    public DirectoryListAdapter() {
        super(R.layout.sentence_directory_item);
    }

    public void setLang(boolean lang) {
        isLang = lang;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder helper, DirectoryList item) {

        UIText titleTv = helper.getView(R.id.titleTv);
        UIText hitTv = helper.getView(R.id.hitTv);
        ImageView iconIv = helper.getView(R.id.iconIv);
        ImageView tagIv = helper.getView(R.id.tagIv);
        // The two labels order the numbers differently: with count 20 and s 5, the Uyghur one ends
        // "20 / 5" and the Chinese one "5 / 20".
        String ugCount = "\u0626\u06c6\u06af\u0649\u0646\u0649\u067e \u0628\u0648\u0644\u063a\u0649\u0646\u0649\u06ad\u0649\u0632 : " + item.getCount() + " / " + item.getS();
        String zhCount = "已学习 : " + item.getS() + " / " + item.getCount();
        if (position == helper.getAbsoluteAdapterPosition()) {
            tagIv.setVisibility(View.VISIBLE);
        }else {
            tagIv.setVisibility(View.GONE);
        }
        if (isLang) {
            titleTv.setText(item.getTitle());
            hitTv.setText(ugCount);
            iconIv.setRotation(0F);
        } else {
            titleTv.setText(item.getCtitle());
            hitTv.setText(zhCount);
            iconIv.setRotation(180F);
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
