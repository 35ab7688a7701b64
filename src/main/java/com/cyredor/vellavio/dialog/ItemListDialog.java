/*
 * Shows a list of strings, numbered from 1, in a vertical list. The dialog can be closed with its
 * close button or the back key, but not by touching outside it. The adapter takes whatever list
 * items holds when initView runs, so setItems must be called before that.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class ItemListDialog extends BaseDialog2 {

    private final Context context;
    private List<String> items;

    public ItemListDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int setLayout() {
        return R.layout.dialog_item_list;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    @Override
    public void initView() {
        // Outside touches are ignored, while back still dismisses.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_dialogue_pair, items) {
            @Override
            protected void convert(@NonNull BaseViewHolder baseViewHolder, String s) {
                // Evaluated left to right, so the int addition happens before concatenation. The
                // item at position 2 reads "3 . text", not "21 . text".
                baseViewHolder.setText(R.id.reference, baseViewHolder.getAbsoluteAdapterPosition() + 1 + " . " + s);
            }
        });
    }


}
