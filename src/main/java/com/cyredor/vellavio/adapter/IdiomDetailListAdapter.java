/*
 * Binds the examples of one idiom: each row shows the Uyghur example, its pinyin, and the Chinese
 * example with the key tag marked in orange. Taps on the Chinese or Uyghur text go to the listener
 * with that row's spinner and play icon, a data index and which side was tapped, so the caller
 * handles playback. The key tag and the listener must be set before rows are bound or tapped.
 */
package com.cyredor.vellavio.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.IdiomDetailData;
import com.cyredor.vellavio.utils.AppUtils;
import com.cyredor.vellavio.utils.TextViewUtil;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import pl.droidsonroids.gif.GifImageView;

public class IdiomDetailListAdapter extends BaseQuickAdapter<IdiomDetailData.ExampleBean, BaseViewHolder> {
    private onZhTTSListener zhTTSListener;
    /**
     * Passed to setSpanTagImg with each Chinese example; null until setKey_tag is called.
     */
    private String key_tag;

    public IdiomDetailListAdapter() {
        super(R.layout.idiom_detail_example_item);
    }

    public void setZhTTSListener(onZhTTSListener zhTTSListener) {
        this.zhTTSListener = zhTTSListener;
    }

    public void setKey_tag(String key_tag) {
        this.key_tag = key_tag;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, IdiomDetailData.ExampleBean exampleBean) {
        UIText ugContentTv = baseViewHolder.getView(R.id.ugContentTv);
        TextView pinyinTv = baseViewHolder.getView(R.id.pinyinTv);
        TextView zhTv = baseViewHolder.getView(R.id.zhTv);
        View lineView = baseViewHolder.getView(R.id.lineView);
        GifImageView playIv = baseViewHolder.getView(R.id.playIv);
        GifImageView ugplayIv = baseViewHolder.getView(R.id.ugplayIv);
        ProgressBar audioLoading = baseViewHolder.getView(R.id.audioLoading);
        ProgressBar ugLoading = baseViewHolder.getView(R.id.ugLoading);
        ugContentTv.setText(AppUtils.onSpanText(App.getContext(), exampleBean.getUgExample()));
        pinyinTv.setText(exampleBean.getChExamplePinyin());
        // The literal "程序" is prepended to the trimmed example before the span is applied.
        zhTv.setText(TextViewUtil.setSpanTagImg("程序" + exampleBean.getChExample().trim(), key_tag, App.getContext().getResources().getColor(R.color.app_orange)));
        // Absolute positions here run one ahead of the data. The last example's position equals
        // the data size, and taps subtract one to get a data index: with three examples the last
        // sits at 3 and reports index 2.
        if (baseViewHolder.getAbsoluteAdapterPosition() == getData().size()) {
            lineView.setVisibility(View.INVISIBLE);
        }

        zhTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap before setZhTTSListener throws; true marks the Chinese side.
                zhTTSListener.onZhClick(audioLoading, playIv, baseViewHolder.getAbsoluteAdapterPosition() - 1, true);

            }
        });
        ugContentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same call for the Uyghur text, with its own spinner and icon, and false.
                zhTTSListener.onZhClick(ugLoading, ugplayIv, baseViewHolder.getAbsoluteAdapterPosition() - 1, false);

            }
        });
    }

    public interface onZhTTSListener {
        void onZhClick(ProgressBar audioLoading, GifImageView playIv, int position, boolean is_zh);
    }
}
