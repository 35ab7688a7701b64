/*
 * Binds view type 0 home rows: Uyghur text on top, then a wrapping grid of Chinese characters with
 * optional pinyin, plus controls for playback, the clone-voice label, human translation, scoring
 * and copying. Nearly every user action becomes a call on the AdapterListener set through
 * setListener; the provider itself only updates views and highlights. The full convert rebuilds
 * the grid from scratch each time, while the payload convert only refreshes the clone label.
 * touchX/touchY are shared by all rows; the touch listener fills them just before the long-press
 * listener reads them.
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
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.HomeBean;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.DensityUtils;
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
 * 上方显示维语文本，下方显示中文翻译
 */
public class UgTextProvider extends BaseItemProvider<HomeBean> {

    /**
     * Receives all row actions. The handlers wired inline in convert call it without a null check,
     * so it has to be set before users interact with rows. The private helpers below skip the call
     * when it is null.
     */
    private AdapterListener listener;

    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }


    /**
     * Press point from the last ACTION_DOWN on a Uyghur text. It is shared across rows and read by
     * that same gesture's long press.
     */
    private int touchX;
    private int touchY;

    /**
     * A new spacer is inflated for each bind and placed as child 0 of the pinyin grid. This is why
     * the grid's cells sit at index i + 1.
     */
    private View createSpacerView() {
        return View.inflate(context, R.layout.item_pnyin_hide, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void convert(BaseViewHolder helper, final HomeBean item) {
        AutoWrapLineLayout llPnyinList = helper.getView(R.id.ll_pnyin_list);
        UIText ugText = helper.getView(R.id.ug_text);
        GifImageView gifPlay = helper.getView(R.id.gif_play);
        ProgressBar audioPreviewLoading = helper.getView(R.id.audio_preview_loading);
        ugText.setText(GeneralUtils.createIconSpan(context, item.getUg_text()));
        ugText.setTextSize(item.getText_size_14());

        ugText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                }
                return false;
            }
        });
        ugText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongPress(item.getUg_text(), ugText, touchX, touchY, helper.getAbsoluteAdapterPosition());
                return false;
            }
        });

        //相当于原句播放的功能
        ugText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The string ugTypeText, together with this gif and spinner, distinguishes this
                // call from the grid's play button further down, which sends ugPinyinList.
                listener.onPlayClone(item.getUg_text(), item.isItemCloneUser(), helper.getAbsoluteAdapterPosition(), gifPlay, audioPreviewLoading, "ugTypeText");
            }
        });

        //点击时会触发人工翻译的功能
        LinearLayout llTranslation = helper.getView(R.id.ll_translation);
        LinearLayout llUgText = helper.getView(R.id.ll_ug_text);
        LinearLayout llAudioAddress = helper.getView(R.id.ll_audio_address);
        ImageView ivAudioPlay = helper.getView(R.id.translation);
        ProgressBar progressBarAudio = helper.getView(R.id.translationProgress);
        FrameLayout flGifPlayView = helper.getView(R.id.fl_audio_play_view);

        //这里是判断clone_user的声音
        MediaPlayerWaveView customWaveView = helper.getView(R.id.waveLine);
        UIText tvAudioTranslatePreview = helper.getView(R.id.translationText);
        UIText tvCloneUser = helper.getView(R.id.btn_clone_user);
        // The payload convert sets this label again, so a clone-state change can refresh it
        // without a full rebind.
        if (item.isItemCloneUser()) {
            tvCloneUser.setText(getContext().getResources().getText(R.string.cloneUser));
        } else {
            tvCloneUser.setText(getContext().getResources().getText(R.string.systemUser));
        }
        llUgText.setOnClickListener(v -> onWordClick(helper, v));

        if (item.isItemAudioTranslate()) {
            llAudioAddress.setVisibility(View.VISIBLE);
        } else {
            llAudioAddress.setVisibility(View.GONE);
        }
        // Each bind creates a new UgPlayClickListener that captures this row's views. Its click
        // ends in onPlayRequested and then listener.onPlayAudioItem.
        flGifPlayView.setOnClickListener(new UgPlayClickListener(this, item, helper, progressBarAudio, ivAudioPlay, customWaveView, tvAudioTranslatePreview));

        ImageView good = helper.getView(R.id.iv_good);
        ImageView bad = helper.getView(R.id.iv_bad);

        // The click handler is attached only when the panel is shown.
        if (item.isShowHumanTranslation()) {
            llTranslation.setVisibility(View.VISIBLE);
            llTranslation.setOnClickListener(v -> onTranslationClick(item, v));
        } else {
            llTranslation.setVisibility(View.GONE);
        }
        //建立拼音占位
        View hide = createSpacerView();

        // With pinyin shown, the spacer gets 12 dp top and 6 dp right padding; otherwise it gets 4
        // dp and 3 dp. The right padding is converted with dpToPxAlt, not dpToPx.
        if (HomeAdapter.isShowPinyin()) {
            hide.setPadding(0, DensityUtils.dpToPx(getContext(), 12), DensityUtils.dpToPxAlt(getContext(), 6), 0);
        } else {
            hide.setPadding(0, DensityUtils.dpToPx(getContext(), 4), DensityUtils.dpToPxAlt(getContext(), 3), 0);
        }
        llPnyinList.setFillMode(1);
        // The grid is cleared first because a recycled holder still holds the previous row's
        // spacer and cells. Without this they would pile up.
        llPnyinList.removeAllViews();
        llPnyinList.addView(hide);
        // Each pnyins entry becomes one vertical cell: its pinyin above its Chinese text, with the
        // pinyin added only when HomeAdapter.isShowPinyin() is true.
        for (int childIndex = 0; childIndex < item.getPnyins().size(); childIndex++) {
            final LinearLayout llAllView = new LinearLayout(getContext());
            llAllView.setOrientation(LinearLayout.VERTICAL);
            llAllView.setGravity(Gravity.CENTER);
            TextView tvPinyin = new TextView(getContext());
            tvPinyin.setText(item.getPnyins().get(childIndex).getPy());
            tvPinyin.setTextColor(getContext().getResources().getColor(R.color.color_999));
            tvPinyin.setGravity(Gravity.CENTER);
            tvPinyin.setTextSize(item.getText_size_10());
            tvPinyin.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            final TextView tvZhHanzi = new TextView(getContext());
            tvZhHanzi.setText(item.getPnyins().get(childIndex).getZh());
            tvZhHanzi.setTextColor(getContext().getResources().getColor(R.color.color_333));
            tvZhHanzi.setGravity(Gravity.CENTER);
            tvZhHanzi.setTextSize(item.getText_size_14());
            tvZhHanzi.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            if (HomeAdapter.isShowPinyin()) {
                llAllView.addView(tvPinyin);
            }
            llAllView.addView(tvZhHanzi);
            // An entry whose zh and py are both "\n" acts as a line break. Both texts are hidden,
            // the cell takes the parent's full width, and with pinyin off it gets 10 dp of top
            // padding.
            if (item.getPnyins().get(childIndex).getZh().equals("\n") && item.getPnyins().get(childIndex).getPy().equals("\n")) {
                tvZhHanzi.setVisibility(View.GONE);
                tvPinyin.setVisibility(View.GONE);
                if (!HomeAdapter.isShowPinyin()) {
                    llAllView.setPadding(0, DensityUtils.dpToPx(getContext(), 10), 0, 0);
                }
                llAllView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                llAllView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // A finger's size both ways, as the Chinese result's cells.
                llAllView.setMinimumWidth(DensityUtils.dpToPx(getContext(), 48));
                llAllView.setMinimumHeight(DensityUtils.dpToPx(getContext(), 48));
                tvZhHanzi.setVisibility(View.VISIBLE);
                tvPinyin.setVisibility(View.VISIBLE);
            }
            tvPinyin.setPadding(DensityUtil.dip2px(2), 0, DensityUtil.dip2px(2), 0);
            tvZhHanzi.setPadding(DensityUtil.dip2px(2), 0, DensityUtil.dip2px(2), 0);
            // Copied to a final local so the click handler keeps this cell's index.
            final int itemIndex = childIndex;
            llAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // tag groups cells into words and also indexes split_list. Example: with tags
                    // [0, 0, 1], a click on the second cell gives clickPos 0. Children 1 and 2 are
                    // shaded #e0e0e0, child 3 is reset, and split_list[0] is sent.
                    String splitStr = item.getSplit_list().get(item.getPnyins().get(itemIndex).getTag());
                    int clickPos = item.getPnyins().get(itemIndex).getTag();
                    for (int i = 0; i < item.getPnyins().size(); i++) {
                        // The + 1 skips the spacer at child 0. A missing child stops the pass
                        // early.
                        if (llPnyinList.getChildAt(i + 1) == null) return;
                        if (clickPos == item.getPnyins().get(i).getTag()) { //假如位置相同，就设置同样的颜色
                            llPnyinList.getChildAt(i + 1).setBackgroundColor(Color.parseColor("#e0e0e0"));
                        } else {
                            llPnyinList.getChildAt(i + 1).setBackgroundColor(App.getAppContext().getResources().getColor(R.color.color_1a9));
                        }
                    }

                    // After 1 s every cell goes back to color_1a9, whichever word was picked.
                    // onShowDetail runs 50 ms later, after the highlight has been applied.
                    llAllView.postDelayed(() -> {
                        for (int i = 0; i < item.getPnyins().size(); i++) {
                            if (llPnyinList.getChildAt(i + 1) == null) return;
                            llPnyinList.getChildAt(i + 1).setBackgroundColor(App.getAppContext().getResources().getColor(R.color.color_1a9));
                        }
                    }, 1000);
                    llAllView.postDelayed(() -> listener.onShowDetail(splitStr), 50);
                }
            });
            llAllView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Unlike the Uyghur text, this reports the whole zh_text with the cell's
                    // pivot, which by default is its centre, rather than a touch point.
                    listener.onItemLongPress(item.getZh_text(), v, (int) v.getPivotX(), (int) v.getPivotY(), helper.getAbsoluteAdapterPosition());
                    return false;
                }
            });
            llPnyinList.addView(llAllView);
        }
        // The generated cells have no ids, so these lookups resolve inside the spacer inflated
        // above.
        GifImageView audioTrans = llPnyinList.findViewById(R.id.iv_zh_audio_play);
        ProgressBar audioTransLoading = llPnyinList.findViewById(R.id.progressbar_zh_audio);
        audioTrans.setImageResource(R.drawable.ic_transit);
        audioTrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlayClone(item.getZh_text(), item.isItemCloneUser(), helper.getAbsoluteAdapterPosition(), audioTrans, audioTransLoading, "ugPinyinList");
            }
        });
        good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both icons are passed whichever one is tapped. The boolean is true for good and
                // false for bad.
                listener.onScore(true, good, bad, item.getUg_text(), item.getZh_text());
            }
        });
        bad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onScore(false, good, bad, item.getUg_text(), item.getZh_text());
            }
        });

        helper.getView(R.id.id_copy_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the Chinese text, not the Uyghur.
                GeneralUtils.copyToClipboard(getContext(), item.getZh_text());
            }
        });
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, HomeBean item, @NonNull List<?> payloads) {
        UIText tvCloneUser = helper.getView(R.id.btn_clone_user);
        for (Object payload : payloads) {
            if (payload instanceof String && payload.equals("update_clone_state")) {
                if (item.isItemCloneUser()) {
                    tvCloneUser.setText(getContext().getResources().getText(R.string.cloneUser));
                } else {
                    tvCloneUser.setText(getContext().getResources().getText(R.string.systemUser));
                }
            }
        }
    }

    /**
     * Reports the row's absolute position with a fixed second argument of 0.
     */
    private void onWordClick(BaseViewHolder helper, View v) {
        if (listener != null) {
            listener.onCloneClick(helper.getAbsoluteAdapterPosition(), 0);
        }
    }

    private void onPlayRequested(HomeBean item, BaseViewHolder helper, ProgressBar progressBarAudio, ImageView ivAudioPlay, MediaPlayerWaveView customWaveView, UIText tvAudioTranslatePreview, View v) {
        if (listener != null) {
            listener.onPlayAudioItem(item.getUg_text(), helper.getAbsoluteAdapterPosition(), progressBarAudio, ivAudioPlay, customWaveView, tvAudioTranslatePreview);
        }

    }

    private void onTranslationClick(HomeBean item, View v) {
        if (listener != null)
            listener.onHumanTranslate(item.getUg_text());
    }

    /**
     * Static bridge that lets UgPlayClickListener reach the private onPlayRequested. adapter must
     * not be null.
     */
    public static void dispatchPlayClick(UgTextProvider adapter, HomeBean item, BaseViewHolder helper, ProgressBar progressBar, ImageView icon, MediaPlayerWaveView wave, UIText text, android.view.View view) {
        adapter.onPlayRequested(item, helper, progressBar, icon, wave, text, view);
    }

    @Override
    public int getItemViewType() {
        // Type 0 routes rows to this provider. The other providers use 2 and 3.
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_home_ug_type;
    }
}
