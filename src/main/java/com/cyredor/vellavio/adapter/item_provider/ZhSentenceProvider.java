/*
 * Binds a home-list row of view type 1 that shows a text block and a grid of Chinese characters
 * with their pinyin, and routes taps on them to an OnHomeItemClickListener. The grid is rebuilt on
 * every bind: a header with a play button sits at child 0, followed by one vertical column per
 * pinyin entry. A tap on a column highlights every column in the same segment, sends that
 * segment's text to the listener, and clears the highlight a second later. The touch listener
 * stores the last press position in provider fields, and the long-click handler reads it back.
 */
package com.cyredor.vellavio.adapter.item_provider;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.HomeBean;
import com.cyredor.vellavio.listener.OnHomeItemClickListener;
import com.cyredor.vellavio.utils.AppUtils;
import com.cyredor.vellavio.utils.DensityUtils;
import com.cyredor.vellavio.view.AutoWrapLineLayout;
import com.cyredor.vellavio.view.OneDoubleClickListener;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.xutils.common.util.DensityUtil;

import pl.droidsonroids.gif.GifImageView;

public class ZhSentenceProvider extends BaseItemProvider<HomeBean> {


    public static final String tagStr = "程序";
    /**
     * Only the split and human-translation handlers check this for null; every other handler calls
     * it directly, so it must be set before the user interacts with a bound row.
     */
    private OnHomeItemClickListener onHomeItemClickListener;
    /**
     * Last ACTION_DOWN position on the text view, in that view's own pixels. There is one pair per
     * provider rather than per row, so it holds the most recent press on any row.
     */
    private int mDownX;
    private int mDownY;

    /**
     * Views are recycled between items, so every visibility here is set in both branches and the
     * pinyin grid is cleared before it is rebuilt.
     */
    @Override
    public void convert(BaseViewHolder helper, HomeBean homeBean) {
        UIText itemUgTv = helper.getView(R.id.itemUgTv);
        AutoWrapLineLayout itemPiyinLyt = helper.getView(R.id.itemPiyinLyt);
        GifImageView playIv = helper.getView(R.id.playIv);
        ProgressBar audioLoading = helper.getView(R.id.audioLoading);
        RelativeLayout ugLyt = helper.getView(R.id.ugLyt);
        UIText lineView = helper.getView(R.id.lineView);
        itemUgTv.setText(AppUtils.onSpanText(context, homeBean.getUg_text()));
        // An empty text hides both the text block and its divider, so no blank frame is left in
        // the row.
        if (!homeBean.getUg_text().isEmpty()) {
            ugLyt.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
        } else {
            lineView.setVisibility(View.GONE);
            ugLyt.setVisibility(View.GONE);
        }
        itemUgTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                //获取到手指处的横坐标和纵坐标
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mDownX = (int) event.getX();
                    mDownY = (int) event.getY();
                }
                // Returning false only records the position and lets the event go on to the
                // long-click and click listeners below.
                return false;
            }
        });
        itemUgTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                onHomeItemClickListener.onLongClickListener(homeBean.getUg_text(), itemUgTv, mDownX, mDownY, helper.getAbsoluteAdapterPosition());
                // Returning true consumes the long press, so Android does not also perform a click
                // when the finger lifts.
                return true;
            }
        });

        OneDoubleClickListener.setOneDoubleClickListener oneDoubleClickListener2 = new OneDoubleClickListener.setOneDoubleClickListener() {
            @Override
            public void oneClick() {
                // The tag "zhTypeText" and mode 0 mark this as the text-block audio, unlike the
                // header button, which passes "zhPinyinList" and 1.
                onHomeItemClickListener.onAudioPlayClick(homeBean.getUg_text(), helper.getAbsoluteAdapterPosition(), playIv, audioLoading, "zhTypeText", 0);
            }

            @Override
            public void onDouble() {
                // A double tap on the text passes the text with a null bean and mode 0; the grid's
                // double tap passes the bean with null text and mode 1.
                onHomeItemClickListener.onDoubleClick(homeBean.getUg_text(), null, 0, helper.getAbsoluteAdapterPosition());
            }
        };
        itemUgTv.setOnClickListener(new OneDoubleClickListener(oneDoubleClickListener2));

        LinearLayout humanTranslationLyt = helper.getView(R.id.humanTranslationLyt);
        LinearLayout splitLyt = helper.getView(R.id.splitLyt);
        View linerV = helper.getView(R.id.linerV);
        if (homeBean.getSplitDictData() != null && !homeBean.getSplitDictData().isEmpty()) {
            splitLyt.setVisibility(View.VISIBLE);
            splitLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onHomeItemClickListener != null) {
                        onHomeItemClickListener.onSplitClick(homeBean.getSplitDictData());
                    }
                }
            });
        } else {
            splitLyt.setVisibility(View.GONE);
        }
        if (homeBean.isShowHumanTranslation()) {
            humanTranslationLyt.setVisibility(View.VISIBLE);
            humanTranslationLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onHomeItemClickListener != null) {
                        onHomeItemClickListener.onHumanTranslationClick(homeBean.getZh_text());
                    }
                }
            });
        } else {
            humanTranslationLyt.setVisibility(View.GONE);
        }
        // The divider between the split and human-translation entries is shown only when both are
        // visible, which repeats the two conditions above.
        if (homeBean.isShowHumanTranslation() && homeBean.getSplitDictData() != null && !homeBean.getSplitDictData().isEmpty()) {
            linerV.setVisibility(View.VISIBLE);
        } else {
            linerV.setVisibility(View.GONE);
        }


        itemPiyinLyt.setFillMode(1);
        // The recycled layout still holds the previous item's columns. After clearing, the header
        // is added first, so pinyin entry i ends up at child i + 1.
        itemPiyinLyt.removeAllViews();
        itemPiyinLyt.addView(itemHeaderView());
        for (int i = 0; i < homeBean.getPnyins().size(); i++) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            TextView pyTv = new TextView(getContext());
            pyTv.setText(homeBean.getPnyins().get(i).getPy());
            pyTv.setTextColor(getContext().getResources().getColor(R.color.pinyin_color));
            pyTv.setGravity(Gravity.CENTER);
            // The dimension is read in pixels and converted back to sp, because setTextSize(float)
            // treats its argument as sp.
            int df = getContext().getResources().getDimensionPixelSize(R.dimen.sp_10);
            pyTv.setTextSize(DensityUtils.px2sp(getContext(), df));

            TextView zhTv = new TextView(getContext());
            zhTv.setText(homeBean.getPnyins().get(i).getZh());
            zhTv.setGravity(Gravity.CENTER);
            zhTv.setTextColor(getContext().getResources().getColor(R.color.app_orange));
            int df2 = getContext().getResources().getDimensionPixelSize(R.dimen.sp_14);
            zhTv.setTextSize(DensityUtils.px2sp(getContext(), df2));

            linearLayout.addView(pyTv);
            linearLayout.addView(zhTv);
            pyTv.setPadding(DensityUtil.dip2px(2), 0, DensityUtil.dip2px(2), 0);
            zhTv.setPadding(DensityUtil.dip2px(2), 0, DensityUtil.dip2px(2), 0);
            itemPiyinLyt.addView(linearLayout);

            // The anonymous listener needs an effectively final copy of the loop index.
            int currentIndex = i;
            OneDoubleClickListener.setOneDoubleClickListener oneDoubleClickListener = new OneDoubleClickListener.setOneDoubleClickListener() {
                public void oneClick() {
                    // Entries that share a tag form one segment, and the tag is also the segment's
                    // index into getSplit_list. For example, if entries 2 and 3 both have tag 1,
                    // tapping either one highlights children 3 and 4 and sends split_list[1].
                    int tagState = homeBean.getPnyins().get(currentIndex).getTag();
                    String splitStr = homeBean.getSplit_list().get(homeBean.getPnyins().get(currentIndex).getTag());
                    for (int j = 0; j < homeBean.getPnyins().size(); j++) {
                        // Children are offset by one to skip the header. If a child is missing,
                        // the method returns without scheduling the reset or the callback.
                        if (itemPiyinLyt.getChildAt(j + 1) != null) {
                            if (tagState == homeBean.getPnyins().get(j).getTag()) {
                                itemPiyinLyt.getChildAt(j + 1).setBackgroundColor(Color.parseColor("#e0e0e0"));
                            } else {
                                itemPiyinLyt.getChildAt(j + 1).setBackgroundColor(App.getContext().getResources().getColor(R.color.transparent));
                            }
                        } else {
                            return;
                        }
                    }
                    // The highlight is cleared about 1000 ms after the tap, whichever segment was
                    // chosen.
                    linearLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < homeBean.getPnyins().size(); i++) {
                                if (itemPiyinLyt.getChildAt(i + 1) != null) {
                                    itemPiyinLyt.getChildAt(i + 1).setBackgroundColor(App.getContext().getResources().getColor(R.color.transparent));
                                } else {
                                    break;
                                }
                            }
                        }
                    }, 1000);
                    // The segment text reaches the listener about 50 ms after the tap, well before
                    // the highlight is cleared.
                    linearLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onHomeItemClickListener.onClick(splitStr);
                        }
                    }, 50);
                }

                @Override
                public void onDouble() {
                    onHomeItemClickListener.onDoubleClick(null, homeBean, 1, helper.getAbsoluteAdapterPosition());
                }
            };
            linearLayout.setOnClickListener(new OneDoubleClickListener(oneDoubleClickListener));
            linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // No press position is tracked for columns, so the view's pivot, which is its
                    // centre unless changed, stands in as the anchor. Because this returns false,
                    // a click still fires when the finger lifts.
                    onHomeItemClickListener.onLongClickListener(homeBean.getZh_text(), v, (int) v.getPivotX(), (int) v.getPivotY(), helper.getAbsoluteAdapterPosition());
                    return false;
                }
            });
        }
        // The play button and its spinner belong to the header inflated above, so they are looked
        // up inside the grid. The icon is reset to the gray play image on each bind.
        GifImageView zhPlayIv = itemPiyinLyt.findViewById(R.id.zhPlayIv);
        ProgressBar zhAudioLoading = itemPiyinLyt.findViewById(R.id.zhAudioLoading);
        zhPlayIv.setImageResource(R.drawable.ic_gray_play);
        zhPlayIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHomeItemClickListener.onAudioPlayClick(homeBean.getZh_text(), helper.getAbsoluteAdapterPosition(), zhPlayIv, zhAudioLoading, "zhPinyinList", 1);
            }
        });

        // Only double taps on the grid background do anything; a single tap there is ignored.
        OneDoubleClickListener.setOneDoubleClickListener oneDoubleClickListener3 = new OneDoubleClickListener.setOneDoubleClickListener() {
            @Override
            public void onDouble() {
                onHomeItemClickListener.onDoubleClick(null, homeBean, 1, helper.getAbsoluteAdapterPosition());
            }

            @Override
            public void oneClick() {

            }
        };
        itemPiyinLyt.setOnClickListener(new OneDoubleClickListener(oneDoubleClickListener3));
    }


    /**
     * A new header is inflated on each bind because removeAllViews discarded the previous one.
     */
    private View itemHeaderView() {
        return View.inflate(context, R.layout.zh_audio_header_item, null);
    }

    public void setOnHomeItemClickListener(OnHomeItemClickListener onHomeItemClickListener) {
        this.onHomeItemClickListener = onHomeItemClickListener;
    }

    @Override
    public int getItemViewType() {
        // The multi-type adapter sends items of type 1 to this provider, so this value must match
        // the type those items report.
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_list_item_zh;
    }
}
