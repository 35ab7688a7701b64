/*
 * Renders BoVolumeData items with one of four layouts picked by each item's type. Types 0 and 1
 * show the item's getMonosyllable() entries as a nested grid, 10 and 4 columns wide, coloured by
 * their selection flag. Type 2 shows essay text. Any other type shows getProposition() strings in
 * a nested vertical list. Nested adapters and layout managers are created anew on every bind.
 */
package com.cyredor.vellavio.adapter;

import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.BoVolumeData;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class BoVolumeMultiAdapter extends BaseMultiItemQuickAdapter<BoVolumeData, BaseViewHolder> {

    /**
     * These values must match the types BoVolumeData reports; convert compares against the
     * literals 0, 1 and 2 rather than these names.
     */
    public static final int BOVOLUME_TYPE_monosyllable = 0;
    public static final int BOVOLUME_TYPE_multisyllable = 1;
    public static final int BOVOLUME_TYPE_essay = 2;
    public static final int BOVOLUME_TYPE_proposition = 3;

    public BoVolumeMultiAdapter(List<BoVolumeData> data) {
        super(data);
        addItemType(BOVOLUME_TYPE_monosyllable, R.layout.fragment_item_type_monosyllable);
        // Type 1 reuses the type 0 row layout, so that layout must contain gridList; the two
        // differ only in nested item layout and column count.
        addItemType(BOVOLUME_TYPE_multisyllable, R.layout.fragment_item_type_monosyllable);
        addItemType(BOVOLUME_TYPE_essay, R.layout.fragment_item_type_essay);
        addItemType(BOVOLUME_TYPE_proposition, R.layout.fragment_item_type_proposition);
    }

    @Override
    protected void convert(BaseViewHolder holder, BoVolumeData item) {
        if (holder.getItemViewType() == 0) {
            RecyclerView gridList = holder.getView(R.id.gridList);
            // Ten columns: for example 23 entries fill rows of 10, 10 and 3.
            gridList.setLayoutManager(new GridLayoutManager(getContext(), 10));
            // A fresh adapter on each bind means the nested list keeps no state between binds; the
            // inner convert's parameters shadow the outer holder and item.
            BaseQuickAdapter baseQuickAdapter = new BaseQuickAdapter<BoVolumeData.MoreSingleSyllableData, BaseViewHolder>(R.layout.bovolume_multi_item_monosyllable
                    , item.getMonosyllable()) {
                @Override
                protected void convert(BaseViewHolder holder, BoVolumeData.MoreSingleSyllableData item) {
                    TextView titleTv = holder.getView(R.id.titleTv);
                    titleTv.setText(item.getKey());
                    // Selected entries are drawn in app_blue, others in text_gray7.
                    if (item.isSelection()) {
                        titleTv.setTextColor(getContext().getResources().getColor(R.color.app_blue));
                    } else {
                        titleTv.setTextColor(getContext().getResources().getColor(R.color.text_gray7));
                    }
                }
            };
            gridList.setAdapter(baseQuickAdapter);
        } else if (holder.getItemViewType() == 1) {
            RecyclerView gridList = holder.getView(R.id.gridList);
            // Four columns, so 9 entries give rows of 4, 4 and 1.
            gridList.setLayoutManager(new GridLayoutManager(getContext(), 4));
            BaseQuickAdapter baseQuickAdapter = new BaseQuickAdapter<BoVolumeData.MoreSingleSyllableData, BaseViewHolder>(R.layout.bovolume_multi_item_multisyllable
                    , item.getMonosyllable()) {
                @Override
                protected void convert(BaseViewHolder holder, BoVolumeData.MoreSingleSyllableData item) {
                    TextView titleTv = holder.getView(R.id.titleTv);
                    titleTv.setText(item.getKey());
                    if (item.isSelection()) {
                        titleTv.setTextColor(getContext().getResources().getColor(R.color.app_blue));
                    } else {
                        titleTv.setTextColor(getContext().getResources().getColor(R.color.text_gray7));
                    }
                }
            };
            gridList.setAdapter(baseQuickAdapter);
        } else if (holder.getItemViewType() == 2) {
            holder.setText(R.id.contentTV, item.getEssay());
        } else {
            // Every type other than 0, 1 and 2 lands here, and its layout must contain childList.
            RecyclerView childList = holder.getView(R.id.childList);
            childList.setLayoutManager(new LinearLayoutManager(getContext()));
            BaseQuickAdapter baseQuickAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.bovolume_proposition, item.getProposition()) {
                @Override
                protected void convert(BaseViewHolder holder, String item) {
                    holder.setText(R.id.titleTv, item);
                }
            };
            childList.setAdapter(baseQuickAdapter);
        }

    }
}
