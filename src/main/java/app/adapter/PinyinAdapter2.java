/*
 * Binds multi-syllable words with their pinyin underneath and registers the row's linear view for
 * child clicks. One flag shows or hides the pinyin on every row at once, and setPinyinVisible
 * changes that flag and then redraws the list.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.MultiSyllableData;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class PinyinAdapter2 extends BaseQuickAdapter<MultiSyllableData.DataBean, BaseViewHolder> {

    /**
     * False by default, so pinyin starts out hidden.
     */
    private boolean pinyinVisible;
    public PinyinAdapter2() {
        super(R.layout.item_phone2);
        addChildClickViewIds(R.id.linear);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MultiSyllableData.DataBean s) {
        baseViewHolder.setText(R.id.word, s.getZh());
        TextView pinyin = baseViewHolder.getView(R.id.pinyinTxt);
        pinyin.setText(s.getPy());
        if (!pinyinVisible) {
            // INVISIBLE keeps the space the pinyin takes up, so showing or hiding it does not
            // change the row's height.
            pinyin.setVisibility(View.INVISIBLE);
        } else {
            pinyin.setVisibility(View.VISIBLE);
        }
    }
    public void setPinyinVisible(boolean visible) {
        this.pinyinVisible = visible;
        notifyDataSetChanged();
    }
}
