/*
 * Binds the AI translation row of the home list. It shows the source text and the streamed result,
 * choosing font, size and direction per language. Taps on copy, playback, scoring and the
 * stop-or-retranslate button go to the AdapterListener set by setTranslateListener. While an item
 * is loading, a ValueAnimator cached on the anim view's tag calls revealText each frame, which
 * redraws the content with a square cursor during part of each cycle. Touch listeners store the
 * last ACTION_DOWN point for the long-press handlers, and onViewDetachedFromWindow cancels and
 * drops the cached animator so a recycled view starts fresh.
 */
package app.home;

import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.adapter.HomeAdapter;
import app.network.StreamHttpManager;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.HomeBean;
import com.cyredor.vellavio.utils.DensityUtils;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.chad.library.adapter.base.provider.BaseItemProvider;

import com.cyredor.vellavio.listener.AdapterListener;

import pl.droidsonroids.gif.GifImageView;

import com.cyredor.vellavio.language.LocaleUtils;

// AI translation result item; shows a blinking cursor while the result is streaming
public class AiTranslateAdapter extends BaseItemProvider<HomeBean> {

    /**
     * Set through setTranslateListener and read by every play, score, retranslate and long-press
     * handler, so it must be set before bound rows receive taps.
     */
    private AdapterListener translateListener;
    /**
     * Last ACTION_DOWN point inside whichever text view was touched, shared by both text views of
     * every row this provider binds; long-press handlers pass it to onItemLongPress.
     */
    private int touchX, touchY;

    /**
     * The update listener is swapped on every call, so frames draw the text and language of the
     * item bound last, not of an earlier item shown in this recycled view.
     */
    private ValueAnimator createTypingAnimator(final View itemView, final TextView contentText, final String realText, final boolean isUg) {
        // The animator is cached on the item view's tag and reused on rebind
        ValueAnimator valueAnimator = (ValueAnimator) itemView.getTag();
        if (valueAnimator == null) {
            valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setDuration(500);
            // REVERSE with INFINITE makes the value rise 0 to 1 over 500 ms and fall back over the
            // next 500 ms. The default easing is symmetric, so the value passes 0.5 at 250 ms and
            // 750 ms, and the cursor shows for the middle 500 ms of each 1000 ms cycle.
            valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            itemView.setTag(valueAnimator);
        }

        // Drop listeners bound to a previous item
        valueAnimator.removeAllUpdateListeners();
        valueAnimator.addUpdateListener(animation -> {
            revealText(contentText, realText, itemView, isUg, animation);
        });

        return valueAnimator;
    }

    /**
     * A tap anywhere on the source text copies the whole source string.
     */
    private void copyOriginalText(HomeBean.AiTranslateData data, View view) {
        GeneralUtils.copyToClipboard(getContext(), data.getOriginal_text());
    }

    /**
     * Only records the ACTION_DOWN coordinates; returning false leaves the event unconsumed, so
     * the view's own click and long-click detection still run.
     */
    private boolean onOriginalTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = (int) event.getX();
            touchY = (int) event.getY();
        }
        return false;
    }

    /**
     * Same as onOriginalTouch and writes the same two fields, so the stored point does not depend
     * on which text view was touched.
     */
    private boolean onContentTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = (int) event.getX();
            touchY = (int) event.getY();
        }
        return false;
    }

    /**
     * One button with two states. While the request is still running (isStopRequest false), it
     * cancels the shared stream; after it has stopped, it asks the listener to translate the
     * source text again. convert shows the matching label and icon for each state.
     */
    private void onTranslateClick(HomeBean.AiTranslateData data, View v) {
        if (!data.isStopRequest()) {
            StreamHttpManager.getInstance().cancel();
        } else {
            translateListener.onTranslate(data.getOriginal_text());
        }
    }

    /**
     * Plays the translated content under the "aiTranslate" tag with the item's current position.
     * Returns early when the provider is not attached to an adapter, since getItemPosition needs
     * one.
     */
    private void onContentTranslateClick(HomeBean.AiTranslateData data, HomeBean homeBean, GifImageView gifv, ProgressBar progressBar, View v) {
        if (getAdapter() == null) return;
        translateListener.onPlayClone(data.getContent(), false, getAdapter().getItemPosition(homeBean), gifv, progressBar, "aiTranslate");
    }

    /**
     * Same as onContentTranslateClick but plays the source text under the "aiOriginalText" tag.
     */
    private void onOriginalTranslateClick(HomeBean.AiTranslateData data, HomeBean homeBean, GifImageView gifv, ProgressBar progress, View v) {
        if (getAdapter() == null) return;
        translateListener.onPlayClone(data.getOriginal_text(), false, getAdapter().getItemPosition(homeBean), gifv, progress, "aiOriginalText");
    }

    private void copyContent(HomeBean.AiTranslateData data, View v) {
        GeneralUtils.copyToClipboard(getContext(), data.getContent());
    }

    /**
     * Copy button for the source text; same result as tapping the source text itself.
     */
    private void copyOriginalTextFromButton(HomeBean.AiTranslateData data, View v) {
        GeneralUtils.copyToClipboard(getContext(), data.getOriginal_text());
    }

    /**
     * Runs on every animation frame and uses only what the listener captured. Example: with
     * realText "Hello", a frame value of 0.8 shows "Hello■" and 0.3 shows "Hello", which produces
     * the blink.
     */
    private static void revealText(TextView contentText, String realText, View itemView, boolean isUg, ValueAnimator animation) {
        final float value = (Float) animation.getAnimatedValue();

        // Skip when the view is gone or no text is bound
        if (contentText == null || realText == null || !itemView.isAttachedToWindow()) {
            return;
        }

        String cursor = "\u25A0";

        // Uyghur output or non-pinyin font: the cursor is drawn at the text's own size with no
        // span.
        if (isUg || !HomeAdapter.isShowPinyin()) {
            String display = realText + (value > 0.5f ? cursor : "");
            contentText.setText(display);
        } else {
            String display = realText + (value > 0.5f ? cursor : "");
            if (value > 0.5f) {
                // Pinyin font: shrink the cursor glyph
                SpannableString spannableString = new SpannableString(display);
                // The cursor is the single char right after realText, so the span covers exactly
                // [length, length + 1).
                int cursorStart = realText.length();
                // Passing true makes AbsoluteSizeSpan read the size as dip; the value is the UX6
                // dimension in pixels after DensityUtils.scaleSize.
                spannableString.setSpan(
                        new AbsoluteSizeSpan((int)
                                DensityUtils.scaleSize(App.getContext(), App.getContext()
                                        .getResources()
                                        .getDimensionPixelSize(R.dimen.UX6)
                                )
                                , true)
                        , cursorStart
                        , cursorStart + 1
                        , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                contentText.setText(spannableString);
            } else {
                contentText.setText(display);
            }
        }
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, HomeBean homeBean) {
        TextView originalText = helper.getView(R.id.original_text);
        TextView contentText = helper.getView(R.id.content_text);
        LinearLayout animation = helper.getView(R.id.anim);
        LinearLayout stopView = helper.getView(R.id.stop_request_view);
        LinearLayout tranalateLayout = helper.getView(R.id.aiTranslateLayout);
        UIText tranalateText = helper.getView(R.id.aiTranslateText);
        ImageView tranalateImage = helper.getView(R.id.aiTranslateImage);
        GifImageView tranalategifv = helper.getView(R.id.aiTranslategifv);
        GifImageView contentTranslateGifv = helper.getView(R.id.contentTranslateGif);
        ProgressBar contentTranslateProgress = helper.getView(R.id.contentTranslateProgress);
        ProgressBar aiTranslateProgress = helper.getView(R.id.aiTranslateProgress);
        ImageView likeButton = helper.getView(R.id.like);
        ImageView dislikeButton = helper.getView(R.id.dislike);

        HomeBean.AiTranslateData data = homeBean.getAiTranslateData();
        originalText.setText(data.getOriginal_text());
        // Source text: Uyghur gets the AlpEkran font, right-to-left direction and text_size_14.
        // Other languages get the pinyin font at text_size_18 when pinyin display is on, otherwise
        // AlpEkran at text_size_14, always left-to-right.
        if (data.isOriginal_lang_ug()) {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/AlpEkran.ttf");
            originalText.setTypeface(tf);
            originalText.setTextDirection(View.TEXT_DIRECTION_RTL);
            originalText.setTextSize(homeBean.getText_size_14());
        } else {
            if (HomeAdapter.isShowPinyin()) {
                Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/vellavio_py.ttf");
                originalText.setTypeface(tf);
                originalText.setTextSize(homeBean.getText_size_18());
            } else {
                Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/AlpEkran.ttf");
                originalText.setTypeface(tf);
                originalText.setTextSize(homeBean.getText_size_14());
            }
            originalText.setTextDirection(View.TEXT_DIRECTION_LTR);
        }
        // Tap copies the text; long-press hands the text, the view, the stored touch point and the
        // item position to the listener.
        originalText.setOnClickListener(view -> copyOriginalText(data, view));
        originalText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (getAdapter() == null)
                    return false;
                translateListener.onItemLongPress(data.getOriginal_text(), originalText, touchX, touchY, getAdapter().getItemPosition(homeBean));
                return false;
            }
        });

        // Same font rules as the source text, keyed on isUg for the translated content.
        if (data.isUg()) {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/AlpEkran.ttf");
            contentText.setTypeface(tf);
            contentText.setTextDirection(View.TEXT_DIRECTION_RTL);
            contentText.setTextSize(homeBean.getText_size_14());
        } else {
            if (HomeAdapter.isShowPinyin()) {
                Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/vellavio_py.ttf");
                contentText.setTypeface(tf);
                contentText.setTextSize(homeBean.getText_size_18());
            } else {
                Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/AlpEkran.ttf");
                contentText.setTypeface(tf);
                contentText.setTextSize(homeBean.getText_size_14());
            }
            contentText.setTextDirection(View.TEXT_DIRECTION_LTR);
        }
        // Both views write to the same touchX and touchY, so a long-press reads the point from its
        // own preceding ACTION_DOWN.
        contentText.setOnTouchListener((view, event) -> onOriginalTouch(view, event));
        originalText.setOnTouchListener((view, event) -> onContentTouch(view, event));


        contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GeneralUtils.copyToClipboard(getContext(), data.getContent());
            }
        });
        contentText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (getAdapter() == null)
                    return false;
                translateListener.onItemLongPress(data.getContent(), contentText, touchX, touchY, getAdapter().getItemPosition(homeBean));
                return false;
            }
        });

        // isStopRequest is read inside onTranslateClick at tap time, so the action follows the
        // state when the user taps, not when the row was bound.
        tranalateLayout.setOnClickListener(view -> onTranslateClick(data, view));
        // Play buttons: contentTranslateGifv plays the source text and tranalategifv plays the
        // content, each passing its gif view and a progress bar to the listener.
        contentTranslateGifv.setOnClickListener(view -> onOriginalTranslateClick(data, homeBean, contentTranslateGifv, aiTranslateProgress, view));
        tranalategifv.setOnClickListener(view -> onContentTranslateClick(data, homeBean, tranalategifv, contentTranslateProgress, view));

        helper.getView(R.id.aiContentCopy).setOnClickListener(view -> copyContent(data, view));
        helper.getView(R.id.aiOriginalTextCopy).setOnClickListener(view -> copyOriginalTextFromButton(data, view));

        // Stopped: the label offers machine translation in black and the stop row is visible.
        // Running: the label offers stopping in the primary color and the stop row is INVISIBLE,
        // so it keeps its layout space.
        if (data.isStopRequest()) {
            tranalateText.setText(getContext().getResources().getText(R.string.machine_translate));
            // The skin tag is set in both branches, so a recycled view never keeps the tag of the
            // other state.
            tranalateText.setTag(R.id.skin_tag_id, "skin:machine_translate:text");
            LocaleUtils.getInstance().applySkin(tranalateText);
            tranalateText.setTextColor(getContext().getResources().getColor(R.color.text_black));

            tranalateImage.setImageResource(R.drawable.ai_translate_machine);
            stopView.setVisibility(View.VISIBLE);
        } else {
            tranalateText.setText(getContext().getResources().getText(R.string.stop_translate));
            tranalateText.setTag(R.id.skin_tag_id, "skin:stop_translate:text");
            tranalateText.setTextColor(getContext().getResources().getColor(R.color.colorMyPrimary));
            LocaleUtils.getInstance().applySkin(tranalateText);
            tranalateImage.setImageResource(R.drawable.ai_translate_stop);
            stopView.setVisibility(View.INVISIBLE);
        }


        // Streaming state
        String text = data.getContent();
        boolean isLoading = data.isLoading();
        // The animator is fetched even when not loading, so one still running from an earlier bind
        // of this view can be cancelled below.
        ValueAnimator animator = createTypingAnimator(animation, contentText, text, data.isUg());

        if (isLoading) {
            // Still streaming: show the cursor and keep it blinking
            contentText.setText(text + "\u25A0");


            // The cursor is set at once so it shows before the first frame. The running check
            // keeps a rebind during streaming from restarting the blink phase.
            if (!animator.isRunning()) {
                animator.start();
            }
        } else {
            // Streaming finished: show the full text
            contentText.setText(text);


            // After cancel no more frames arrive, so the text set just above stays without a
            // cursor; the animator stays on the tag for reuse.
            if (animator.isRunning()) {
                animator.cancel();
            }

        }


        // true for like, false for dislike; both buttons and both texts go to the listener in
        // either case.
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                translateListener.onScore(true, likeButton, dislikeButton, data.getOriginal_text(), data.getContent());
            }
        });
        dislikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                translateListener.onScore(false, likeButton, dislikeButton, data.getOriginal_text(), data.getContent());
            }
        });
    }

    /**
     * The single listener is shared by every row this provider binds.
     */
    public void setTranslateListener(AdapterListener listener) {
        translateListener = listener;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder helper) {
        // Called when the row leaves the window. Cancelling stops per-frame redraws of a detached
        // view, and clearing the tag makes the next bind build a new animator.
        super.onViewDetachedFromWindow(helper);

        LinearLayout animation = helper.getView(R.id.anim);

        ValueAnimator valueAnimator = (ValueAnimator) animation.getTag();
        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator.removeAllUpdateListeners();
            animation.setTag(null);
        }
    }

    @Override
    public int getItemViewType() {
        // Type number under which the multi-type adapter routes AI translation items to this
        // provider.
        return 5;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_ai_translate;
    }
}
