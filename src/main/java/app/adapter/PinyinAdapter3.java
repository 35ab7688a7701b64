/*
 * Shows each PNYIN item's Chinese text and its pinyin, with one adapter-wide flag that hides or
 * shows the pinyin line in every row.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.HomeBean;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class PinyinAdapter3 extends BaseQuickAdapter<HomeBean.PNYIN, BaseViewHolder> {
    /**
     * False by default, so pinyin starts hidden.
     */
    private boolean showPinyin;

    public PinyinAdapter3() {
        super(R.layout.item_pinyin3);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, HomeBean.PNYIN item) {
        final TextView pinyinText = holder.getView(R.id.pinyin_text);
        pinyinText.setText(item.getPy());
        if (!showPinyin) {
            // INVISIBLE keeps the pinyin view's layout space, so toggling it does not shift the
            // views around it.
            pinyinText.setVisibility(View.INVISIBLE);
        } else {
            pinyinText.setVisibility(View.VISIBLE);
        }
        holder.setText(R.id.pinyin_word_text, item.getZh());
    }

    public void setShowPinyin(boolean showPinyin) {
        this.showPinyin = showPinyin;
        notifyDataSetChanged();
    }
}
