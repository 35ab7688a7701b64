/*
 * Shows pronunciation score cards of four kinds and picks the layout from each ScoreMultiData
 * item's type. Every card shows the score with a fixed suffix. Type 0 fills a 10-column grid of
 * single pinyin/character cells, and type 1 fills a 4-column grid of multi-word PinyinTextView
 * cells. Types 2 and 3 build wrapping columns of pinyin over character by hand, from the read list
 * and the speak list, under a fixed label. Every word is colored through accuracyLevel, whose
 * three levels map to the same three colors in all four card kinds.
 */
package app.adapter;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.ScoreMultiData;
import com.cyredor.vellavio.bean.ScoreResultsBean;
import com.cyredor.vellavio.utils.DensityUtils;
import com.cyredor.vellavio.view.AutoWrapLineLayout;
import com.cyredor.vellavio.view.pinyintextview.PinyinTextView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import org.xutils.common.util.DensityUtil;

public class ScoreAdapter extends BaseMultiItemQuickAdapter<ScoreMultiData, BaseViewHolder> {

    /**
     * A scratch list reused by every type-1 cell bind: it is filled with one colored item per
     * word, passed to the text view, then cleared before the next cell.
     */
    private final ArrayList<PinyinTextView.PinyinItem> selectedWords;

    public ScoreAdapter() {
        selectedWords = new ArrayList<>();
        //添加不同布局类型
        addItemType(0, R.layout.item_score);
        addItemType(1, R.layout.item_score_2);
        addItemType(2, R.layout.item_score_3);
        addItemType(3, R.layout.item_score_3);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, final ScoreMultiData bean) {
        //设置分数
        holder.setText(R.id.score1, bean.getScore() + "分");
        // The holder's view type matches the layout chosen for this item, so each case reads only
        // the list that belongs to its type.
        switch (holder.getItemViewType()) {
            case 0:
                RecyclerView recyclerView1 = holder.getView(R.id.recycler_score);
                // A new layout manager and nested adapter are created on every bind, so a recycled
                // holder always shows the current item's mono_list and not the previous one.
                recyclerView1.setLayoutManager(new GridLayoutManager(getContext(), 10));
                recyclerView1.setAdapter(new BaseQuickAdapter<ScoreResultsBean.DataBean.AnswerDataBean.Subject1Bean, BaseViewHolder>
                        (R.layout.item_score_4, bean.getMono_list()) {
                    @Override
                    protected void convert(@NonNull BaseViewHolder holder, ScoreResultsBean.DataBean.AnswerDataBean.Subject1Bean item) {
                        TextView score_pinyin = holder.getView(R.id.pinyin_text);
                        TextView score_words = holder.getView(R.id.pinyin_word_text);
                        // Level 1 uses color_23, level 2 uses color_29 and level 3 uses color_26
                        // for both the pinyin and the word; every case below repeats the same
                        // mapping.
                        if (accuracyLevel(item.getPronAccuracy()) == 1) {
                            score_pinyin.setTextColor(getContext().getResources().getColor(R.color.color_23));
                            score_words.setTextColor(getContext().getResources().getColor(R.color.color_23));
                        } else if (accuracyLevel(item.getPronAccuracy()) == 2) {
                            score_pinyin.setTextColor(getContext().getResources().getColor(R.color.color_29));
                            score_words.setTextColor(getContext().getResources().getColor(R.color.color_29));
                        } else {
                            score_pinyin.setTextColor(getContext().getResources().getColor(R.color.color_26));
                            score_words.setTextColor(getContext().getResources().getColor(R.color.color_26));
                        }
                        score_pinyin.setText(item.getPinyin());
                        score_words.setText(item.getWord());
                    }
                });
                break;
            case 1:
                RecyclerView recyclerView2 = holder.getView(R.id.recycler_score);
                // Four columns here, and each cell renders one list of words in a single
                // PinyinTextView.
                recyclerView2.setLayoutManager(new GridLayoutManager(getContext(), 4));
                recyclerView2.setAdapter(new BaseQuickAdapter<List<ScoreResultsBean.DataBean.AnswerDataBean.Subject2Bean>, BaseViewHolder>
                        (R.layout.item_score_5, bean.getMulti_list()) {
                    @Override
                    protected void convert(@NonNull BaseViewHolder holder, List<ScoreResultsBean.DataBean.AnswerDataBean.Subject2Bean> item) {
                        final PinyinTextView textView = holder.getView(R.id.score_word);
                        // Each word of the cell becomes one PinyinItem whose word and pinyin share
                        // a color from its level; for example, accuracies 0, 65 and 92 give
                        // color_23, color_29 and color_26.
                        for (int i = 0; i < item.size(); i++) {
                            if (accuracyLevel(item.get(i).getPronAccuracy()) == 1) {
                                selectedWords.add(new PinyinTextView.PinyinItem(item.get(i).getWord(), getContext().getResources().getColor(R.color.color_23),
                                        item.get(i).getPinyin(), getContext().getResources().getColor(R.color.color_23)));
                            } else if (accuracyLevel(item.get(i).getPronAccuracy()) == 2) {
                                selectedWords.add(new PinyinTextView.PinyinItem(item.get(i).getWord(), getContext().getResources().getColor(R.color.color_29),
                                        item.get(i).getPinyin(), getContext().getResources().getColor(R.color.color_29)));
                            } else {
                                selectedWords.add(new PinyinTextView.PinyinItem(item.get(i).getWord(), getContext().getResources().getColor(R.color.color_26),
                                        item.get(i).getPinyin(), getContext().getResources().getColor(R.color.color_26)));
                            }
                        }
                        textView.setPinyinItems(selectedWords, 2);
                        // Clearing after the hand-off empties the shared list, so the next cell's
                        // words do not pile onto this cell's.
                        selectedWords.clear();
                    }
                });
                break;
            case 2:
                //设置类型
                holder.setText(R.id.score_type, "短文朗读");
                AutoWrapLineLayout autoWrapLineLayout1 = holder.getView(R.id.auto_linear);
                autoWrapLineLayout1.setFillMode(1);
                autoWrapLineLayout1.removeAllViews();
                // The layout is emptied before views are added, so a recycled holder does not keep
                // the columns from its last bind.
                for (int i = 0; i < bean.getRead_list().size(); i++) {
                    LinearLayout linearLayout = new LinearLayout(getContext());
                    // Orientation 1 is LinearLayout.VERTICAL, so each column stacks the pinyin
                    // view above the word view.
                    linearLayout.setOrientation(1);

                    TextView tv1 = new TextView(getContext());
                    tv1.setText(bean.getRead_list().get(i).getPinyin());
                    tv1.setGravity(Gravity.CENTER);
                    // getDimensionPixelSize returns pixels, but setTextSize(float) expects sp, so
                    // the dimension is converted back with px2sp; the pinyin view and the word
                    // view use different dimens.
                    tv1.setTextSize(DensityUtils.px2sp(getContext(), getContext().getResources().getDimensionPixelSize(R.dimen.dimen_191)));

                    TextView tv2 = new TextView(getContext());
                    tv2.setText(bean.getRead_list().get(i).getWord());
                    tv2.setGravity(Gravity.CENTER);
                    tv2.setTextSize(DensityUtils.px2sp(getContext(), getContext().getResources().getDimensionPixelSize(R.dimen.dimen_195)));

                    // The accuracy picks one color that is shared by the pinyin view and the word
                    // view of this column.
                    if (accuracyLevel(bean.getRead_list().get(i).getPronAccuracy()) == 1) {
                        tv1.setTextColor(getContext().getResources().getColor(R.color.color_23));
                        tv2.setTextColor(getContext().getResources().getColor(R.color.color_23));
                    } else if (accuracyLevel(bean.getRead_list().get(i).getPronAccuracy()) == 2) {
                        tv1.setTextColor(getContext().getResources().getColor(R.color.color_29));
                        tv2.setTextColor(getContext().getResources().getColor(R.color.color_29));
                    } else {
                        tv1.setTextColor(getContext().getResources().getColor(R.color.color_26));
                        tv2.setTextColor(getContext().getResources().getColor(R.color.color_26));
                    }

                    linearLayout.addView(tv1);
                    linearLayout.addView(tv2);
                    // Two dp of horizontal padding on each view keeps neighboring columns apart
                    // inside the wrapping layout.
                    tv1.setPadding(DensityUtil.dip2px(2), 0, DensityUtil.dip2px(2), 0);
                    tv2.setPadding(DensityUtil.dip2px(2), 0, DensityUtil.dip2px(2), 0);

                    // Columns are added in list order, so the wrap layout shows the words in the
                    // same order as read_list.
                    autoWrapLineLayout1.addView(linearLayout);
                }
                break;
            case 3:
                //设置类型
                holder.setText(R.id.score_type, "命题说话");
                // Built the same way as the read card, but the columns come from speak_list.
                AutoWrapLineLayout autoWrapLineLayout = holder.getView(R.id.auto_linear);
                autoWrapLineLayout.setFillMode(1);
                autoWrapLineLayout.removeAllViews();
                // An empty speak_list leaves the wrap layout empty after the clear above.
                for (int i = 0; i < bean.getSpeak_list().size(); i++) {
                    LinearLayout linearLayout = new LinearLayout(getContext());
                    linearLayout.setOrientation(1);

                    TextView tv1 = new TextView(getContext());
                    tv1.setText(bean.getSpeak_list().get(i).getPinyin());
                    tv1.setGravity(Gravity.CENTER);
                    tv1.setTextSize(DensityUtils.px2sp(getContext(), getContext().getResources().getDimensionPixelSize(R.dimen.dimen_191)));

                    TextView tv2 = new TextView(getContext());
                    tv2.setText(bean.getSpeak_list().get(i).getWord());
                    tv2.setGravity(Gravity.CENTER);
                    tv2.setTextSize(DensityUtils.px2sp(getContext(), getContext().getResources().getDimensionPixelSize(R.dimen.dimen_195)));

                    if (accuracyLevel(bean.getSpeak_list().get(i).getPronAccuracy()) == 1) {
                        tv1.setTextColor(getContext().getResources().getColor(R.color.color_23));
                        tv2.setTextColor(getContext().getResources().getColor(R.color.color_23));
                    } else if (accuracyLevel(bean.getSpeak_list().get(i).getPronAccuracy()) == 2) {
                        tv1.setTextColor(getContext().getResources().getColor(R.color.color_29));
                        tv2.setTextColor(getContext().getResources().getColor(R.color.color_29));
                    } else {
                        tv1.setTextColor(getContext().getResources().getColor(R.color.color_26));
                        tv2.setTextColor(getContext().getResources().getColor(R.color.color_26));
                    }

                    linearLayout.addView(tv1);
                    linearLayout.addView(tv2);
                    tv1.setPadding(DensityUtil.dip2px(2), 0, DensityUtil.dip2px(2), 0);
                    tv2.setPadding(DensityUtil.dip2px(2), 0, DensityUtil.dip2px(2), 0);

                    autoWrapLineLayout.addView(linearLayout);
                }
                break;
        }
    }

    /**
     * 准确度等级：小于等于 0 为 1，小于 80 为 2，其余为 3
     */
    public int accuracyLevel(double accuracy) {
        // For example, 0 or -5 gives 1, 79.9 gives 2, and 80 or 100 gives 3; NaN fails every
        // comparison and returns 3.
        if (accuracy <= 0) {
            return 1;
        } else if (accuracy > 0 && accuracy < 80) {
            return 2;
        } else {
            return 3;
        }
    }

}
