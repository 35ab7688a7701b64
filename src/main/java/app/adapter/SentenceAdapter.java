/*
 * Binds practice sentences with their text, pinyin, Uyghur translation and a one-based index next
 * to the list size. The selected row is highlighted and expanded, and if its sentence has word
 * results it also shows the sentence score and a nested word list colored by each word's score.
 * convert first looks up every view of the row into adapter fields and then calls bindSentence,
 * which reads those fields, so the fields always refer to the row being bound.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.MandarinSentenceBean;
import com.cyredor.vellavio.bean.SentenceList;
import com.cyredor.vellavio.utils.FlexBoxRecyclerView;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class SentenceAdapter extends BaseQuickAdapter<SentenceList.SentenceContent, BaseViewHolder> {

    private Context context;

    public SentenceAdapter(Context context) {
        super(R.layout.layout_sentence_item);
        this.context = context;
    }

    private int selectedPosition;
    /**
     * This is the one-based index of the row being bound, computed in convert and shown by
     * bindSentence. For example, adapter position 2 shows 3.
     */
    private int position;

    private TextView sentenceTv;
    private TextView pinyinTv;
    private TextView indexTv;
    private TextView countTv;
    private UIText uyghurTv;
    private LinearLayout wordsLayout;
    private LinearLayout expandménr;
    private LinearLayout rowLayout;
    private FlexBoxRecyclerView flexBoxRecyclerView;
    private UIText precision;

    @Override
    protected void convert(BaseViewHolder helper, SentenceList.SentenceContent item) {
        position = helper.getAdapterPosition();
        position += 1;

        sentenceTv = helper.getView(R.id.sentence_tv);
        pinyinTv = helper.getView(R.id.sentence_pinyin_tv);
        uyghurTv = helper.getView(R.id.uygur_tv);
        indexTv = helper.getView(R.id.index_tv);
        countTv = helper.getView(R.id.count_tv);
        wordsLayout = helper.getView(R.id.words_layout);
        expandménr = helper.getView(R.id.layout_expand);
        rowLayout = helper.getView(R.id.sentence_layout);
        flexBoxRecyclerView = helper.getView(R.id.words_recycler_view);
        precision = helper.getView(R.id.precision);

        bindSentence(item, helper);
    }

    private void bindSentence(SentenceList.SentenceContent item, BaseViewHolder holder) {
        sentenceTv.setText(item.getText());
        pinyinTv.setText(item.getPinyin());
        uyghurTv.setText(item.getUyghur());
        indexTv.setText(position + "");
        // Every row shows the total number of sentences in the list next to its own index.
        countTv.setText(getData().size() + "");

        if (selectedPosition == holder.getAbsoluteAdapterPosition()) {
            wordsLayout.setVisibility(View.GONE);
            sentenceTv.setTextColor(context.getResources().getColor(R.color.color5));
            rowLayout.setBackgroundColor(context.getResources().getColor(R.color.colorHighlight));
            expandménr.setVisibility(View.VISIBLE);
            // A null or empty word list keeps the word panel hidden, so no score or word list
            // appears for that sentence even when it is selected.
            if (item.getWordsBeanList() == null || item.getWordsBeanList().isEmpty()) {
                wordsLayout.setVisibility(View.GONE);
            } else {
                wordsLayout.setVisibility(View.VISIBLE);
                // The sentence score is rounded to one decimal place by GeneralUtils before it is
                // shown.
                String accuracy = "جۈملىگە قويۇلغان نومۇر : " + GeneralUtils.roundToOneDecimal(item.getPronAccuracy());

                precision.setText(accuracy);

                // A new nested adapter holding the sentence's word list is created each time the
                // selected row is bound.
                flexBoxRecyclerView.setAdapter(new BaseQuickAdapter<MandarinSentenceBean.WordsBean, BaseViewHolder>(R.layout.layout_words_item, item.getWordsBeanList()) {
                    @Override
                    protected void convert(BaseViewHolder helper, MandarinSentenceBean.WordsBean item) {

                        TextView contentTv = helper.getView(R.id.content_tv);
                        TextView scoreTv = helper.getView(R.id.score_tv);

                        contentTv.setText(item.getWord());
                        // Each word's accuracy is rounded to a whole number, and only results
                        // above 97 turn green. A score of 97.4 rounds to 97 and keeps the other
                        // color, while 97.5 rounds to 98 and turns green.
                        long x=Math.round(item.getPronAccuracy());;
                        scoreTv.setText(x+"");

                        if (x>97){
                            contentTv.setTextColor(SentenceAdapter.this.context.getResources().getColor(R.color.colorGreen));
                            scoreTv.setTextColor(SentenceAdapter.this.context.getResources().getColor(R.color.colorGreen));
                        }else {
                            contentTv.setTextColor(SentenceAdapter.this.context.getResources().getColor(R.color.color3));
                            scoreTv.setTextColor(SentenceAdapter.this.context.getResources().getColor(R.color.color3));
                        }
                    }
                });
            }

        } else {
            // Unselected rows collapse both the expand area and the word panel. The text color set
            // here is replaced just below, depending on whether the sentence is finished.
            sentenceTv.setTextColor(context.getResources().getColor(R.color.colorAccent));
            rowLayout.setBackgroundColor(context.getResources().getColor(R.color.color8));
            expandménr.setVisibility(View.GONE);
            wordsLayout.setVisibility(View.GONE);

            if (item.isFinish()){
                sentenceTv.setTextColor(context.getResources().getColor(R.color.colorRed));
            }else {
                sentenceTv.setTextColor(context.getResources().getColor(R.color.colorAccent));
            }

        }
    }

    public void setSelectedPosition(int position) {
        // The adapter is not notified here, so the change shows only when the rows are next bound.
        this.selectedPosition = position;
    }
}
