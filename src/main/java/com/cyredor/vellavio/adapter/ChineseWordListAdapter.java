/*
 * Binds directory entries into the layout id given to the constructor. The view switches between
 * two display languages and marks one chosen row with tagIv. setLang stores the flag and rebinds
 * every row; setPosition only stores the index, so the caller must refresh rows itself.
 */
package com.cyredor.vellavio.adapter;

import android.view.View;
import android.widget.ImageView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.DirectoryList;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class ChineseWordListAdapter extends BaseQuickAdapter<DirectoryList, BaseViewHolder> {

    /**
     * Defaults to false, so Chinese titles and text show until setLang(true) is called.
     */
    private boolean isLang;
    /**
     * Defaults to 0, so the first row is marked until setPosition is called.
     */
    private int position;

    public ChineseWordListAdapter(int type) {
        super(type);
    }

    public void setLang(boolean isLang) {
        this.isLang = isLang;
        notifyDataSetChanged();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    protected void convert(BaseViewHolder holder, DirectoryList item) {
        UIText titleTv = holder.getView(R.id.titleTv);
        UIText hitTv = holder.getView(R.id.hitTv);
        ImageView iconIv = holder.getView(R.id.iconIv);
        ImageView tagIv = holder.getView(R.id.tagIv);

        // Count and getS() appear in opposite order in the two strings: with count 20 and s 5 this
        // gives "… : 20 / 5" versus "已学习 : 5 / 20".
        String languageText = "\u0626\u06c6\u06af\u0649\u0646\u0649\u067e \u0628\u0648\u0644\u063a\u0649\u0646\u0649\u06ad\u0649\u0632 : " + item.getCount() + " / " + item.getS();
        String chineseText = "已学习 : " + item.getS() + " / " + item.getCount();
        // Compared with the absolute adapter position, so only the row at that index shows the
        // marker.
        if (position == holder.getAbsoluteAdapterPosition()) {
            tagIv.setVisibility(View.VISIBLE);
        } else {
            tagIv.setVisibility(View.GONE);
        }
        if (isLang) {
            titleTv.setText(item.getTitle());
            hitTv.setText(languageText);
            // The icon is rotated 0° in one language mode and 180° in the other.
            iconIv.setRotation(0);
        } else {
            titleTv.setText(item.getCtitle());
            hitTv.setText(chineseText);
            iconIv.setRotation(180);
        }
    }

}
