/*
 * A dialog that shows a source text and its translation, lets the user copy either one, and plays
 * either one as synthesized speech. initView applies script-dependent styling, starts the
 * translation request and registers the AudioPlayer state callbacks. A tap on a play icon goes
 * through onSourcePlayClick or onTargetPlayClick, which either toggles pause and resume or calls
 * requestTts. requestTts posts short text in one request and hands longer text to playSegments,
 * which requests one segment at a time and appends each returned URL to audioUrls. The player
 * callbacks walk audioUrls by currentIndex, and every HTTP reply checks requestSeq so that it
 * drops itself once a newer requestTts call has started.
 */
package com.cyredor.vellavio.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.RequestAudioBean;
import com.cyredor.vellavio.ui.home.TranslationApi;
import com.cyredor.vellavio.utils.AudioPlayer;
import com.cyredor.vellavio.utils.DensityUtils;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.view.UIText;

import app.network.FastJsonUtils;
import app.network.XutilsHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.cyredor.vellavio.listener.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SpeechPlayDialog extends BaseDialog2 {
    /**
     * Must be set to a non-null value before initView runs, because initView calls trim() on it.
     */
    private String text;
    /**
     * model and language are only forwarded to TranslationApi.translateUgToZh in initView.
     */
    private String model;
    private String language;
    /**
     * Used for the asset fonts, dimension lookups and the clipboard service.
     */
    private final Context context;
    /**
     * Created in initView and released in dismiss; both play handlers ignore taps while it is
     * null.
     */
    private AudioPlayer player;
    /**
     * gifView and progressBar point at the play icon and spinner of whichever side last started a
     * request. Every HTTP and player callback updates only these two, so the click handlers swap
     * them in before calling requestTts.
     */
    private GifImageView gifView;
    /**
     * Captured from gifView right after voice_wave_icon2 is set, so the pause and stop callbacks
     * stop the same animation that was started.
     */
    private GifDrawable gifDrawable;
    private ProgressBar progressBar;
    /**
     * lastViewId is the id of the play button that last started audio (0 once playback completes
     * or a request fails);
     * currentIndex is the position in audioUrls now playing; segmentCursor is the next segment to
     * request in playSegments.
     */
    private int lastViewId, currentIndex, segmentCursor;
    /**
     * requestSeq numbers each requestTts call so that replies to an older call are ignored;
     * awaitingSegment is set when playback reaches the last URL while segments are still loading.
     */
    private int requestSeq;
    private boolean awaitingSegment;
    private LottieAnimationView lottieView;
    /**
     * Playback queue for the current text: cleared by requestTts, filled in reply order, and read
     * at currentIndex.
     */
    private final List<String> audioUrls = new ArrayList<>();
    /**
     * One map is reused for every TTS request; its "text" entry is overwritten before each call.
     */
    private final HashMap<String, Object> requestParams = new HashMap<>();

    public SpeechPlayDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        // Any touch on the decor view dismisses the dialog; onTouchDismiss returns false, so the
        // event is not consumed.
        this.getWindow().getDecorView().setOnTouchListener(this::onTouchDismiss);
    }

    /**
     * isCn picks the endpoint: true for the first one, false for the second. The queue state is
     * reset here so that playback of a new text starts at index 0 with no leftover URLs.
     */
    private void requestTts(String text, boolean isCn) {
        String api;
        if (isCn) {
            api = "https://ai.edu.vellavio.cn/api/v3/tts/zh";
        } else {
            api = "https://ai.edu.vellavio.cn/api/v3/tts/ug";
        }
        // The pre-increment gives this call a fresh number, captured in seq. For example, with
        // requestSeq at 2 this call gets 3, and a late reply from call 2 then sees 2 != 3 and
        // returns without touching the UI.
        final int seq = ++this.requestSeq;
        this.currentIndex = 0;
        this.segmentCursor = 0;
        this.awaitingSegment = false;
        this.audioUrls.clear();
        // The spinner replaces the icon until a player state callback swaps them back.
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.VISIBLE);
        }
        if (this.gifView != null) {
            this.gifView.setVisibility(View.GONE);
        }
        // Long text is synthesized segment by segment
        if (text.length() > 398) {
            // The test is strictly greater, so a 398-character text still goes out as one request,
            // while a 399-character text is split by splitTextByLength with 398.
            playSegments(api, GeneralUtils.splitTextByLength(text, 398));
        } else {
            requestParams.put("text", text);
            XutilsHttpClient.getInstance().requestWithBody(api, requestParams, new XutilsHttpClient.RequestCallback() {
                @Override
                public void onSuccess2(String result) {
                    if (seq != SpeechPlayDialog.this.requestSeq) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject data = jsonObject.getJSONObject("data");
                        String url = data.getString("url");
                        SpeechPlayDialog.this.audioUrls.add(url);
                        // The single URL sits at index 0, which is where currentIndex was reset to
                        // above, so it plays immediately.
                        SpeechPlayDialog.this.player.play(SpeechPlayDialog.this.audioUrls.get(SpeechPlayDialog.this.currentIndex));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onNoNetwork() {
                    if (seq != SpeechPlayDialog.this.requestSeq) {
                        return;
                    }
                    // Clearing lastViewId makes the next tap on the same button send a new request
                    // instead of calling resume. The icon shows the error image and the spinner is
                    // hidden.
                    SpeechPlayDialog.this.lastViewId = 0;
                    if (SpeechPlayDialog.this.gifView != null) {
                        SpeechPlayDialog.this.gifView.setVisibility(View.VISIBLE);
                        SpeechPlayDialog.this.gifView.setImageResource(R.drawable.play_voice_error);
                    }
                    if (SpeechPlayDialog.this.progressBar != null) {
                        SpeechPlayDialog.this.progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onHttpError(HttpException ex) {
                    if (seq != SpeechPlayDialog.this.requestSeq) {
                        return;
                    }
                    // Same handling as onNoNetwork: error icon, spinner hidden, lastViewId
                    // cleared.
                    SpeechPlayDialog.this.lastViewId = 0;
                    if (SpeechPlayDialog.this.gifView != null) {
                        SpeechPlayDialog.this.gifView.setVisibility(View.VISIBLE);
                        SpeechPlayDialog.this.gifView.setImageResource(R.drawable.play_voice_error);
                    }
                    if (SpeechPlayDialog.this.progressBar != null) {
                        SpeechPlayDialog.this.progressBar.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * A tap on the button that last started audio toggles pause and resume of the current queue. A
     * tap on any other button resets the old side's indicators, stops the player, adopts the new
     * side's spinner and icon, and starts a fresh request. Empty text or a null player ignores the
     * tap.
     */
    private void onSourcePlayClick(TextView sourceView, ProgressBar sourceProgress, GifImageView sourceGif, View clickView) {
        String text = sourceView.getText().toString().trim();
        if (!text.isEmpty() && this.player != null) {
            if (this.lastViewId == clickView.getId()) {
                if (this.player.isPlaying()) {
                    this.player.pause();
                } else {
                    this.player.resume();
                }
            } else {
                // These fields still reference the previously active side, so its spinner is
                // hidden and its idle icon restored before the fields are reassigned.
                if (this.progressBar != null) {
                    this.progressBar.setVisibility(View.GONE);
                }
                if (this.gifView != null) {
                    this.gifView.setVisibility(View.VISIBLE);
                    this.gifView.setImageResource(R.drawable.voice_wave_icon3);
                }
                this.player.stop();
                this.progressBar = sourceProgress;
                this.gifView = sourceGif;
                // Text that matchesCharRatio reports as matching the Arabic-script range
                // U+0600–U+06FF is sent with isCn false; any other text is sent with isCn true.
                if (GeneralUtils.matchesCharRatio(text, "[\u0600-\u06FF]")) {
                    this.requestTts(text, false);
                } else {
                    this.requestTts(text, true);
                }
            }
            // This is recorded on the toggle path too, so repeated taps on one button keep
            // alternating between pause and resume.
            this.lastViewId = clickView.getId();
        }
    }

    /**
     * Same steps as onSourcePlayClick. In initView this handler is attached to the source-side
     * views, and onSourcePlayClick is attached to the target side.
     */
    private void onTargetPlayClick(TextView targetView, ProgressBar targetProgress, GifImageView targetGif, View clickView) {
        String text = targetView.getText().toString().trim();
        if (!text.isEmpty() && this.player != null) {
            if (this.lastViewId == clickView.getId()) {
                if (this.player.isPlaying()) {
                    this.player.pause();
                } else {
                    this.player.resume();
                }
            } else {
                if (this.progressBar != null) {
                    this.progressBar.setVisibility(View.GONE);
                }
                if (this.gifView != null) {
                    this.gifView.setVisibility(View.VISIBLE);
                    this.gifView.setImageResource(R.drawable.voice_wave_icon3);
                }
                this.player.stop();
                this.progressBar = targetProgress;
                this.gifView = targetGif;
                if (GeneralUtils.matchesCharRatio(text, "[\u0600-\u06FF]")) {
                    this.requestTts(text, false);
                } else {
                    this.requestTts(text, true);
                }
            }
            this.lastViewId = clickView.getId();
        }
    }

    /**
     * Requests one segment at a time and recurses from each success with segmentCursor advanced.
     * URLs therefore arrive in segment order, and each chain has only one segment request
     * outstanding.
     */
    private void playSegments(String api, ArrayList<String> segments) {
        // Past the last segment the cursor goes back to 0 for the next long text. A failure stops
        // the chain and also resets the cursor, and requestTts resets it before each new text.
        if (this.segmentCursor > segments.size() - 1) {
            this.segmentCursor = 0;
            return;
        }
        // requestSeq is read, not incremented, so every segment of one text shares the number
        // given by requestTts, and a newer text cancels the whole rest of the chain.
        final int seq = this.requestSeq;
        String text = segments.get(this.segmentCursor);
        requestParams.put("text", text);
        XutilsHttpClient.getInstance().requestWithBody(api, requestParams, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onSuccess2(String result) {
                if (seq != SpeechPlayDialog.this.requestSeq) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.getJSONObject("data");
                    String url = data.getString("url");
                    SpeechPlayDialog.this.audioUrls.add(url);
                    // Only the very first URL, or one that playback is already waiting for, starts
                    // playback; if it were played on every success, the audio would restart with
                    // each segment.
                    if (SpeechPlayDialog.this.awaitingSegment) {
                        SpeechPlayDialog.this.awaitingSegment = false;
                        SpeechPlayDialog.this.currentIndex++;
                    }
                    // Trace with three segments: the first reply makes the size 1, and index 0
                    // equals 0, so it plays. The second makes the size 2, and 0 differs from 1, so
                    // it is only queued for the code-4 callback. If playback had already run out
                    // and set awaitingSegment, the index is bumped first so that it matches the
                    // new last position, and the new URL plays.
                    if (SpeechPlayDialog.this.currentIndex == SpeechPlayDialog.this.audioUrls.size() - 1) {
                        SpeechPlayDialog.this.player.play(SpeechPlayDialog.this.audioUrls.get(SpeechPlayDialog.this.currentIndex));
                    }
                    // The cursor advances before recursing; the recursive call returns at once and
                    // resets the cursor once it passes the last segment.
                    SpeechPlayDialog.this.segmentCursor++;
                    SpeechPlayDialog.this.playSegments(api, segments);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onNoNetwork() {
                if (seq != SpeechPlayDialog.this.requestSeq) {
                    return;
                }
                // With the cursor back at 0, the code-4 callback sees no pending segments, so the
                // current clip ends playback instead of waiting.
                SpeechPlayDialog.this.segmentCursor = 0;
                SpeechPlayDialog.this.lastViewId = 0;
                if (SpeechPlayDialog.this.gifView != null) {
                    SpeechPlayDialog.this.gifView.setVisibility(View.VISIBLE);
                    SpeechPlayDialog.this.gifView.setImageResource(R.drawable.play_voice_error);
                }
                if (SpeechPlayDialog.this.progressBar != null) {
                    SpeechPlayDialog.this.progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onHttpError(HttpException ex) {
                if (seq != SpeechPlayDialog.this.requestSeq) {
                    return;
                }
                // Same reset as onNoNetwork, so a failed segment ends the chain and the current
                // clip becomes the last one played.
                SpeechPlayDialog.this.segmentCursor = 0;
                SpeechPlayDialog.this.lastViewId = 0;
                if (SpeechPlayDialog.this.gifView != null) {
                    SpeechPlayDialog.this.gifView.setVisibility(View.VISIBLE);
                    SpeechPlayDialog.this.gifView.setImageResource(R.drawable.play_voice_error);
                }
                if (SpeechPlayDialog.this.progressBar != null) {
                    SpeechPlayDialog.this.progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    private boolean onTouchDismiss(View view, MotionEvent event) {
        this.dismiss();
        return false;
    }

    @Override
    public void dismiss() {
        // Releases the player and cancels the loading animation before the window is dismissed.
        if (this.player != null) {
            this.player.release();
        }
        if (this.lottieView != null) {
            this.lottieView.cancelAnimation();
        }
        super.dismiss();
    }

    @Override
    public void initView() {
        this.setAmount(0.6f);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        this.getWindow().setDimAmount(0.5f);
        // The player is built here, so the play handlers do nothing before initView has run.
        this.player = new AudioPlayer();
        TextView sourceView = this.findViewById(R.id.historyText);
        TextView targetView = this.findViewById(R.id.targetText);
        UIText msgText = this.findViewById(R.id.copy_tip_text);
        this.lottieView = this.findViewById(R.id.translate_loading);
        GifImageView targetGif = this.findViewById(R.id.target_play_icon);
        GifImageView sourceGif = this.findViewById(R.id.historyPlay);
        ProgressBar sourceProgress = this.findViewById(R.id.historyProgress);
        ProgressBar targetProgress = this.findViewById(R.id.targetProgress);
        LinearLayout resultLayout = this.findViewById(R.id.translate_result_layout);
        // Each listener passes its own side's text, spinner and icon, which the handler then
        // stores as the active progressBar and gifView.
        targetGif.setOnClickListener(clickView -> this.onSourcePlayClick(targetView, targetProgress, targetGif, clickView));
        sourceGif.setOnClickListener(clickView -> this.onTargetPlayClick(sourceView, sourceProgress, sourceGif, clickView));
        sourceView.setMovementMethod(ScrollingMovementMethod.getInstance());
        targetView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Styling follows the script of the source text. Arabic-script text gets right-to-left
        // direction, the AlpEkran font and ugTextSize, and the target is coloured blue. Other text
        // gets left-to-right direction, the vellavio_py font and tvTextSize, with the two colours
        // swapped. px2sp is needed because setTextSize(float) takes sp, while the dimensions are
        // read in pixels.
        if (GeneralUtils.matchesCharRatio(this.text.trim(), "[\u0600-\u06FF]")) {
            sourceView.setTextDirection(View.TEXT_DIRECTION_RTL);
            sourceView.setTextColor(App.getAppContext().getResources().getColor(R.color.font_light_green));
            sourceView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/AlpEkran.ttf"));
            sourceView.setTextSize(DensityUtils.px2sp(context, context.getResources().getDimensionPixelSize(R.dimen.ugTextSize)));
            targetView.setTextColor(App.getAppContext().getResources().getColor(R.color.blue));
        } else {
            sourceView.setTextDirection(View.TEXT_DIRECTION_LTR);
            sourceView.setTextColor(App.getAppContext().getResources().getColor(R.color.blue));
            sourceView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/vellavio_py.ttf"));
            sourceView.setTextSize(DensityUtils.px2sp(context, context.getResources().getDimensionPixelSize(R.dimen.tvTextSize)));
            targetView.setTextColor(App.getAppContext().getResources().getColor(R.color.font_light_green));
        }
        sourceView.setText(text.trim());
        TranslationApi.isScreen = true;
        // onFinish hides and stops the loading animation. The result layout becomes visible only
        // when the parsed bean reports success; every other outcome hides it.
        TranslationApi.getInstance().translateUgToZh(text, this.language, this.model, new HttpCallback() {
            @Override
            public void onFinish() {
                SpeechPlayDialog.this.lottieView.setVisibility(View.GONE);
                SpeechPlayDialog.this.lottieView.cancelAnimation();
            }

            @Override
            public void onSuccess(String result) {
                RequestAudioBean bean = FastJsonUtils.getInstance().parseObject(result, RequestAudioBean.class);
                if (bean.isSuccess()) {
                    String targetText = bean.getData().getResult().trim();
                    // Both checks can hold, and then the second one wins because it runs last.
                    // When neither holds, the target keeps its default direction, font and size,
                    // and only the colour set earlier applies.
                    if (GeneralUtils.matchesCharRatio(targetText, "[\u0600-\u06FF]")) {
                        targetView.setTextDirection(View.TEXT_DIRECTION_RTL);
                        targetView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/AlpEkran.ttf"));
                        targetView.setTextSize(DensityUtils.px2sp(context, context.getResources().getDimensionPixelSize(R.dimen.ugTextSize)));
                    }
                    if (GeneralUtils.matchesCharRatio(targetText, "[\u4E00-\u9FA5]")) {
                        targetView.setTextDirection(View.TEXT_DIRECTION_LTR);
                        targetView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/vellavio_py.ttf"));
                        targetView.setTextSize(DensityUtils.px2sp(context, context.getResources().getDimensionPixelSize(R.dimen.tvTextSize)));
                    }
                    targetView.setText(targetText);
                    resultLayout.setVisibility(View.VISIBLE);
                } else {
                    resultLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(HttpException ex) {
                resultLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure() {
                resultLayout.setVisibility(View.GONE);
            }
        });
        // Callbacks are registered per numeric state code of the player. Each one updates only the
        // current gifView and progressBar, and code 4 also advances the queue.
        this.player.setStateCallback(1, new AudioPlayer.StateCallback() {
            @Override
            public void onStateChanged(AudioPlayer player, int state, @Nullable Object message) {
                // Code 1 hides the spinner and starts the wave animation. The drawable is read
                // after setImageResource so that it is the image just set, and the null check
                // covers getDrawable returning null.
                if (SpeechPlayDialog.this.progressBar != null) {
                    SpeechPlayDialog.this.progressBar.setVisibility(View.GONE);
                }
                if (SpeechPlayDialog.this.gifView != null) {
                    SpeechPlayDialog.this.gifView.setVisibility(View.VISIBLE);
                    SpeechPlayDialog.this.gifView.setImageResource(R.drawable.voice_wave_icon2);
                    SpeechPlayDialog.this.gifDrawable = (GifDrawable) SpeechPlayDialog.this.gifView.getDrawable();
                    if (SpeechPlayDialog.this.gifDrawable != null) {
                        SpeechPlayDialog.this.gifDrawable.start();
                    }
                }
            }
        }).setStateCallback(4, new AudioPlayer.StateCallback() {
            @Override
            public void onStateChanged(AudioPlayer player, int state, @Nullable Object message) {
                // Once a segment ends, the next buffered URL plays if there is one. If segments are
                // still being fetched, the next URL plays when it arrives. Otherwise playback is
                // over, and lastViewId is cleared so that the next tap on the same button requests
                // speech again instead of resuming.
                if (SpeechPlayDialog.this.currentIndex < SpeechPlayDialog.this.audioUrls.size() - 1) {
                    // Example: with two URLs queued and index 0 ending, 0 < 1 holds, so the index
                    // becomes 1 and the second URL plays.
                    SpeechPlayDialog.this.currentIndex++;
                    SpeechPlayDialog.this.player.play(SpeechPlayDialog.this.audioUrls.get(SpeechPlayDialog.this.currentIndex));
                } else if (SpeechPlayDialog.this.segmentCursor > 0) {
                    // A non-zero cursor means the segment chain has not finished, so the flag
                    // hands the next start over to onSuccess2 in playSegments.
                    SpeechPlayDialog.this.awaitingSegment = true;
                } else {
                    if (SpeechPlayDialog.this.gifView != null) {
                        SpeechPlayDialog.this.gifView.setImageResource(R.drawable.voice_wave_icon3);
                    }
                    SpeechPlayDialog.this.lastViewId = 0;
                }
            }
        }).setStateCallback(9, new AudioPlayer.StateCallback() {
            @Override
            public void onStateChanged(AudioPlayer player, int state, @Nullable Object message) {
                // Codes 9 and 3 both show the idle icon and stop the captured animation. They
                // leave the queue and lastViewId untouched, so the next tap on the same button
                // calls resume.
                if (SpeechPlayDialog.this.gifView != null) {
                    SpeechPlayDialog.this.gifView.setImageResource(R.drawable.voice_wave_icon3);
                }
                if (SpeechPlayDialog.this.gifDrawable != null) {
                    SpeechPlayDialog.this.gifDrawable.stop();
                }
            }
        }).setStateCallback(3, new AudioPlayer.StateCallback() {
            @Override
            public void onStateChanged(AudioPlayer player, int state, @Nullable Object message) {
                if (SpeechPlayDialog.this.gifView != null) {
                    SpeechPlayDialog.this.gifView.setImageResource(R.drawable.voice_wave_icon3);
                }
                if (SpeechPlayDialog.this.gifDrawable != null) {
                    SpeechPlayDialog.this.gifDrawable.stop();
                }
            }
        }).setStateCallback(2, new AudioPlayer.StateCallback() {
            @Override
            public void onStateChanged(AudioPlayer player, int state, @Nullable Object message) {
                // Code 2 restarts the wave animation the same way code 1 does, but leaves the
                // spinner alone.
                if (SpeechPlayDialog.this.gifView != null) {
                    SpeechPlayDialog.this.gifView.setImageResource(R.drawable.voice_wave_icon2);
                    SpeechPlayDialog.this.gifDrawable = (GifDrawable) SpeechPlayDialog.this.gifView.getDrawable();
                    if (SpeechPlayDialog.this.gifDrawable != null) {
                        SpeechPlayDialog.this.gifDrawable.start();
                    }
                }
            }
        }).setStateCallback(5, new AudioPlayer.StateCallback() {
            @Override
            public void onStateChanged(AudioPlayer player, int state, @Nullable Object message) {
                // Code 5 always hides the spinner, but resets the icon only when an animation was
                // captured earlier.
                if (SpeechPlayDialog.this.progressBar != null) {
                    SpeechPlayDialog.this.progressBar.setVisibility(View.GONE);
                }
                if (SpeechPlayDialog.this.gifDrawable != null && SpeechPlayDialog.this.gifView != null) {
                    SpeechPlayDialog.this.gifDrawable.stop();
                    SpeechPlayDialog.this.gifView.setVisibility(View.VISIBLE);
                    SpeechPlayDialog.this.gifView.setImageResource(R.drawable.voice_wave_icon3);
                }
            }
        });
        this.findViewById(R.id.historyCopy).setOnClickListener(new View.OnClickListener() {
            private static void hideTip(UIText value) {
                value.setVisibility(View.GONE);
            }

            @Override
            public void onClick(View clickView) {
                // Empty text copies nothing and shows no tip. Otherwise the tip is hidden 1000 ms
                // later by a runnable posted on the tapped view.
                String content = sourceView.getText().toString().trim();
                if (!content.isEmpty()) {
                    ClipboardManager manager = (ClipboardManager) SpeechPlayDialog.this.context.getSystemService(Context.CLIPBOARD_SERVICE);
                    manager.setPrimaryClip(ClipData.newPlainText("text", content));
                    msgText.setVisibility(View.VISIBLE);
                    clickView.postDelayed(() -> hideTip(msgText), 1000L);
                }
            }
        });
        this.findViewById(R.id.targetCopy).setOnClickListener(new View.OnClickListener() {
            private static void hideTip(UIText value) {
                value.setVisibility(View.GONE);
            }

            @Override
            public void onClick(View clickView) {
                // Same as the source copy handler, but for the translated text; both handlers
                // share one tip view.
                String content = targetView.getText().toString().trim();
                if (!content.isEmpty()) {
                    ClipboardManager manager = (ClipboardManager) SpeechPlayDialog.this.context.getSystemService(Context.CLIPBOARD_SERVICE);
                    manager.setPrimaryClip(ClipData.newPlainText("text", content));
                    msgText.setVisibility(View.VISIBLE);
                    clickView.postDelayed(() -> hideTip(msgText), 1000L);
                }
            }
        });
    }

    @Override
    public int setLayout() {
        return R.layout.dialog_speech_history;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setText(String text) {
        this.text = text;
    }
}
