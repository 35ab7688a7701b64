/*
 * Lets the user pick one music category from a vertical list. The chosen index lives in the static
 * MusicLibFragment.categoryIndex: the adapter reads it to mark the selected row, and the click
 * handler writes it before closing. Callers see the choice only through that field. setCategories
 * must be called before the first show, because the list reaches the adapter only in initView.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ui.learning.music_clone.MusicLibFragment;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class MusicCategoryDialog extends BaseDialog {
    private List<String> categories;
    private CategoryAdapter categoryAdapter;

    public MusicCategoryDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.select_category_dialog;
    }

    @Override
    protected void initView() {
        setCanceledOnTouchOutside(true);
        RecyclerView categoryRecycler = findViewById(R.id.category_recycler);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        categoryAdapter = new CategoryAdapter();
        // The categories field is read only here, so a later call to setCategories does not reach
        // the adapter.
        categoryAdapter.setList(categories);
        categoryRecycler.setAdapter(categoryAdapter);

        categoryAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseViewHolder, @NonNull View view, int i) {
                // Tapping the row that is already selected does nothing and leaves the dialog
                // open. Any other row stores its index in the shared field and closes the dialog.
                if (i != MusicLibFragment.categoryIndex) {
                    // Asks every row to rebind so the highlight can move to the new selection.
                    categoryAdapter.notifyDataSetChanged();

                    MusicLibFragment.categoryIndex = i;
                    dismiss();
                }
            }
        });
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public static class CategoryAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public CategoryAdapter() {
            super(R.layout.simple_select_layout);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            LinearLayout itemLayout = helper.getView(R.id.ll_history_bg);
            UIText categoryItem = helper.getView(R.id.category_item);
            ImageView chooseItem = helper.getView(R.id.item_checked);
            categoryItem.setText(item);
            // Compares the row's position with the shared index. For example, a categoryIndex of 2
            // highlights only the third row.
            if (MusicLibFragment.categoryIndex == helper.getAbsoluteAdapterPosition()) {
                itemLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_simple_item_bg));
                chooseItem.setVisibility(View.VISIBLE);
                categoryItem.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            } else {
                itemLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_simple_item_unselected));
                // INVISIBLE rather than GONE keeps the check icon's space, so text lines up across
                // selected and unselected rows.
                chooseItem.setVisibility(View.INVISIBLE);
                categoryItem.setTextColor(Color.parseColor("#F86F64"));
            }
        }
    }
}
