/*
 * Binds example entries into a list with at most one highlighted row, the one at selectionIndex.
 * Each row shows tagged text, pinyin and span-formatted text on a rounded background. The selected
 * row gets a different background and a visible flag image. setSelectionIndex redraws every row,
 * while setTagText only stores the text, so it reaches only rows bound after it is called.
 */
package com.cyredor.vellavio.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.RecommendDetailData;
import com.cyredor.vellavio.utils.AppUtils;
import com.cyredor.vellavio.utils.TextViewUtil;
import com.cyredor.vellavio.view.QuickDrawable;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class RecommendEgListAdapter extends BaseQuickAdapter<RecommendDetailData.EgDataList, BaseViewHolder> {
    /**
     * Starts at -1, which no bound row's position matches, so no row is flagged until a selection
     * is set.
     */
    private int selectionIndex = -1;
    private String tagText = "";
    /**
     * One drawable builder is shared by every row; each bind sets both color and corner before
     * into, so a row does not keep the previous row's values.
     */
    private final QuickDrawable quickDrawable;

    public RecommendEgListAdapter() {
        super(R.layout.recommend_eg_list_item);
        // Registers both layouts for the adapter's child click callbacks, so the caller can tell
        // which of the two was tapped.
        addChildClickViewIds(R.id.zhLyt, R.id.ugLyt);
        quickDrawable = new QuickDrawable();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, RecommendDetailData.EgDataList item) {
        FrameLayout itemLyt = holder.getView(R.id.itemLyt);

        TextView zhTv = holder.getView(R.id.zhTv);
        // A fixed prefix is put before the entry's text, and tagText with the orange color is
        // handed to the span helper along with it.
        zhTv.setText(TextViewUtil.setSpanTagImg("程序" + item.getZh(), tagText, App.getContext().getResources().getColor(R.color.app_orange)));

        holder.setText(R.id.pinyinTv, item.getPinyin());

        UIText itemUgTv = holder.getView(R.id.itemUgTv);
        itemUgTv.setText(AppUtils.onSpanText(getContext(), item.getUg()));

        ImageView flagIv = holder.getView(R.id.flagIv);

        if (selectionIndex == holder.getAbsoluteAdapterPosition()) {
            flagIv.setVisibility(View.VISIBLE);
            quickDrawable.color(App.getContext().getResources().getColor(R.color.gray_fa)).corner(12).into(itemLyt);
        } else {
            quickDrawable.color(App.getContext().getResources().getColor(R.color.shallow_white2)).corner(12).into(itemLyt);
            flagIv.setVisibility(View.GONE);
        }
    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
    }

    public void setSelectionIndex(int selectionIndex) {
        this.selectionIndex = selectionIndex;
        notifyDataSetChanged();
    }
}
