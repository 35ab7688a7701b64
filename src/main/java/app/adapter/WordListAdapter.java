/*
 * Lists dictionary words with Chinese text, pinyin in 【】 brackets and Uyghur text. Taps on the
 * collect button, the word and the pinyin reach the adapter's child-click listener with the row
 * position.
 */
package app.adapter;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.DictionaryWordList;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class WordListAdapter extends BaseQuickAdapter<DictionaryWordList, BaseViewHolder> {
    public WordListAdapter(List<DictionaryWordList> data) {
        super(R.layout.adapter_word_list, data);
        addChildClickViewIds(R.id.collectBtn,R.id.word,R.id.youWordPinyin);
    }

    @Override
    protected void convert(BaseViewHolder holder, DictionaryWordList wordList) {
        holder.setText(R.id.word,wordList.getChinese());
        // For example, pinyin "nǐ hǎo" is shown as "【nǐ hǎo】".
        holder.setText(R.id.youWordPinyin,"【"+wordList.getPinyin()+"】");
        holder.setText(R.id.uyWord,wordList.getUyghur());
    }
}
