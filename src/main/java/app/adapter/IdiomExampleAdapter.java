/*
 * Shows idiom example sentences: the Uyghur text with icons, the Chinese pinyin, and the Chinese
 * text with the current keyword highlighted in the theme color. Tapping either text sends that
 * example's audio views, its index and the language to a caller-set listener, which can then show
 * loading and playback on them.
 */
package app.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.IdiomDetailData;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.SpanHelper;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;

import pl.droidsonroids.gif.GifImageView;

public class IdiomExampleAdapter extends BaseQuickAdapter<IdiomDetailData.ExampleBean, BaseViewHolder> {
    public IdiomExampleAdapter() {
        super(R.layout.item_idiom_example);
    }

    /**
     * Highlighted inside every Chinese example. It takes effect for rows bound after setKeyword is
     * called.
     */
    private String keyword;

    @Override
    protected void convert(BaseViewHolder helper, IdiomDetailData.ExampleBean item) {
        TextView ugTv = helper.getView(R.id.ug_tv);
        TextView pinyinTv = helper.getView(R.id.pinyin_tv);
        TextView chTv = helper.getView(R.id.zh_tv);
        View lineView = helper.getView(R.id.line_view);
        GifImageView chAudioIv = helper.getView(R.id.zh_audio_iv);
        GifImageView ugAudioIv = helper.getView(R.id.ug_audio_iv);
        ProgressBar chPb=helper.getView(R.id.zh_audio_pb);
        ProgressBar ugPb=helper.getView(R.id.ug_audio_pb);
        ugTv.setText(GeneralUtils.createIconSpan(App.getContext(),item.getUgExample()));
        pinyinTv.setText(item.getChExamplePinyin());
        // A space goes in front of the Chinese text before the keyword is marked in the theme
        // color.
        chTv.setText(SpanHelper.highlightWithIcon(" "+item.getChExample(), keyword, App.getContext().getResources().getColor(R.color.s_theme_color)));

        // Compares the position with the data size, not size minus one, and the click handlers
        // subtract one. Both fit a list with one row before the examples; with three examples, the
        // last sits at absolute position 3.
        if (helper.getAbsoluteAdapterPosition()==getData().size()){
            lineView.setVisibility(View.INVISIBLE);
        }

        chTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the data index as the absolute position minus one, read at tap time,
                // together with the Chinese progress bar and icon; true marks Chinese.
                listener.onAudioClick(chPb,chAudioIv,helper.getAbsoluteAdapterPosition()-1,true);
            }
        });
        ugTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the Chinese handler but with the Uyghur views and false.
                listener.onAudioClick(ugPb,ugAudioIv,helper.getAbsoluteAdapterPosition()-1,false);
            }
        });
    }
    public void setKeyword(String keyword) {
        this.keyword=keyword;
    }
    public void setListener(OnAudioClickListener listener) {
        this.listener=listener;
    }
    private OnAudioClickListener listener;
    /**
     * The views passed in belong to the tapped row, so the receiver can show loading on the
     * progress bar and playback on the gif icon.
     */
    public interface OnAudioClickListener {
        void onAudioClick(ProgressBar progressBar, GifImageView mImgvAudio,int position,boolean isCh);
    }
}
