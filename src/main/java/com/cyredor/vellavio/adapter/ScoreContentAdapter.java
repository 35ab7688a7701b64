/*
 * Shows score results as a list of sections, each with its score and a body chosen by item type.
 * The body is a 10-column grid of single characters, a 4-column grid of word groups, or wrapping
 * columns built in code for the read and speak lists. Each character is colored by the band
 * getNumberType gives its pronunciation accuracy: orange for band 1, yellow for band 2 and the
 * normal text color otherwise. Each bind builds a new inner adapter or new child views, so nothing
 * from a recycled row carries over. The tokens list is shared scratch space that is emptied after
 * each use.
 */
package com.cyredor.vellavio.adapter;

import android.annotation.SuppressLint;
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
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

public class ScoreContentAdapter extends BaseMultiItemQuickAdapter<ScoreMultiData, BaseViewHolder> {
    /**
     * Scratch list reused by every word-group cell: it is filled for one cell, passed to the view,
     * then cleared, so it must be empty whenever a cell starts filling it.
     */
    private final ArrayList<PinyinTextView.Token> tokens = new ArrayList<>();

    public ScoreContentAdapter() {
        // The item's type value picks the layout; types 2 and 3 share one layout and differ only
        // in the header title and in the list they read.
        addItemType(0, R.layout.score_content_mono_item);
        addItemType(1, R.layout.score_content_multi_item);
        addItemType(2, R.layout.score_content_speak_read_item);
        addItemType(3, R.layout.score_content_speak_read_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ScoreMultiData item) {
        TextView scoreTv = holder.getView(R.id.scoreTv);
        // The score is shown followed by a fixed suffix character.
        scoreTv.setText(item.getScore() + "分");

        // Type 0 and 1 rows replace the inner RecyclerView's layout manager and adapter on every
        // bind, so a recycled row shows only the new item's data.
        switch (holder.getItemViewType()) {
            case 0:
                RecyclerView contentList0 = holder.getView(R.id.contentList);
                // Ten cells per grid row, each showing one character and its pinyin from the mono
                // list.
                contentList0.setLayoutManager(new GridLayoutManager(getContext(), 10));
                contentList0.setAdapter(new BaseQuickAdapter<ScoreResultsBean.DataBean.AnswerDataBean.Subject1Bean, BaseViewHolder>(R.layout.score_mono_child_item, item.getMono_list()) {
                    @Override
                    protected void convert(@NonNull BaseViewHolder holder, ScoreResultsBean.DataBean.AnswerDataBean.Subject1Bean item) {
                        TextView pinyinTv = holder.getView(R.id.pinyinTv);
                        TextView zhTv = holder.getView(R.id.zhTv);
                        // Example: a pronAccuracy of 0 gives band 1 and orange, 65 gives band 2
                        // and yellow, and 92 gives band 3 and the normal text color.
                        if (getNumberType(item.getPronAccuracy()) == 1) {
                            pinyinTv.setTextColor(getContext().getResources().getColor(R.color.app_orange));
                            zhTv.setTextColor(getContext().getResources().getColor(R.color.app_orange));
                        } else if (getNumberType(item.getPronAccuracy()) == 2) {
                            pinyinTv.setTextColor(getContext().getResources().getColor(R.color.app_yellow));
                            zhTv.setTextColor(getContext().getResources().getColor(R.color.app_yellow));
                        } else {
                            pinyinTv.setTextColor(getContext().getResources().getColor(R.color.app_text_color));
                            zhTv.setTextColor(getContext().getResources().getColor(R.color.app_text_color));
                        }
                        pinyinTv.setText(item.getPinyin());
                        zhTv.setText(item.getWord());
                    }
                });
                break;
            case 1:
                RecyclerView contentList = holder.getView(R.id.contentList);
                // Four cells per grid row; each cell is one list of characters drawn together in a
                // single PinyinTextView.
                contentList.setLayoutManager(new GridLayoutManager(getContext(), 4));
                contentList.setAdapter(new BaseQuickAdapter<List<ScoreResultsBean.DataBean.AnswerDataBean.Subject2Bean>, BaseViewHolder>(R.layout.score_multi_child_item, item.getMulti_list()) {
                    @SuppressLint("UseCompatLoadingForColorStateLists")
                    @Override
                    protected void convert(@NonNull BaseViewHolder holder, List<ScoreResultsBean.DataBean.AnswerDataBean.Subject2Bean> subject2Beans) {
                        PinyinTextView ptvContent = holder.getView(R.id.ptv_content);

                        // One token per character, carrying its word and pinyin, both painted in
                        // the same band color.
                        for (int j = 0; j < subject2Beans.size(); j++) {
                            if (getNumberType(subject2Beans.get(j).getPronAccuracy()) == 1) {
                                tokens.add(new PinyinTextView.Token(subject2Beans.get(j).getWord(), getContext().getResources().getColor(R.color.app_orange), subject2Beans.get(j).getPinyin(), getContext().getResources().getColor(R.color.app_orange)));
                            } else if (getNumberType(subject2Beans.get(j).getPronAccuracy()) == 2) {
                                tokens.add(new PinyinTextView.Token(subject2Beans.get(j).getWord(), getContext().getResources().getColor(R.color.app_yellow), subject2Beans.get(j).getPinyin(), getContext().getResources().getColor(R.color.app_yellow)));
                            } else {
                                tokens.add(new PinyinTextView.Token(subject2Beans.get(j).getWord(), getContext().getResources().getColor(R.color.app_text_color), subject2Beans.get(j).getPinyin(), getContext().getResources().getColor(R.color.app_text_color)));
                            }
                        }
                        ptvContent.setPinyinTextByTokens(tokens, 2);
                        // Cleared after the tokens are handed over; otherwise the next cell would
                        // also draw this cell's characters.
                        tokens.clear();
                    }
                });
                break;
            case 2:
                TextView headerTitleTv = holder.getView(R.id.headerTitleTv);
                // Types 2 and 3 share this layout, so the title is set on every bind to match the
                // type.
                headerTitleTv.setText("短文朗读");
                AutoWrapLineLayout flexLyt = holder.getView(R.id.flexLyt);
                // Old children are removed first, so rebinding a recycled view does not add
                // more columns.
                flexLyt.removeAllViews();
                flexLyt.setFillMode(1);

                // Each entry becomes a vertical LinearLayout holding its pinyin above its
                // character, added to the wrapping layout in list order.
                for (int i = 0; i < item.getRead_list().size(); i++) {
                    LinearLayout linearLayout = new LinearLayout(getContext());
                    linearLayout.setOrientation(LinearLayout.VERTICAL);

                    TextView pinyinTv = new TextView(getContext());
                    pinyinTv.setText(item.getRead_list().get(i).getPinyin());
                    pinyinTv.setGravity(Gravity.CENTER);
                    // TextView.setTextSize(float) takes sp, so the dimension's pixel size is
                    // converted back to sp; passing the pixel value directly would scale the text
                    // a second time on dense screens.
                    pinyinTv.setTextSize(DensityUtils.px2sp(getContext(), getContext().getResources().getDimensionPixelSize(R.dimen.sp_10)));

                    TextView zhTv = new TextView(getContext());
                    zhTv.setText(item.getRead_list().get(i).getWord());
                    zhTv.setGravity(Gravity.CENTER);
                    zhTv.setTextSize(DensityUtils.px2sp(getContext(), getContext().getResources().getDimensionPixelSize(R.dimen.sp_14)));

                    // Same banding as the grid cells: orange for band 1, yellow for band 2 and the
                    // normal text color for band 3.
                    if (getNumberType(item.getRead_list().get(i).getPronAccuracy()) == 1) {
                        pinyinTv.setTextColor(getContext().getResources().getColor(R.color.app_orange));
                        zhTv.setTextColor(getContext().getResources().getColor(R.color.app_orange));
                    } else if (getNumberType(item.getRead_list().get(i).getPronAccuracy()) == 2) {
                        pinyinTv.setTextColor(getContext().getResources().getColor(R.color.app_yellow));
                        zhTv.setTextColor(getContext().getResources().getColor(R.color.app_yellow));
                    } else {
                        pinyinTv.setTextColor(getContext().getResources().getColor(R.color.app_text_color));
                        zhTv.setTextColor(getContext().getResources().getColor(R.color.app_text_color));
                    }

                    linearLayout.addView(pinyinTv);
                    linearLayout.addView(zhTv);
                    // Two dp of side padding on both lines keeps neighbouring columns apart in the
                    // wrapping layout.
                    pinyinTv.setPadding(DensityUtil.dip2px(2), 0, DensityUtil.dip2px(2), 0);
                    zhTv.setPadding(DensityUtil.dip2px(2), 0, DensityUtil.dip2px(2), 0);
                    flexLyt.addView(linearLayout);
                }
                break;
            case 3:
                TextView headerTitleTv3 = holder.getView(R.id.headerTitleTv);
                // Same steps as the read list, but built from getSpeak_list under its own title.
                headerTitleTv3.setText("命题说话");
                AutoWrapLineLayout flexLyt3 = holder.getView(R.id.flexLyt);
                // As in the read list, clearing first keeps a recycled row from gaining extra
                // columns.
                flexLyt3.removeAllViews();
                flexLyt3.setFillMode(1);

                for (int i = 0; i < item.getSpeak_list().size(); i++) {
                    LinearLayout linearLayout = new LinearLayout(getContext());
                    linearLayout.setOrientation(LinearLayout.VERTICAL);

                    TextView pinyinTv = new TextView(getContext());
                    pinyinTv.setText(item.getSpeak_list().get(i).getPinyin());
                    pinyinTv.setGravity(Gravity.CENTER);
                    pinyinTv.setTextSize(DensityUtils.px2sp(getContext(), getContext().getResources().getDimensionPixelSize(R.dimen.sp_10)));

                    TextView zhTv = new TextView(getContext());
                    zhTv.setText(item.getSpeak_list().get(i).getWord());
                    zhTv.setGravity(Gravity.CENTER);
                    zhTv.setTextSize(DensityUtils.px2sp(getContext(), getContext().getResources().getDimensionPixelSize(R.dimen.sp_14)));

                    if (getNumberType(item.getSpeak_list().get(i).getPronAccuracy()) == 1) {
                        pinyinTv.setTextColor(getContext().getResources().getColor(R.color.app_orange));
                        zhTv.setTextColor(getContext().getResources().getColor(R.color.app_orange));
                    } else if (getNumberType(item.getSpeak_list().get(i).getPronAccuracy()) == 2) {
                        pinyinTv.setTextColor(getContext().getResources().getColor(R.color.app_yellow));
                        zhTv.setTextColor(getContext().getResources().getColor(R.color.app_yellow));
                    } else {
                        pinyinTv.setTextColor(getContext().getResources().getColor(R.color.app_text_color));
                        zhTv.setTextColor(getContext().getResources().getColor(R.color.app_text_color));
                    }

                    linearLayout.addView(pinyinTv);
                    linearLayout.addView(zhTv);
                    pinyinTv.setPadding(DensityUtil.dip2px(2), 0, DensityUtil.dip2px(2), 0);
                    zhTv.setPadding(DensityUtil.dip2px(2), 0, DensityUtil.dip2px(2), 0);
                    flexLyt3.addView(linearLayout);
                }
                break;
        }
    }


    // 1: no score, 2: below 80, 3: 80 and above
    public int getNumberType(double score) {
        // Bounds: 0 and any negative score fall into 1, values such as 0.5 and 79.9 into 2, and
        // exactly 80 or more into 3; a NaN score fails both comparisons and lands in 3.
        int type;
        if (score <= 0) {
            type = 1;
        } else if (score > 0 && score < 80) {
            type = 2;
        } else {
            type = 3;
        }
        return type;
    }
}
