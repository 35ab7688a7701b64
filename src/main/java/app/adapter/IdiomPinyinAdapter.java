/*
 * Shows each idiom as Chinese characters with pinyin above them, using two colors from resources.
 * convert pairs each character with its pinyin into a shared list, hands that list to the row's
 * PinyinTextView and empties it again.
 */
package app.adapter;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.IdiomData;
import com.cyredor.vellavio.view.pinyintextview.PinyinTextView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class IdiomPinyinAdapter extends BaseQuickAdapter<IdiomData.DataListBean, BaseViewHolder> {

    public IdiomPinyinAdapter() {
        super(R.layout.item_idiom_pinyin);
    }

    /**
     * Scratch list shared by all binds: filled for one row, passed to setItems, then cleared.
     */
    private final List<PinyinTextView.PinyinItem> pinyinItems = new ArrayList<>();

    @Override
    protected void convert(BaseViewHolder helper, IdiomData.DataListBean item) {
        PinyinTextView pinyinTextView=helper.getView(R.id.pinyinTextview);
        // Chinese and pinyin lists are paired by index, so the pinyin list needs at least as many
        // entries as the Chinese one.
        for (int i=0;i<item.getChinese().size();i++){
            pinyinItems.add(new PinyinTextView.PinyinItem(item.getChinese().get(i), getContext().getResources().getColor(R.color.color_19e), item.getPinyin().get(i), getContext().getResources().getColor(R.color.idiom_pinyin_color)));
        }
        pinyinTextView.setItems(pinyinItems,2);
        pinyinItems.clear();
    }
}
