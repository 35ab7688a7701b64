/*
 * Shows the supported languages in a two-column grid and lets the user pick one, drawing the
 * chosen cell on white and the rest on gray. A click marks only the tapped item with defaultX 1
 * and rebinds the list. While convert binds that marked item, the adapter records its display text
 * and output language, which getSelectedText and getOutputLanguage hand to the caller. Labels and
 * layout direction follow whether the locale is Uyghur.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.SupportedLanguages;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyredor.vellavio.language.LocaleUtils;
import com.chad.library.adapter.base.listener.OnItemClickListener;

public class LanguageSelectDialog extends BaseDialog {

    private LanguageAdapter adapter;
    private List<SupportedLanguages.DataBean> languages;

    public LanguageSelectDialog(@NonNull Context context, List<SupportedLanguages.DataBean> languages) {
        super(context);
        this.languages = languages;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_language_select;
    }

    @Override
    protected void initView() {
        // The container is mirrored right to left for Uyghur and forced left to right otherwise.
        LinearLayout llContainer = findViewById(R.id.ll_container);
        if (LocaleUtils.isUyghur()) {
            llContainer.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_RTL);
        } else {
            llContainer.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_LTR);
        }
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new LanguageAdapter();
        recyclerView.setAdapter(adapter);
        // An item that already carries defaultX 1 in the data is shown selected, and its values
        // are captured on its first bind, before any click.
        adapter.setList(languages);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                // Only the clicked language stays marked as the default
                for (int i = 0; i < adapter.getData().size(); i++) {
                    if (i == position) {
                        adapter.getData().get(i).setDefaultX(1);
                    } else {
                        adapter.getData().get(i).setDefaultX(0);
                    }
                }
                // The whole list is rebound, so convert sees the new mark and overwrites
                // selectedText and outputLanguage. For example, tapping position 3 of 6 items sets
                // items 0 to 2 and 4 to 5 to 0, and item 3 to 1.
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Returns the empty string before initView has created the adapter and when no marked item has
     * been bound yet, so callers never get null.
     */
    public String getSelectedText(){
        if (adapter != null) {
            if (adapter.getSelectedText() != null) {
                return adapter.getSelectedText();
            }
            return "";
        }
        return "";
    }

    /**
     * Same fallbacks as getSelectedText, applied to the output language of the marked item.
     */
    public String getOutputLanguage(){
        if (adapter != null) {
            if (adapter.getOutputLanguage() != null) {
                return adapter.getOutputLanguage();
            }
            return "";
        }
        return "";
    }

    /**
     * The selection fields are written only while an item with defaultX 1 is bound and are never
     * cleared, so they hold the values of the last such item bound.
     */
    public static class LanguageAdapter extends BaseQuickAdapter<SupportedLanguages.DataBean, BaseViewHolder> {

        private String selectedText;
        private String outputLanguage;

        public LanguageAdapter() {
            super(R.layout.item_language);
        }

        @Override
        protected void convert(BaseViewHolder helper, SupportedLanguages.DataBean item) {
            LinearLayout contentLayout = helper.getView(R.id.ll_container);
            UIText tvItem = helper.getView(R.id.tv_item);
            helper.setText(R.id.txt_language, item.getSource_text());
            // The item label shows getUg under a Uyghur locale and getZh otherwise, the same text
            // later reported as selectedText.
            if (LocaleUtils.isUyghur()) {
                tvItem.setText(item.getUg());
            } else {
                tvItem.setText(item.getZh());
            }
            if (item.getDefaultX() == 1) {
                contentLayout.setBackground(ContextCompat.getDrawable(App.getAppContext(), R.drawable.shape_white_round_8));
                // Remember the selection while binding the marked item
                if (LocaleUtils.isUyghur()) {
                    selectedText = item.getUg();
                } else {
                    selectedText = item.getZh();
                }
                outputLanguage = item.getOutput_language();
            } else {
                contentLayout.setBackground(ContextCompat.getDrawable(App.getAppContext(), R.drawable.shape_gray_round_8));
            }
        }

        public String getOutputLanguage() {return outputLanguage;}

        public String getSelectedText(){return selectedText;}
    }
}
