/*
 * Lists answers to Chinese word questions. Each row shows the option's trimmed Chinese and pinyin
 * and a collection star. Wrong answers also get an orange highlight and an extra line with the
 * asked item's Chinese behind a fixed label. setLang chooses which of two labels is used and takes
 * effect the next time a row is bound. A tap on the star is delivered as a child click.
 */
package com.cyredor.vellavio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.ChineseWordResults;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class WordResultsAdapter extends BaseQuickAdapter<ChineseWordResults.ResultBean,BaseViewHolder> {

   private Context context;
   private boolean isLang ;
    public void setLang(boolean lang) {
        isLang = lang;
    }

    public WordResultsAdapter(Context context, List<ChineseWordResults.ResultBean> data) {
        super(R.layout.item_word_results,data);
        this.context=context;
        addChildClickViewIds(R.id.collectionIv);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ChineseWordResults.ResultBean data) {
        helper.setText(R.id.zhTv,data.getOpt().getChinese().trim());
        helper.setText(R.id.pinyinTv,data.getOpt().getPinyin().trim());

        ImageView collectionIv=helper.getView(R.id.collectionIv);

        TextView zhTv=helper.getView(R.id.zhTv);
        TextView pinyinTv=helper.getView(R.id.pinyinTv);

        zhTv.setText(data.getOpt().getChinese().trim());
        pinyinTv.setText(data.getOpt().getPinyin().trim());

        UIText centerContentTv=helper.getView(R.id.centerContentTv);
        ImageView leftIv=helper.getView(R.id.leftIv);

            // A result of exactly "1" counts as correct: the marker icon and the extra line are
            // hidden, and both texts use the normal color. Any other value takes the wrong-answer
            // branch. Both branches set visibility and colors because recycled rows still carry
            // the previous row's state.
            if (data.getResult().contentEquals( "1")){
                leftIv.setVisibility(View.INVISIBLE);
                zhTv.setTextColor(context.getResources().getColor(R.color.app_text_color));
                pinyinTv.setTextColor(context.getResources().getColor(R.color.app_text_color));
                centerContentTv.setVisibility(View.GONE);

            }else {
                leftIv.setVisibility(View.VISIBLE);
                centerContentTv.setVisibility(View.VISIBLE);
                zhTv.setTextColor(context.getResources().getColor(R.color.app_orange));
                pinyinTv.setTextColor(context.getResources().getColor(R.color.app_orange));
                // isLang chooses which fixed prefix comes before the asked item's trimmed Chinese
                // text.
                if (isLang){
                    centerContentTv.setText("\u062a\u0627\u0644\u0644\u0649\u063a\u0649\u0646\u0649\u06ad\u0649\u0632: "+ data.getAsk().getChinese().trim());
                }else {
                    centerContentTv.setText("\u4f60\u7684\u9009\u62e9: "+data.getAsk().getChinese().trim());
                }

            }
        if (data.getOpt().isCollection()){
            collectionIv.setImageResource(R.drawable.ic_star_selection);
        }else {
            collectionIv.setImageResource(R.drawable.ic_star_un_selection);
        }
    }
}
