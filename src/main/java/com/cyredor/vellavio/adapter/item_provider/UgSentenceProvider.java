/*
 * Binds the home list row of view type 0, which shows a Uyghur sentence, optional split and
 * human-translation buttons, and a wrap layout of pinyin-over-Chinese cells headed by a Chinese
 * audio play control. Every user action is forwarded to the OnHomeItemClickListener given through
 * setOnHomeItemClickListener. Most handlers call it directly, so it has to be set before rows can
 * be touched; only the split and human-translation handlers check it for null.
 * OneDoubleClickListener tells single taps from double taps: single taps play audio or send a
 * split segment, and double taps call onDoubleClick. Long presses pass a text, a view and a point,
 * taken either from the last down event on the Uyghur text or from a pinyin cell's pivot.
 */
package com.cyredor.vellavio.adapter.item_provider;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

public class UgSentenceProvider extends BaseItemProvider<HomeBean> {
    private int mDownX, mDownY; // private instance variable to record the coordinates of first touch
    /**
     * Receiver of all row actions; null until setOnHomeItemClickListener is called.
     */
    private OnHomeItemClickListener onHomeItemClickListener;

    public void setOnHomeItemClickListener(OnHomeItemClickListener onHomeItemClickListener) {
        this.onHomeItemClickListener = onHomeItemClickListener;
    }

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_list_item_ug;
    }

    @Override
    public void convert(BaseViewHolder helper, HomeBean item) {
        AutoWrapLineLayout itemPiyinLyt = helper.getView(R.id.itemPiyinLyt);
        UIText itemUgTv = helper.getView(R.id.itemUgTv);
        GifImageView playIv = helper.getView(R.id.playIv);
        ProgressBar audioLoading = helper.getView(R.id.audioLoading);

        // The spanned result is only for display; every callback below is given the raw getUg_text
        // string.
        itemUgTv.setText(AppUtils.onSpanText(context, item.getUg_text()));
        itemUgTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mDownX = (int) event.getX();
                    mDownY = (int) event.getY();
                }
                return false;
            }
        });
        itemUgTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // mDownX and mDownY hold the last ACTION_DOWN point recorded by the touch listener
                // above, which returns false so this long press can still fire.
                onHomeItemClickListener.onLongClickListener(item.getUg_text(), itemUgTv, mDownX, mDownY, helper.getAbsoluteAdapterPosition());
                return false;
            }
        });

        OneDoubleClickListener.setOneDoubleClickListener ugClickListener = new OneDoubleClickListener.setOneDoubleClickListener() {
            @Override
            public void oneClick() {
                // The type string and the 0 flag set this call apart from the Chinese header's
                // play call, which passes "ugPinyinList" and 1.
                onHomeItemClickListener.onAudioPlayClick(item.getUg_text(), helper.getAbsoluteAdapterPosition(), playIv, audioLoading, "ugTypeText", 0);
            }

            @Override
            public void onDouble() {
                onHomeItemClickListener.onDoubleClick(item.getUg_text(), null, 0, helper.getAbsoluteAdapterPosition());
            }
        };
        itemUgTv.setOnClickListener(new OneDoubleClickListener(ugClickListener));


        LinearLayout humanTranslationLyt = helper.getView(R.id.humanTranslationLyt);
        LinearLayout splitLyt = helper.getView(R.id.splitLyt);
        View linerV = helper.getView(R.id.linerV);
        // Each visibility is set in both branches because the holder may be reused from a row with
        // different data.
        if (item.getSplitDictData() == null || item.getSplitDictData().isEmpty()) {
            splitLyt.setVisibility(View.GONE);
        } else {
            splitLyt.setVisibility(View.VISIBLE);
            splitLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onHomeItemClickListener != null) {
                        onHomeItemClickListener.onSplitClick(item.getSplitDictData());
                    }
                }
            });
        }
        if (item.isShowHumanTranslation()) {
            humanTranslationLyt.setVisibility(View.VISIBLE);
            humanTranslationLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onHomeItemClickListener != null) {
                        onHomeItemClickListener.onHumanTranslationClick(item.getUg_text());
                    }
                }
            });
        } else {
            humanTranslationLyt.setVisibility(View.GONE);
        }
        // The divider between the two buttons shows only when both are visible: the flag is set
        // and the split data is non-null and non-empty.
        if (item.isShowHumanTranslation() && item.getSplitDictData() != null && !item.getSplitDictData().isEmpty()) {
            linerV.setVisibility(View.VISIBLE);
        } else {
            linerV.setVisibility(View.GONE);
        }

        itemPiyinLyt.setFillMode(1);
        // Recycled holders still contain the previous row's cells, so all children are removed and
        // the header is re-added first, keeping it at index 0.
        itemPiyinLyt.removeAllViews();
        itemPiyinLyt.addView(itemHeaderView());
        for (int i = 0; i < item.getPnyins().size(); i++) {
            Context context = getContext();
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            TextView pinyinTv = new TextView(getContext());
            pinyinTv.setText(item.getPnyins().get(i).getPy());
            pinyinTv.setTextColor(getContext().getResources().getColor(R.color.pinyin_color));
            pinyinTv.setGravity(Gravity.CENTER);
            // setTextSize takes sp, so the dimension's pixel size is converted back to sp before
            // it is applied.
            pinyinTv.setTextSize(DensityUtils.px2sp(getContext(), getContext().getResources().getDimensionPixelSize(R.dimen.sp_10)));

            TextView zhTv = new TextView(getContext());
            zhTv.setText(item.getPnyins().get(i).getZh());
            zhTv.setGravity(Gravity.CENTER);
            zhTv.setTextColor(getContext().getResources().getColor(R.color.app_orange));
            zhTv.setTextSize(DensityUtils.px2sp(getContext(), getContext().getResources().getDimensionPixelSize(R.dimen.sp_14)));

            linearLayout.addView(pinyinTv);
            linearLayout.addView(zhTv);

            // 2dp of horizontal padding on each text keeps neighbouring cells from touching.
            pinyinTv.setPadding(DensityUtil.dip2px(2), 0, DensityUtil.dip2px(2), 0);
            zhTv.setPadding(DensityUtil.dip2px(2), 0, DensityUtil.dip2px(2), 0);

            itemPiyinLyt.addView(linearLayout);

            // Copy of the loop index, because the anonymous listener can only capture an
            // effectively final variable.
            int current_i = i;
            OneDoubleClickListener.setOneDoubleClickListener pinyinClickListener = new OneDoubleClickListener.setOneDoubleClickListener() {
                @Override
                public void oneClick() {
                    // The tag indexes split_list, and every cell sharing it is highlighted
                    // together. With tags [0, 0, 1], a tap on the second cell gives tag 0:
                    // children 1 and 2 turn grey, child 3 turns transparent, and split_list.get(0)
                    // is the text sent.
                    String splist_text = item.getSplit_list().get(item.getPnyins().get(current_i).getTag());
                    int tag = item.getPnyins().get(current_i).getTag();
                    // child 0 is the audio header, so pinyin views start at index 1
                    for (int j = 0; j < item.getPnyins().size(); j++) {
                        // Stops early if the layout has fewer children than there are pinyin
                        // entries.
                        if (itemPiyinLyt.getChildAt(j+1) == null)
                            return;
                        if (tag == item.getPnyins().get(j).getTag()) {
                            itemPiyinLyt.getChildAt(j + 1).setBackgroundColor(Color.parseColor("#e0e0e0"));
                        } else {
                            itemPiyinLyt.getChildAt(j + 1).setBackgroundColor(App.getContext().getResources().getColor(R.color.transparent));
                        }
                    }
                    // After one second every cell is reset to transparent, whatever its tag.
                    linearLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            for (int j = 0; j < item.getPnyins().size(); j++) {
                                if (itemPiyinLyt.getChildAt(j + 1) == null)
                                    return;
                                itemPiyinLyt.getChildAt(j + 1).setBackgroundColor(App.getContext().getResources().getColor(R.color.transparent));
                            }
                        }
                    }, 1000);

                    // The segment text is delivered after a 50 ms delay, not inside the tap
                    // handler itself.
                    linearLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onHomeItemClickListener.onClick(splist_text);
                        }
                    }, 50);

                }

                @Override
                public void onDouble() {
                    // Double taps pass the whole HomeBean with flag 1 instead of a text, unlike
                    // the Uyghur text's double tap, which passes the text with flag 0.
                    onHomeItemClickListener.onDoubleClick(null, item, 1, helper.getAbsoluteAdapterPosition());
                }
            };
            linearLayout.setOnClickListener(new OneDoubleClickListener(pinyinClickListener));
            linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Uses the cell's pivot, which is its centre unless a pivot has been set, as
                    // the press point, and passes the whole Chinese text rather than this cell's
                    // character.
                    onHomeItemClickListener.onLongClickListener(item.getZh_text(), v, ((int) v.getPivotX()), ((int) v.getPivotY()), helper.getAbsoluteAdapterPosition());
                    return false;
                }
            });
        }
        // The play icon and progress bar live in the header just inflated, so they are looked up
        // inside itemPiyinLyt rather than through the holder.
        GifImageView zhPlayIv = itemPiyinLyt.findViewById(R.id.zhPlayIv);
        ProgressBar zhAudioLoading = itemPiyinLyt.findViewById(R.id.zhAudioLoading);
        zhPlayIv.setImageResource(R.drawable.ic_gray_play);
        zhPlayIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHomeItemClickListener.onAudioPlayClick(item.getZh_text(), helper.getAbsoluteAdapterPosition(), zhPlayIv, zhAudioLoading, "ugPinyinList", 1);
            }
        });

        // Only a double tap on the pinyin area does anything; its single tap is left empty, and
        // its double tap matches the double tap on any cell.
        OneDoubleClickListener.setOneDoubleClickListener layoutClickListener = new OneDoubleClickListener.setOneDoubleClickListener() {
            @Override
            public void onDouble() {
                onHomeItemClickListener.onDoubleClick(null, item, 1, helper.getAbsoluteAdapterPosition());
            }

            @Override
            public void oneClick() {

            }
        };
        itemPiyinLyt.setOnClickListener(new OneDoubleClickListener(layoutClickListener));
    }


    /**
     * Inflates a new header with no parent on each call, so every bind gets its own play icon and
     * progress bar.
     */
    private View itemHeaderView() {
        return View.inflate(context, R.layout.zh_audio_header_item, null);
    }
}
