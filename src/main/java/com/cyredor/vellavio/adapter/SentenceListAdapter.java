/*
 * Binds sentence groups into a list whose title, progress text and icon direction depend on a
 * language flag, with a tag image on the one row at the stored position. setLang and setPosition
 * only store values and do not refresh rows, so the caller must notify the adapter for visible
 * rows to change.
 */
package com.cyredor.vellavio.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.SentenceList;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class SentenceListAdapter extends BaseQuickAdapter<SentenceList, BaseViewHolder> {

    private boolean isLang;
    /**
     * Defaults to 0, so the first row shows the tag until another position is set.
     */
    private int position;

    /**
     * The caller supplies the row layout, which must contain the titleTv, hitTv, iconIv and tagIv
     * views read in convert.
     */
    public SentenceListAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setLang(boolean lang) {
        isLang = lang;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, SentenceList item) {
        UIText titleTv = helper.getView(R.id.titleTv);
        UIText hitTv = helper.getView(R.id.hitTv);
        ImageView iconIv = helper.getView(R.id.iconIv);
        ImageView tagIv = helper.getView(R.id.tagIv);
        // Progress text appears only when the group has sentences; a null or empty list hides the
        // view, so no count is shown for empty groups.
        if (item.getSentenceContentList() != null && item.getSentenceContentList().size() > 0) {
            hitTv.setVisibility(View.VISIBLE);
            String hitStr = "ئۆگىنىپ بولغىنىڭىز : " + item.getSentenceContentList().size() + " / " + item.getLearnNum();
            String hitStr2 = "已学习 : " + item.getLearnNum() + " / " + item.getSentenceContentList().size();
            if (isLang) {
                hitTv.setText(hitStr);
            } else {
                hitTv.setText(hitStr2);
            }
        } else {
            hitTv.setVisibility(View.GONE);
        }

        if (position == helper.getAbsoluteAdapterPosition()) {
            tagIv.setVisibility(View.VISIBLE);
        } else {
            tagIv.setVisibility(View.GONE);
        }

        // The title and icon direction follow the same flag as the progress text: getUyghur with
        // no rotation, or getTitle with the icon turned 180 degrees.
        if (isLang) {
            titleTv.setText(item.getUyghur());
            iconIv.setRotation(0);
        } else {
            titleTv.setText(item.getTitle());
            iconIv.setRotation(180);
        }
    }
}
