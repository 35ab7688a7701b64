/*
 * Binds one home-feed row: the source text with its play, copy and rating controls, an optional
 * audio and human translation area, and a wrap layout that is rebuilt on every bind. The wrap
 * layout holds a header followed by one tappable cell per pinyin entry. Every user action goes to
 * the AdapterListener set through setListener, along with the row's adapter position and the views
 * the listener updates. The wrap layout's child order is shared state: the header is at index 0
 * and entry i at index i + 1, and the word-highlight handler depends on this. A payload rebind
 * only refreshes the clone-state label.
 */
package app.home;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.HomeBean;
import com.cyredor.vellavio.utils.DensityUtils;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.view.AutoWrapLineLayout;
import com.cyredor.vellavio.view.MediaPlayerWaveView;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.adapter.HomeAdapter;

import java.util.List;

import com.cyredor.vellavio.listener.AdapterListener;

import org.xutils.common.util.DensityUtil;

import pl.droidsonroids.gif.GifImageView;

import com.chad.library.adapter.base.provider.BaseItemProvider;

/**
 * Item provider for a multi-type adapter; one instance serves every row of its type, so its fields
 * are shared by all bound rows.
 */
public class PinyinAdapter extends BaseItemProvider<HomeBean> {
    /**
     * Receiver of every row action, set through setListener and read by each handler at the moment
     * it fires.
     */
    private AdapterListener listener;
    /**
     * Last ACTION_DOWN position on any tvUg, in that view's coordinates; the long-click handler
     * reads it as the anchor for onItemLongPress.
     */
    private int touchX, touchY;

    /**
     * Inflates a new header on each call; convert adds it as the wrap layout's first child and
     * later finds the speak button and progress bar inside it.
     */
    private View createHeaderView() {
        return View.inflate(context, R.layout.pinyin_header, null);
    }


    /**
     * Type key of this provider: the adapter hands rows whose item type is 1 to this provider's
     * convert methods.
     */
    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_home_pinyin;
    }

    /**
     * Full bind, run again each time a holder receives an item, so every listener and every child
     * of the wrap layout is replaced rather than added to.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void convert(BaseViewHolder helper, HomeBean bean) {
        UIText tvUg = helper.getView(R.id.tvUg);
        AutoWrapLineLayout layout = helper.getView(R.id.wrap);
        GifImageView sourceStart = helper.getView(R.id.play_iv_3cd);
        ProgressBar sourceProgress = helper.getView(R.id.sourceProgress);
        RelativeLayout sourceLayout = helper.getView(R.id.sourceLayout);
        UIText ugTitle = helper.getView(R.id.ugTitle);
        ImageView collect = helper.getView(R.id.collect);
        ImageView notCollect = helper.getView(R.id.notCollect);
        // Text size comes from the bean, so rows can differ; the same getter sizes the Chinese
        // line in each word cell.
        tvUg.setText(GeneralUtils.createIconSpan(context, bean.getUg_text()));
        tvUg.setTextSize(bean.getText_size_14());
        // An empty ug text hides both its title and the playback row; otherwise both are set
        // visible again, because a reused view may still be GONE from an earlier row.
        if (!bean.getUg_text().isEmpty()) {
            sourceLayout.setVisibility(View.VISIBLE);
            ugTitle.setVisibility(View.VISIBLE);
        } else {
            ugTitle.setVisibility(View.GONE);
            sourceLayout.setVisibility(View.GONE);
        }
        tvUg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the press position is recorded; returning false leaves the event to the
                // view, so click and long-click still fire.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                }
                return false;
            }
        });
        tvUg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongPress(bean.getUg_text(), tvUg, touchX, touchY, helper.getAbsoluteAdapterPosition());
                // Returning true consumes the long press, so no click follows when the finger
                // lifts.
                return true;
            }
        });
        tvUg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this row's play icon and progress bar tagged "zhTypeText"; the header's
                // speak button passes its own pair tagged "zhPinyinList".
                listener.onPlayClone(bean.getUg_text(), bean.isItemCloneUser(),helper.getAbsoluteAdapterPosition(), sourceStart, sourceProgress, "zhTypeText");
            }
        });
        LinearLayout humanLinear = helper.getView(R.id.humanLinear);
        LinearLayout source_text_linear = helper.getView(R.id.source_text_linear);
        LinearLayout translationLinear = helper.getView(R.id.translationLinear);
        ImageView sourceTranslate = helper.getView(R.id.sourceTranslate);
        ImageView translation = helper.getView(R.id.translation);
        ProgressBar translationProgress = helper.getView(R.id.translationProgress);
        FrameLayout layoutTranslation = helper.getView(R.id.layoutTranslation);
        MediaPlayerWaveView waveLine = helper.getView(R.id.waveLine);
        UIText translationText = helper.getView(R.id.translationText);
        UIText tvCloneState = helper.getView(R.id.tvCloneState);
        // Same label choice as the payload bind below; change both together.
        if (bean.isItemCloneUser()) {
            tvCloneState.setText(getContext().getResources().getText(R.string.clone_btn_selected));
        } else {
            tvCloneState.setText(getContext().getResources().getText(R.string.clone_btn_lock));
        }
        sourceTranslate.setVisibility(View.VISIBLE);
        source_text_linear.setOnClickListener(v -> onPinyinClick(helper, v));

        // The translation strip is shown only when the bean marks the item for audio translation;
        // its click goes to onTranslationClick with the strip's progress, icon, wave and text
        // views.
        if (bean.isItemAudioTranslate()) {
            translationLinear.setVisibility(View.VISIBLE);
        } else {
            translationLinear.setVisibility(View.GONE);
        }
        layoutTranslation.setOnClickListener(v -> onTranslationClick(bean, helper, translationProgress, translation, waveLine, translationText, v));
        if (bean.isShowHumanTranslation()) {
            humanLinear.setVisibility(View.VISIBLE);
            humanLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Sends the Chinese text, not the ug text, to human translation.
                        listener.onHumanTranslate(bean.getZh_text());
                    }
                }
            });
        } else {
            humanLinear.setVisibility(View.GONE);
        }

        layout.setFillMode(1);
        // Clears the previous row's header and cells; without this a reused layout keeps old
        // children, and the index arithmetic in the word click handler points at the wrong cells.
        layout.removeAllViews();

        View headerView = createHeaderView();
        // Header padding: 12 dp top and 6 right with pinyin shown, 4 top and 3 right without; the
        // right value goes through dpToPxWidth.
        if (HomeAdapter.isShowPinyin()) {
            headerView.setPadding(0, DensityUtils.dpToPx(getContext(), 12), DensityUtils.dpToPxWidth(getContext(), 6), 0);
        } else {
            headerView.setPadding(0, DensityUtils.dpToPx(getContext(), 4), DensityUtils.dpToPxWidth(getContext(), 3), 0);
        }
        layout.addView(headerView);
        for (int i = 0; i < bean.getPnyins().size(); i++) {
            // Effectively final copy of i for the click listener below.
            int index = i;
            LinearLayout linear = new LinearLayout(getContext());
            linear.setOrientation(LinearLayout.VERTICAL);
            linear.setGravity(Gravity.CENTER);
            // A finger's size for each tappable word.
            linear.setMinimumWidth(Math.round(48 * getContext().getResources().getDisplayMetrics().density));
            // 48 dp in pixels, rounded: at density 2.75 this is 132 px for both width and height.
            linear.setMinimumHeight(Math.round(48 * getContext().getResources().getDisplayMetrics().density));
            TextView tvPinyin = new TextView(getContext());
            tvPinyin.setText(bean.getPnyins().get(i).getPy());
            tvPinyin.setTextColor(getContext().getResources().getColor(R.color.colorBlack));
            tvPinyin.setGravity(Gravity.CENTER);
            tvPinyin.setTextSize(bean.getText_size_10());
            tvPinyin.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView tvText = new TextView(getContext());
            tvText.setText(bean.getPnyins().get(i).getZh());
            tvText.setText(bean.getPnyins().get(i).getZh());
            tvText.setGravity(Gravity.CENTER);
            tvText.setTextColor(getContext().getResources().getColor(R.color.colorDivider));
            tvText.setTextSize(bean.getText_size_14());
            tvText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // With pinyin hidden the cell holds only the Chinese line; with pinyin shown, the
            // pinyin line sits above it.
            if (HomeAdapter.isShowPinyin()) {
                linear.addView(tvPinyin);
            }
            linear.addView(tvText);
            // An entry whose Chinese and pinyin are both "\n" marks a line break: its text stays
            // hidden and the cell asks for the full parent width, with 10 dp of top spacing when
            // pinyin is hidden. It is still a child and keeps its index, so it counts in the tag
            // scan.
            if (bean.getPnyins().get(i).getZh().equals("\n") && bean.getPnyins().get(i).getPy().equals("\n")) {
                tvText.setVisibility(View.GONE);
                tvPinyin.setVisibility(View.GONE);
                if (!HomeAdapter.isShowPinyin()) {
                    linear.setPadding(0, DensityUtils.dpToPx(getContext(), 10), 0, 0);
                }
                linear.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                linear.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                tvText.setVisibility(View.VISIBLE);
                tvPinyin.setVisibility(View.VISIBLE);
            }


            tvPinyin.setPadding((int) DensityUtil.dip2px(2), 0, (int) DensityUtil.dip2px(2), 0);
            tvText.setPadding((int) DensityUtil.dip2px(2), 0, (int) DensityUtil.dip2px(2), 0);

            View.OnClickListener onClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry's tag indexes split_list and groups the characters of one word.
                    // Example: tags [0, 0, 1] with split_list ["ab", "c"]; tapping cell 1 or 2
                    // tints children 1 and 2, leaves child 3 transparent, and reports "ab".
                    String splitTxt = bean.getSplit_list().get(bean.getPnyins().get(index).getTag());
                    int tag = bean.getPnyins().get(index).getTag();
                    // Highlight every character that belongs to the same word
                    for (int j = 0; j < bean.getPnyins().size(); j++) {
                        // Child j + 1 because the header occupies index 0; a missing child ends
                        // the scan early.
                        View v1 = layout.getChildAt(j + 1);
                        if (v1 == null) {
                            return;
                        }
                        if (tag == bean.getPnyins().get(j).getTag()) {
                            layout.getChildAt(j + 1).setBackgroundColor(Color.parseColor("#e0e0e0"));
                        } else {
                            layout.getChildAt(j + 1).setBackgroundColor(App.getAppContext().getResources().getColor(R.color.color_transparent));
                        }
                    }
                    // After 1000 ms every cell goes back to transparent.
                    linear.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < bean.getPnyins().size(); i++) {
                                if (layout.getChildAt(i + 1) == null) {
                                    return;
                                }
                                layout.getChildAt(i + 1).setBackgroundColor(App.getAppContext().getResources().getColor(R.color.color_transparent));
                            }
                        }
                    }, 1000);
                    // The detail callback is posted 50 ms after the highlight is applied and
                    // receives the whole word's text, not the tapped character.
                    linear.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listener.onShowDetail(splitTxt);
                        }
                    }, 50);
                }
            };
            linear.setOnClickListener(onClick);
            linear.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Passes the whole Chinese sentence and the cell's pivot, which is its centre
                    // unless changed, as the anchor.
                    listener.onItemLongPress(bean.getZh_text(), v, (int) v.getPivotX(), (int) v.getPivotY(), helper.getAbsoluteAdapterPosition());
                    // Returning false does not consume the press, so Android still delivers the
                    // click on release, and the highlight and detail follow the long press.
                    return false;
                }
            });
            layout.addView(linear);
        }
        // The word cells carry no ids, so these lookups resolve inside the header inflated above.
        GifImageView speek = layout.findViewById(R.id.sourceStartSpeek);
        ProgressBar speekProgress = layout.findViewById(R.id.speekProgress);
        speek.setImageResource(R.drawable.source_pause);
        speek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlayClone(bean.getZh_text(), bean.isItemCloneUser(),helper.getAbsoluteAdapterPosition(), speek, speekProgress, "zhPinyinList");
            }
        });
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both rating buttons go to onScore with a flag, true here and false for
                // notCollect, together with both texts.
                listener.onScore(true, collect, notCollect, bean.getZh_text(), bean.getUg_text());
            }
        });
        notCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onScore(false, collect, notCollect, bean.getZh_text(), bean.getUg_text());
            }
        });
        helper.getView(R.id.copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the ug text, not the Chinese text.
                GeneralUtils.copyToClipboard(getContext(), bean.getUg_text());
            }
        });
    }


    /**
     * Partial rebind used when the holder is updated with payloads; only the "update_clone_state"
     * string is acted on, and any other payload leaves the row unchanged.
     */
    @Override
    public void convert(@NonNull BaseViewHolder helper, HomeBean item, @NonNull List<?> payloads) {
        UIText tvCloneState = helper.getView(R.id.tvCloneState);
        for (Object object : payloads) {
            if (object instanceof String) {
                if (object.equals("update_clone_state")) {
                    if (item.isItemCloneUser()) {
                        tvCloneState.setText(getContext().getResources().getText(R.string.clone_btn_selected));
                    } else {
                        tvCloneState.setText(getContext().getResources().getText(R.string.clone_btn_lock));
                    }
                }
            }
        }
    }

    /**
     * Replaces the listener for every row, including rows already bound, because handlers read the
     * field when they fire.
     */
    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing until a listener is set; the second argument to onCloneClick is always 1 here.
     */
    private void onPinyinClick(BaseViewHolder helper, View v) {
        if (listener != null) {
            listener.onCloneClick(helper.getAbsoluteAdapterPosition(), 1);
        }
    }

    /**
     * Does nothing until a listener is set; sends the Chinese text with the row position and the
     * translation strip's views.
     */
    private void onTranslationClick(HomeBean bean, BaseViewHolder helper, ProgressBar translationProgress, ImageView translation, MediaPlayerWaveView waveLine, UIText translationText, View v) {
        if (listener != null) {
            listener.onPlayAudioItem(bean.getZh_text(), helper.getAbsoluteAdapterPosition(), translationProgress, translation, waveLine, translationText);
        }
    }

}
