/*
 * Shows one Mandarin reading passage fetched by article id, plays its reference audio with a seek
 * bar, countdown and character highlighting, and records the learner reading it aloud for a
 * spoken-evaluation score. initView builds one AudioPlayer and one OralEvaluationUtils and wires
 * their callbacks to the views. The passage loads only after the enter animation ends, and again
 * whenever the network reconnects. The single player is shared by the reference audio and the
 * learner's own recording. The audio_tags field records which of the two was started last, and
 * each player state callback updates only the views for that source. Button clicks in click()
 * switch between these flows, and onDestroy releases the player, the evaluator, the highlight loop
 * and the countdown.
 */
package com.cyredor.vellavio.ui.learning.mandarinTest;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.utils.AudioPlayer;
import com.cyredor.vellavio.utils.DensityUtils;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.ImageLoader;
import com.cyredor.vellavio.utils.OralEvaluationUtils;
import com.cyredor.vellavio.view.UIText;
import com.tencent.taisdk.TAIOralEvaluationRet;

import java.util.HashMap;

import app.network.XutilsHttpClient;
import com.cyredor.vellavio.receiver.NetworkState;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class PropositionSpeakContent extends BaseFragment {

    @ViewInject(R.id.total_time_tv)
    TextView totalTimeTv;
    @ViewInject(R.id.btm_lyt)
    RelativeLayout btmLyt;
    @ViewInject(R.id.assess_tv)
    TextView assessTv;
    @ViewInject(R.id.audio_iv)
    ImageView audioIv;
    @ViewInject(R.id.audio_lottie_v)
    LottieAnimationView audioLottieV;
    @ViewInject(R.id.play_lyt)
    LinearLayout playLyt;
    @ViewInject(R.id.user_play_iv)
    ImageView userPlayIv;
    @ViewInject(R.id.green_play_iv)
    ImageView greenPlayIv;
    @ViewInject(R.id.progress_bar)
    SeekBar progressBar;
    @ViewInject(R.id.title_tv)
    TextView titleTv;
    @ViewInject(R.id.content_t_v)
    UIText contentTV;
    @ViewInject(R.id.tag_iv)
    ImageView tagIv;

    /**
     * The one player used for both the reference audio and the learner's recording. Which views
     * its callbacks update depends on audio_tags.
     */
    private AudioPlayer leesAudioPlayer;

    /**
     * Set from the fragment arguments in initView and posted to the server by request().
     */
    private int article_id;
    private String audio_content_url;
    /**
     * The last seek bar value, as a percent from 0 to 100. onStopTrackingTouch turns it into a
     * seek position.
     */
    private int current_play_position = 0;
    /**
     * Either "api_audio" for the reference audio or "user_audio" for the recording. While it is
     * still empty, no state callback changes any view.
     */
    private String audio_tags = "";
    /**
     * Filled by the evaluator's onStopped. The user play button does nothing until this is
     * non-empty.
     */
    private String user_audio_url = "";

    /**
     * The int passed in, named level here, is stored under the "article_id" key, which initView
     * reads back.
     */
    public static PropositionSpeakContent newInstance(int level) {
        Bundle args = new Bundle();
        args.putInt("article_id", level);
        PropositionSpeakContent fragment = new PropositionSpeakContent();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Created in initView. The learner's reading is recorded and scored against the passage text
     * shown on screen.
     */
    private OralEvaluationUtils taiOralEvaluationUtils;
    private CountDownTimer countDownTimer;

    /**
     * Runs the text-highlight loop on the thread that creates the fragment. onDestroy and
     * stopAudioProgressUpdater remove the pending runnable from it.
     */
    private Handler handler = new Handler();
    private Runnable updateTextColorRunnable;

    /**
     * Restarts the display countdown from duration milliseconds. Any earlier timer is cancelled
     * first, so only one timer ever writes to totalTimeTv.
     */
    private void onCountdown(long duration) {
        onReleaseCountdown();
        // Ticks once per second and shows the remaining milliseconds formatted by
        // AudioPlayer.formatTime. When it runs out, the label goes back to the full track length.
        countDownTimer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                totalTimeTv.setText(AudioPlayer.formatTime((int) millisUntilFinished));
            }

            @Override
            public void onFinish() {
                totalTimeTv.setText(leesAudioPlayer.getTotalDurationText());
            }
        }.start();
    }

    /**
     * Cancels and drops the timer. A second call does nothing, so pause, completion and onDestroy
     * can all call it freely.
     */
    private void onReleaseCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void onStartRecord() {
        String content = contentTV.getText().toString();
        // Before request() has filled the passage, the text is empty and no evaluation starts.
        if (content.isEmpty()) return;
        // The shown passage becomes the reference text for scoring.
        taiOralEvaluationUtils.startEvaluation(content, 3);
    }

    private void onStopRecord() {
        taiOralEvaluationUtils.stopEvaluation();
    }

    /**
     * Starts recording directly; no permission prompt is issued from this method.
     */
    private void requestPermissions() {
        onStartRecord();
    }

    @Override
    public void initView() {
        // Without arguments, article_id keeps its default of 0.
        if (getArguments() != null) article_id = getArguments().getInt("article_id");
        setTitle("skin:detail:text");
        leesAudioPlayer = new AudioPlayer();
        // Converts playback progress to a 0–100 seek bar value. For example, sec 30 with a
        // duration of 120 gives 30 * 100 / 120 = 25.
        leesAudioPlayer.setProgressListener(new AudioPlayer.ProgressListener() {
            @Override
            public void onProgress(int sec, String str) {
                int accurateProgress = sec * 100 / leesAudioPlayer.getDuration();
                progressBar.setProgress(accurateProgress);
            }
        });
        // Callbacks keyed by player state numbers. For state 1 with the reference audio, this one
        // hides the loading dialog and swaps the bottom bar for the play bar. It then shows the
        // full length, starts the countdown at the full duration and starts text highlighting.
        leesAudioPlayer.addStateCallback(1, new AudioPlayer.StateCallback() {
            @Override
            public void onStateChanged(AudioPlayer player, int state, @Nullable Object data) {
                if (audio_tags.equals("user_audio"))  userPlayIv.setImageResource(R.mipmap.play_btn_icon);
                if (audio_tags.equals("api_audio")) {
                    mandarinHiddenDialog();
                    playLyt.setVisibility(View.VISIBLE);
                    btmLyt.setVisibility(View.INVISIBLE);
                    totalTimeTv.setText(leesAudioPlayer.getTotalDurationText());
                    onCountdown(leesAudioPlayer.getDuration());
                    startAudioProgressUpdater();
                }

            }
        }).addStateCallback(4, new AudioPlayer.StateCallback() {
            // For state 4 with the reference audio, resets the button icon and the bar to 0. It
            // also cancels the countdown, clears the paused flag and stops the highlighting, which
            // puts the passage back in plain colour.
            @Override
            public void onStateChanged(AudioPlayer player, int state, @Nullable Object data) {
                if (audio_tags.equals("api_audio")) {
                    greenPlayIv.setImageResource(R.mipmap.play_green_icon);
                    progressBar.setProgress(0);
                    onReleaseCountdown();
                    isPause = false;
                    stopAudioProgressUpdater();
                }
                if (audio_tags.equals("user_audio")) userPlayIv.setImageResource(R.mipmap.play_stop_icon);
            }
        }).addStateCallback(3, new AudioPlayer.StateCallback() {
            // For state 3 with the reference audio, sets isPause so the next green-button tap
            // calls resume() instead of replaying from the start. The countdown is cancelled; the
            // highlight loop is left running.
            @Override
            public void onStateChanged(AudioPlayer player, int state, @Nullable Object data) {
                if (audio_tags.equals("api_audio")) {
                    greenPlayIv.setImageResource(R.mipmap.play_green_icon);
                    onReleaseCountdown();
                    isPause = true;
                }
            }
        }).addStateCallback(2, new AudioPlayer.StateCallback() {
            // For state 2 with the reference audio, shows the alternate green icon and clears the
            // paused flag.
            @Override
            public void onStateChanged(AudioPlayer player, int state, @Nullable Object data) {
                if (audio_tags.equals("api_audio")) {
                    greenPlayIv.setImageResource(R.mipmap.play_green_icon_2x);
                    isPause = false;
                }
            }
        }).addStateCallback(9, new AudioPlayer.StateCallback() {
            // For state 9 with the reference audio, hides the loading dialog started by the play
            // tap, resets the icon, cancels the countdown and clears the paused flag.
            @Override
            public void onStateChanged(AudioPlayer player, int state, @Nullable Object data) {
                if (audio_tags.equals("api_audio")) {
                    mandarinHiddenDialog();
                    greenPlayIv.setImageResource(R.mipmap.play_green_icon);
                    onReleaseCountdown();
                    isPause = false;
                }
            }
        }).addStateCallback(5, new AudioPlayer.StateCallback() {
            // For state 5, stops highlighting for the reference audio, or resets the user play
            // icon for the recording.
            @Override
            public void onStateChanged(AudioPlayer player, int state, @Nullable Object data) {
                if (audio_tags.equals("api_audio")) {
                    isPause = false;
                    stopAudioProgressUpdater();
                }
                if (audio_tags.equals("user_audio")) userPlayIv.setImageResource(R.mipmap.play_stop_icon);
            }
        });
        // The fromUser flag is not checked. Values set by the progress listener land here too and
        // restart the countdown from the player's current position.
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (leesAudioPlayer != null) {
                    // Kept so onStopTrackingTouch can seek to the last value the user dragged to.
                    current_play_position = progress;
                    // While paused, the countdown stays stopped.
                    if (!isPause) {
                        int remainingTime = leesAudioPlayer.getDuration() - leesAudioPlayer.getCurrentPosition();
                        onCountdown(remainingTime);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (leesAudioPlayer != null) {
                    // Percent to player position. For example, 25 with a duration of 120000 gives
                    // 0.25 * 120000 = 30000.
                    int seek_position = (int) ((current_play_position / 100.0) * leesAudioPlayer.getDuration());
                    leesAudioPlayer.seekTo(seek_position);
                    if (!isPause) {
                        int remainingTime = leesAudioPlayer.getDuration() - leesAudioPlayer.getCurrentPosition();
                        onCountdown(remainingTime);
                    }
                }
            }
        });

        // The user play button starts with the arrow icon until a recording exists and onStopped
        // sets the play icon.
        userPlayIv.setImageResource(R.mipmap.fold_yes_arrow_icon_2x);
        taiOralEvaluationUtils = new OralEvaluationUtils();
        taiOralEvaluationUtils.setCallback(new OralEvaluationUtils.OralEvaluationListener() {
            @Override
            public void onStart() {
                mandarinHiddenDialog();
            }

            @Override
            public void onRecordStart(String tokenString) {
                // The reference or recorded audio is stopped so it does not play while the
                // microphone is recording.
                if (leesAudioPlayer != null) leesAudioPlayer.stop();
                audioIv.setVisibility(View.INVISIBLE);
                assessTv.setVisibility(View.INVISIBLE);
                audioLottieV.setVisibility(View.VISIBLE);
                audioLottieV.playAnimation();
            }

            @Override
            public void onResult(TAIOralEvaluationRet refNoSilToneInfo) {
                mandarinHiddenDialog();
                // suggestedScore is rounded to one decimal place by GeneralUtils and shown in
                // place of the mic icon and the animation.
                assessTv.setText("" + GeneralUtils.roundToOneDecimal(refNoSilToneInfo.suggestedScore));
                audioIv.setVisibility(View.INVISIBLE);
                audioLottieV.setVisibility(View.INVISIBLE);
                assessTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onVolume(int volume) {

            }

            @Override
            public void onStopped(String audioPath) {
                // Makes the recording playable by the user play button.
                user_audio_url = audioPath;
                userPlayIv.setImageResource(R.mipmap.play_stop_icon);
            }

            @Override
            public void onFinish() {
                mandarinHiddenDialog();
            }

            @Override
            public void onError(String errorMessage) {
                // Puts the mic icon back and hides the recording animation, then shows the loading
                // dialog with a fixed message.
                audioLottieV.cancelAnimation();
                audioIv.setVisibility(View.VISIBLE);
                audioLottieV.setVisibility(View.INVISIBLE);
                mandarinLoadingShow("正在评测···");
            }

            @Override
            public void onFinalError(String errorMessage) {

            }
        });
    }


    /**
     * Called from onEnterAnimationEnd, so the network request waits for the enter transition.
     */
    @Override
    public void initData() {
        super.initData();
        request();
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_proposition_speak;
    }


    /**
     * Shows a loading dialog, posts article_id, and on success fills the title, the passage, the
     * reference audio URL and the rounded image. onFinish hides the dialog.
     */
    private void request() {
        mandarinLoadingShow("");
        HashMap<String, Object> map = new HashMap<>();
        map.put("article_id", article_id);
        XutilsHttpClient.getInstance().post("https://ext.edu.example/mandarin/api_get_mandarin_speak_data.action", map, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onSuccess2(String response) {
                // The response can arrive after the fragment has left its activity. Touching views
                // or resources then would fail, so the response is ignored in that case.
                if (isAdded() && !isDetached()) {
                    // An empty body calls errorData(). A body without the expected data fields
                    // only prints the JSONException and leaves the views as they were.
                    if (!response.isEmpty()) {
                        try {
                            JSONObject object = new JSONObject(response);
                            JSONObject data = object.getJSONObject("data");
                            String content = data.getString("content");
                            String title = data.getString("title");
                            String image = data.getString("image");
                            // Until this is set, the green play and record-area taps skip
                            // playback, because they check for null.
                            audio_content_url = data.getString("audio_url");
                            titleTv.setText(title);
                            contentTV.setText(content);
                            // The passage starts at the mid_text size, which matches the initial
                            // TYPE_NORMAL. The pixel size is converted to sp and truncated to an
                            // int.
                            contentTV.setTextSize((int) DensityUtils.pixelsToSp(_mActivity, getResources().getDimensionPixelSize(R.dimen.mid_text)));
                            ImageLoader.INSTANCE.loadRundedCorners(getContext(), image, tagIv, DensityUtil.dip2px(8));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else errorData();
                }
            }

            @Override
            public void onNoNetwork() {
                mandarinHiddenDialog();
                networkData();
            }

            @Override
            public void onHttpError(HttpException ex) {
                // isAdded guards getResources(), which needs an attached fragment.
                if (isAdded()) showToast(getResources().getString(R.string.ask_error));
            }

            @Override
            public void onFinish() {
                mandarinHiddenDialog();
            }
        });
    }

    /**
     * Rebuilt on every font size tap. The back key and the dismiss listener refer to the newest
     * instance.
     */
    private PopupWindow popupWindow;

    /**
     * Remembers the chosen passage size so the next popup marks it as selected. It resets to
     * normal each time the fragment is recreated.
     */
    private int typeSize = TYPE_NORMAL;

    /**
     * The three passage sizes map to the s_m_text, mid_text and l_m_text dimensions.
     */
    public static final int TYPE_SMALL = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_BIG = 2;

    @Event(value = {R.id.phonograph_l_t_lyt, R.id.green_play_iv, R.id.no_phonograph_tv, R.id.analyze_tv,
            R.id.next_tv, R.id.no_analyze_tv, R.id.user_play_iv, R.id.font_size_iv}, type = View.OnClickListener.class)
    private void click(View view) {
        // Click handler bound by the view-injection library to the ids listed above.
        switch (view.getId()) {
            case R.id.font_size_iv:
                fontSizeListening(fontSizeIv);
                break;
            case R.id.user_play_iv:
                // Any recording in progress is stopped before the recording is played, so
                // onStopped can store its path first.
                onStopRecord();
                audio_tags = "user_audio";
                // Toggles between playing and stopping the recording. When there is no recording,
                // the tap only sets the source tag.
                if (!user_audio_url.isEmpty()) {
                    if (!leesAudioPlayer.isPlaying())
                        leesAudioPlayer.play(user_audio_url);
                    else leesAudioPlayer.stop();
                }
                break;
            case R.id.green_play_iv:
                // Toggles the reference audio. If it is playing, it pauses. If isPause was set by
                // the state 3 callback, it resumes. Otherwise it shows the loading dialog and
                // plays from the start.
                audio_tags = "api_audio";
                if (leesAudioPlayer != null && audio_content_url != null) {
                    if (leesAudioPlayer.isPlaying()) leesAudioPlayer.pause();
                    else {
                        if (isPause) leesAudioPlayer.resume();
                        else {
                            mandarinLoadingShow("正在加载");
                            leesAudioPlayer.play(audio_content_url);
                        }
                    }
                }
                break;
            // Stops any recording and playback, then restarts the reference audio from the
            // beginning behind a loading dialog.
            case R.id.phonograph_l_t_lyt:
                onStopRecord();
                if (leesAudioPlayer != null) leesAudioPlayer.stop();
                audio_tags = "api_audio";
                if (!leesAudioPlayer.isPlaying()) {
                    mandarinLoadingShow("正在加载");
                    if (leesAudioPlayer != null && audio_content_url != null)
                        leesAudioPlayer.play(audio_content_url);
                } else leesAudioPlayer.stop();
                break;
            case R.id.analyze_tv:
            // Both buttons only stop the shared player if it is playing.
            case R.id.next_tv:
                if (leesAudioPlayer != null && leesAudioPlayer.isPlaying()) leesAudioPlayer.stop();
                break;
            case R.id.no_phonograph_tv:
                // Leaves play mode: stops the player, zeroes the bar, cancels the countdown and
                // shows the bottom bar again.
                audio_tags = "api_audio";
                if (leesAudioPlayer != null) leesAudioPlayer.stop();
                progressBar.setProgress(0);
                onReleaseCountdown();
                playLyt.setVisibility(View.INVISIBLE);
                btmLyt.setVisibility(View.VISIBLE);
                break;
            // Stops playback, then starts an evaluation of the passage text.
            case R.id.no_analyze_tv:
                if (leesAudioPlayer != null) leesAudioPlayer.stop();
                requestPermissions();
                break;
        }
    }

    /**
     * True only between a state 3 callback and the next state 2, 4, 5 or 9 callback for the
     * reference audio. The seek bar and the green button read it.
     */
    private boolean isPause;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the native player and the recorder, then stops the highlight loop and the
        // countdown, so no callback touches views after destroy.
        if (leesAudioPlayer != null) leesAudioPlayer.release();
        if (taiOralEvaluationUtils != null) taiOralEvaluationUtils.release();
        handler.removeCallbacks(updateTextColorRunnable);
        onReleaseCountdown();
    }

    /**
     * Loading is deferred to the end of the enter animation. initView does not start it.
     */
    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        initData();
    }

    @ViewInject(R.id.font_size_iv)
    ImageView fontSizeIv;

    /**
     * Builds a popup below the font button with three size rows. It marks the current typeSize row
     * with the selected colour and shows its indicator. Tapping a row moves the mark, stores the
     * new size and resizes the passage at once.
     */
    private void fontSizeListening(ImageView view) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(R.layout.pop_font_size, null);
        TextView tvSmall = contentView.findViewById(R.id.tv_small);
        TextView tvNormal = contentView.findViewById(R.id.tv_normal);
        TextView tvBig = contentView.findViewById(R.id.tv_big);
        LinearLayout llSmallFont = contentView.findViewById(R.id.ll_small_font);
        LinearLayout llNormalFont = contentView.findViewById(R.id.ll_normal_font);
        LinearLayout llBigFont = contentView.findViewById(R.id.ll_big_font);
        // One row gets the selected colour and a visible indicator, and the other two get the grey
        // colour. Any value other than normal or small is treated as big.
        if (typeSize == PropositionSpeakContent.TYPE_NORMAL) {
            tvNormal.setTextColor(getResources().getColor(R.color.C_228FFF));
            llNormalFont.setVisibility(View.VISIBLE);
            tvSmall.setTextColor(getResources().getColor(R.color.C_81878F));
            llSmallFont.setVisibility(View.INVISIBLE);
            tvBig.setTextColor(getResources().getColor(R.color.C_81878F));
            llBigFont.setVisibility(View.INVISIBLE);
        } else if (typeSize == PropositionSpeakContent.TYPE_SMALL) {
            tvNormal.setTextColor(getResources().getColor(R.color.C_81878F));
            llNormalFont.setVisibility(View.INVISIBLE);
            tvSmall.setTextColor(getResources().getColor(R.color.C_228FFF));
            llSmallFont.setVisibility(View.VISIBLE);
            tvBig.setTextColor(getResources().getColor(R.color.C_81878F));
            llBigFont.setVisibility(View.INVISIBLE);
        } else {
            tvNormal.setTextColor(getResources().getColor(R.color.C_81878F));
            llNormalFont.setVisibility(View.INVISIBLE);
            tvSmall.setTextColor(getResources().getColor(R.color.C_81878F));
            llSmallFont.setVisibility(View.INVISIBLE);
            tvBig.setTextColor(getResources().getColor(R.color.C_228FFF));
            llBigFont.setVisibility(View.VISIBLE);
        }
        // A row tap leaves the popup open, so the user can try several sizes before dismissing it.
        contentView.findViewById(R.id.rl_small).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvNormal.setTextColor(getResources().getColor(R.color.C_81878F));
                llNormalFont.setVisibility(View.INVISIBLE);
                tvSmall.setTextColor(getResources().getColor(R.color.C_228FFF));
                llSmallFont.setVisibility(View.VISIBLE);
                tvBig.setTextColor(getResources().getColor(R.color.C_81878F));
                llBigFont.setVisibility(View.INVISIBLE);
                typeSize = PropositionSpeakContent.TYPE_SMALL;
                contentTV.setTextSize((int) DensityUtils.pixelsToSp(_mActivity, getResources().getDimensionPixelSize(R.dimen.s_m_text)));
            }
        });

        contentView.findViewById(R.id.rl_normal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvNormal.setTextColor(getResources().getColor(R.color.C_228FFF));
                llNormalFont.setVisibility(View.VISIBLE);
                tvSmall.setTextColor(getResources().getColor(R.color.C_81878F));
                llSmallFont.setVisibility(View.INVISIBLE);
                tvBig.setTextColor(getResources().getColor(R.color.C_81878F));
                llBigFont.setVisibility(View.INVISIBLE);
                typeSize = PropositionSpeakContent.TYPE_NORMAL;
                contentTV.setTextSize((int) DensityUtils.pixelsToSp(_mActivity, getResources().getDimensionPixelSize(R.dimen.mid_text)));
            }
        });

        contentView.findViewById(R.id.rl_big).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvNormal.setTextColor(getResources().getColor(R.color.C_81878F));
                llNormalFont.setVisibility(View.INVISIBLE);
                tvSmall.setTextColor(getResources().getColor(R.color.C_81878F));
                llSmallFont.setVisibility(View.INVISIBLE);
                tvBig.setTextColor(getResources().getColor(R.color.C_228FFF));
                llBigFont.setVisibility(View.VISIBLE);
                typeSize = PropositionSpeakContent.TYPE_BIG;
                contentTV.setTextSize((int) DensityUtils.pixelsToSp(_mActivity, getResources().getDimensionPixelSize(R.dimen.l_m_text)));
            }
        });
        // The content view takes focus so its key listener receives the back key. The window is
        // focusable and ignores outside touches, so back is the dismissal path handled here.
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        popupWindow.showAsDropDown(view);
        // Dims the screen to 60% while the popup is shown. The dismiss listener restores full
        // opacity however the popup closes.
        backgroundAlpha(0.6f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Every reconnect refetches the passage and resets its text and size to the normal value.
     */
    @Override
    public void onNetConnected(NetworkState networkState) {
        request();
    }

    @Override
    public void onNetDisconnected() {

    }

    // Highlights the text in step with playback, re-posting itself every 200 ms
    private void startAudioProgressUpdater() {
        // Each run maps the playback fraction onto the passage's character count. For example,
        // position 3000 of 12000 over 40 characters gives 0.25 * 40 = 10, so characters 0 through
        // 10 are highlighted.
        updateTextColorRunnable = new Runnable() {
            @Override
            public void run() {
                int currentPosition = leesAudioPlayer.getCurrentPosition();
                int duration = leesAudioPlayer.getDuration();

                // Once the duration is not positive, the loop stops re-posting itself.
                if (duration > 0) {
                    int totalLength = contentTV.getText().toString().length();
                    int targetPosition = (int) ((float) currentPosition / duration * totalLength);
                    // Caps the index at the last character. For an empty passage this gives -1,
                    // and nothing is highlighted.
                    targetPosition = Math.min(targetPosition, totalLength - 1);
                    updateTextColorBasedOnAudioProgress(targetPosition);
                    // This runnable is re-posted until stopAudioProgressUpdater or onDestroy
                    // removes it.
                    handler.postDelayed(this, 200);
                }
            }
        };
        handler.post(updateTextColorRunnable);
    }

    /**
     * Stops the loop and sets the passage text back without spans, so all highlighting is cleared.
     */
    private void stopAudioProgressUpdater() {
        handler.removeCallbacks(updateTextColorRunnable);
        String text = contentTV.getText().toString();
        SpannableString spannableString = new SpannableString(text);
        contentTV.setText(spannableString);
    }

    /**
     * Rebuilds the passage from its plain string each time, so spans from the previous tick are
     * dropped. Characters 0 through targetPosition are then coloured, one span per character.
     */
    private void updateTextColorBasedOnAudioProgress(int targetPosition) {
        String fullText = contentTV.getText().toString();
        SpannableString spannableString = new SpannableString(fullText);

        // The length check keeps the span range inside the text even if targetPosition is larger.
        for (int i = 0; i <= targetPosition && i < fullText.length(); i++) {
            ForegroundColorSpan highlightSpan = new ForegroundColorSpan(getResources().getColor(R.color.C_33CF85));
            spannableString.setSpan(highlightSpan, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        contentTV.setText(spannableString);
    }
}
