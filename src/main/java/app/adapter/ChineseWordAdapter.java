/*
 * Binds vocabulary rows showing the Chinese word, its pinyin wrapped in 【】 brackets and the Uyghur
 * meaning. An audio icon appears only when the row has an audio value, and taps on the icon, the
 * pinyin or the word are reported as child clicks.
 */
package app.adapter;

import android.view.View;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.ChineseWordList;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class ChineseWordAdapter extends BaseQuickAdapter<ChineseWordList, BaseViewHolder> {
    public ChineseWordAdapter(List<ChineseWordList> list) {
        super(R.layout.layout_chinese_word_item, list);
        addChildClickViewIds(R.id.audio_gif_image,R.id.word_pinyin_tv,R.id.chinese_tv);
    }
    @Override
    protected void convert(BaseViewHolder holder, ChineseWordList data) {
        holder.setText(R.id.chinese_tv, data.getChinese());
        holder.setText(R.id.word_pinyin_tv, "【"+data.getPinyin()+"】");
        holder.setText(R.id.word_uyghur_tv, data.getUyghur());
        GifImageView imageView = holder.getView(R.id.audio_gif_image);
        // Audio counts as present only when the field is non-null and does not contain the text
        // None. Otherwise the icon is hidden with GONE, so it takes no space in the row.
        if (data.getAudio()!=null && !data.getAudio().contains("None")){
            imageView.setVisibility(View.VISIBLE);
        }else {
            imageView.setVisibility(View.GONE);
        }
    }
}
