package app.adapter;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.DictionaryWordList;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import o2.c_2;

public class WordListAdapter extends c_2<DictionaryWordList, BaseViewHolder> {
    public WordListAdapter(List<DictionaryWordList> data) {
        super(R.layout.adapter_word_list, data);
        // These child ids report taps through the base adapter's child click handling.
        g(R.id.collectBtn,R.id.word,R.id.youWordPinyin);
    }

    @Override
    protected void t(BaseViewHolder holder, DictionaryWordList wordList) {
        holder.setText(R.id.word,wordList.getChinese());
        // Pinyin is wrapped in full-width brackets, so "ni" shows as "【ni】".
        holder.setText(R.id.youWordPinyin,"【"+wordList.getPinyin()+"】");
        holder.setText(R.id.uyWord,wordList.getUyghur());
    }
}
