/*
 * Binds each sentence into a card showing its text, pinyin, getUyghur text and a "current of
 * total" counter. One adapter position, set through itemClickRefresh, is the expanded row. It gets
 * a white background and the bottom area, and once word scores exist it also gets an overall score
 * and a nested grid of per-word scores. Every other row is collapsed and colours its title by
 * whether the sentence is finished. The view fields are overwritten on every convert call and
 * refer to the last bound holder afterwards.
 */
package com.cyredor.vellavio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.MandarinSentenceBean;
import com.cyredor.vellavio.bean.SentenceList;
import com.cyredor.vellavio.utils.AppUtils;
import com.cyredor.vellavio.utils.FlexBoxRecyclerView;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class MandarinListAdapter extends BaseQuickAdapter<SentenceList.SentenceContent, BaseViewHolder> {

    private Context context;
    private  TextView mDarinTitleTv;
    private  TextView mDarinPinyinTv;
    private  UIText mDarinUgTv;
    private TextView currentCountTv;
    private TextView totalCountTv;
    private LinearLayout mDarinScoreLyt;
    private LinearLayout bottomLyt;
    private LinearLayout mandarinLyt;
    private FlexBoxRecyclerView flexBoxRecyclerView;
    private UIText mDarinScore;
    /**
     * Adapter position of the expanded row. It starts at 0, so the first row is expanded until
     * itemClickRefresh changes it.
     */
    private int position;
    /**
     * One-based number of the row being bound; adapter position 4 displays 5.
     */
    private int currentIndex;

    public MandarinListAdapter(Context context) {
        super(R.layout.mandarin_list_item);
        this.context = context;
    }

    /**
     * Fills the view fields before initData, which reads them, so initData must only run from
     * here.
     */
    @Override
    protected void convert(BaseViewHolder holder, SentenceList.SentenceContent content) {
        currentIndex = holder.getAdapterPosition() + 1;
         mDarinTitleTv = holder.getView(R.id.mDarinTitleTv);
         mDarinPinyinTv = holder.getView(R.id.mDarinPinyinTv);
         mDarinUgTv = holder.getView(R.id.mDarinUgTv);
         currentCountTv = holder.getView(R.id.currentCountTv);
         totalCountTv = holder.getView(R.id.totalCountTv);
         mDarinScoreLyt = holder.getView(R.id.mDarinScoreLyt);
         bottomLyt = holder.getView(R.id.bottomLyt);
         mandarinLyt = holder.getView(R.id.mandarinLyt);
         flexBoxRecyclerView = holder.getView(R.id.wordScoreList);
         mDarinScore = holder.getView(R.id.mDarinScore);
        initData(content, holder);
    }

    private void initData(SentenceList.SentenceContent content, BaseViewHolder holder) {
        mDarinTitleTv.setText(content.getText());
        mDarinPinyinTv.setText(content.getPinyin());
        mDarinUgTv.setText(content.getUyghur());
        // The counter pairs the one-based index with the full list size; the third of ten
        // sentences shows 3 and 10.
        currentCountTv.setText(currentIndex + "");
        totalCountTv.setText(getData().size() + "");
        // Both branches set title colour, background, bottom area and score area, because a
        // recycled holder keeps whatever the previous bind left.
        if (position == holder.getAbsoluteAdapterPosition()) {
            mDarinScoreLyt.setVisibility(View.GONE);
            mDarinTitleTv.setTextColor(context.getResources().getColor(R.color.app_orange));
            mandarinLyt.setBackgroundColor(context.getResources().getColor(R.color.white));
            bottomLyt.setVisibility(View.VISIBLE);
            // Null and empty word lists are treated alike, and the score area stays hidden for
            // both.
            if(content.getWordsBeanList() == null ||  content.getWordsBeanList().isEmpty()){
                mDarinScoreLyt.setVisibility(View.GONE);
            }else {
                mDarinScoreLyt.setVisibility(View.VISIBLE);
                String s = "جۈملىگە قويۇلغان نومۇر : "+ AppUtils.formatOneDecimal(content.getPronAccuracy());
                mDarinScore.setText(s);
                // A new nested adapter is built over the sentence's own word list each time the
                // expanded row is bound.
                flexBoxRecyclerView.setAdapter(new BaseQuickAdapter<MandarinSentenceBean.WordsBean, BaseViewHolder>(R.layout.mandarin_sentence_word_item, content.getWordsBeanList()) {
                    @Override
                    protected void convert(BaseViewHolder holder, MandarinSentenceBean.WordsBean item) {
                        TextView textView = holder.getView(R.id.zhTv);
                        TextView zhNumber = holder.getView(R.id.zhNumberTv);
                        textView.setText(item.getWord());
                        // The word accuracy is rounded to a whole number, and only results above
                        // 97 use edit_hit_color. For example, 97.4 rounds to 97 and shows in
                        // app_red, while 97.5 rounds to 98 and shows in the hit colour.
                        long number = Math.round(item.getPronAccuracy());
                        zhNumber.setText(number + "");
                        if(number> 97){
                            textView.setTextColor(context.getResources().getColor(R.color.edit_hit_color));
                            zhNumber.setTextColor(context.getResources().getColor(R.color.edit_hit_color));
                        }else {
                            textView.setTextColor(context.getResources().getColor(R.color.app_red));
                            zhNumber.setTextColor(context.getResources().getColor(R.color.app_red));
                        }
                    }
                });
            }
        } else {
            mDarinTitleTv.setTextColor(context.getResources().getColor(R.color.app_text_color));
            mandarinLyt.setBackgroundColor(context.getResources().getColor(R.color.mandarin_bg_color));
            bottomLyt.setVisibility(View.GONE);
            mDarinScoreLyt.setVisibility(View.GONE);
            // Collapsed rows use app_blue for a finished sentence and the normal text colour
            // otherwise.
            if(content.isFinish()){
                mDarinTitleTv.setTextColor(context.getResources().getColor(R.color.app_blue));
            }else {
                mDarinTitleTv.setTextColor(context.getResources().getColor(R.color.app_text_color));
            }

        }

    }

    /**
     * Only stores the position. Rows show their new state once the adapter is notified, and this
     * method does not notify it.
     */
    public void itemClickRefresh(int position){
        this.position = position;
    }
}
