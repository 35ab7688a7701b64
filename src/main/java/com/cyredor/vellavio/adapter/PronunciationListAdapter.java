/*
 * Lists pronunciation sections, each a titled card holding a five-column grid of its items. A
 * card's title text picks one of three drawable themes by comparing it with the initials, finals
 * and tones_learning strings. Taps on the card's itemLyt and taps on any grid cell both report the
 * card's position and root view to one onItemClickListener. That listener is stored by the
 * OnItemClickListener method and must be set before any tap.
 */
package com.cyredor.vellavio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.PronunciationListData;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class PronunciationListAdapter extends BaseQuickAdapter<PronunciationListData, BaseViewHolder> {
    private Context context;
    private onItemClickListener onItemClickListener;

    public PronunciationListAdapter(List<PronunciationListData> data, Context context) {
        super(R.layout.pronunciation_list_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PronunciationListData data) {
        UIText headerTitleTv = baseViewHolder.getView(R.id.headerTitleTv);
        LinearLayout buttomLyt = baseViewHolder.getView(R.id.buttomLyt);
        UIText studyTv = baseViewHolder.getView(R.id.studyTv);
        headerTitleTv.setText(data.getTitle());
        // Titles are matched by exact text against the current resources' strings, and getTitle
        // must not be null. A title matching none of the three leaves the backgrounds as the
        // recycled view last had them.
        if (data.getTitle().contentEquals(context.getResources().getString(R.string.initials))) {
            headerTitleTv.setBackground(context.getResources().getDrawable(R.drawable.pronunciation_initials_title_shape));
            buttomLyt.setBackground(context.getResources().getDrawable(R.drawable.pronunciation_initials_shape));
            studyTv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pronunciation_initials_text_shape));
        } else if (data.getTitle().contentEquals(context.getResources().getString(R.string.finals))) {
            headerTitleTv.setBackground(context.getResources().getDrawable(R.drawable.pronunciation_finals_title_shape));
            buttomLyt.setBackground(context.getResources().getDrawable(R.drawable.pronunciation_finals_shape));
            studyTv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pronunciation_finals_text_shape));
        } else if (data.getTitle().contentEquals(context.getResources().getString(R.string.tones_learning))) {
            headerTitleTv.setBackground(context.getResources().getDrawable(R.drawable.pronunciation_tones_title_shape));
            buttomLyt.setBackground(context.getResources().getDrawable(R.drawable.pronunciation_tones_shape));
            studyTv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pronunciation_tones_text_shape));
        }

        RecyclerView gridList = baseViewHolder.getView(R.id.gridList);
        // A fresh ItemAdapter over the section's items is built on every bind.
        gridList.setLayoutManager(new GridLayoutManager(context, 5));
        ItemAdapter itemAdapter = new ItemAdapter(data.getItemList());
        gridList.setAdapter(itemAdapter);
        // The position is read when the tap happens rather than captured at bind time, so it stays
        // correct after rows above are added or removed.
        baseViewHolder.getView(R.id.itemLyt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.itemClick(baseViewHolder.getAbsoluteAdapterPosition(),baseViewHolder.itemView);
            }
        });

        itemAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The cell's own position is ignored; the outer card's position is reported
                // instead, exactly as for a tap on itemLyt.
                onItemClickListener.itemClick(baseViewHolder.getAbsoluteAdapterPosition(),baseViewHolder.itemView);
            }
        });

    }

    /**
     * Stores the listener that both tap handlers in convert call, replacing any earlier one.
     */
    public void OnItemClickListener(onItemClickListener clickListener){
        this.onItemClickListener = clickListener;

    }

    public interface onItemClickListener{

        void itemClick(int position, View itemView);
    }


    /**
     * Only writes each item's content into itemTv; its clicks are wired up by the outer convert.
     */
    private static class ItemAdapter extends BaseQuickAdapter<PronunciationListData.Item, BaseViewHolder> {

        public ItemAdapter( List<PronunciationListData.Item> data) {
            super(R.layout.layout_pronunciation_grid_item, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, PronunciationListData.Item item) {
            baseViewHolder.setText(R.id.itemTv,item.getContent());
        }
    }
}
