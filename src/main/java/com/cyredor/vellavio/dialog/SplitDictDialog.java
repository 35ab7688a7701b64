/*
 * Lists split words in a dimmed dialog, one row per SplitDictData, showing its number, word,
 * Uyghur text and a star for its saved state. The caller passes the list at construction. After
 * the view is built, the caller gets the adapter back through getAdapter to handle taps on the
 * collection area. That area is the only child view registered for clicks, so the dialog itself
 * does nothing when a star is tapped.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.SplitDictData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class SplitDictDialog extends CommonDialog {
    private List<SplitDictData> splitDictData;
    private BaseQuickAdapter<SplitDictData, BaseViewHolder> adapter;

    public SplitDictDialog(Context context, List<SplitDictData> splitDictData) {
        super(context);
        this.splitDictData = splitDictData;
    }

    @Override
    public void initView() {

        setAmount(0.6f);
        findViewById(R.id.cancelTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setCanceledOnTouchOutside(true);
        RecyclerView splitList = findViewById(R.id.splitList);
        splitList.setLayoutManager(new LinearLayoutManager(getContext()));
        (adapter = new BaseQuickAdapter<SplitDictData, BaseViewHolder>(R.layout.home_split_list_item, splitDictData) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, SplitDictData item) {

                // Rows are numbered from 1, so the row at position 0 shows "1".
                holder.setText(R.id.indexTv, (holder.getAbsoluteAdapterPosition() + 1) + "");
                holder.setText(R.id.ZhTv, item.getWord());
                holder.setText(R.id.ugTv, item.getUyghur());
                View linerV = holder.getView(R.id.linerV);
                ImageView icCollection = holder.getView(R.id.icCollection);
                // Hides the divider only on the last row. With three items, rows 0 and 1 show it
                // and row 2 does not.
                if (holder.getAbsoluteAdapterPosition() == getData().size() - 1) {
                    linerV.setVisibility(View.GONE);
                } else {
                    linerV.setVisibility(View.VISIBLE);
                }
                // The star image reflects the item's isCollection value each time the row is
                // bound, so after changing an item the caller must notify the adapter.
                if (item.isCollection()) {
                    icCollection.setImageResource(R.drawable.ic_star_selection);
                } else {
                    icCollection.setImageResource(R.drawable.ic_star_un_selection);
                }

            }
        }).addChildClickViewIds(R.id.collectionLyt);
        splitList.setAdapter(adapter);
    }

    /**
     * Returns null until initView has created the adapter.
     */
    public BaseQuickAdapter<SplitDictData, BaseViewHolder> getAdapter() {
        return adapter;
    }

    @Override
    public int setLayout() {
        return R.layout.dialog_split_dict;
    }
}
