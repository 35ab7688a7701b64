/*
 * Loads one read-aloud article and lets the user hear it, record themselves reading it, and get a
 * score, in full-text, paragraph or sentence view. request() fetches the article once the enter
 * animation ends and builds three item lists in groupList, indexed by the mode constants.
 * initModeView() puts the list for modeType into the RecyclerView adapter, and the adapter's
 * static selectedPosition marks which item play, record and replay act on. One AudioPlayer is
 * shared by the article audio and the user's own recordings, so audio_tags is set before each
 * action to tell the state callbacks which controls to update. A Handler runnable and a
 * CountDownTimer drive the text highlight and the remaining-time label while the article audio
 * plays.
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.ReadAloudContentBean;
import com.cyredor.vellavio.bean.ReadAloudContentData;
import com.cyredor.vellavio.utils.AppConfig;
import com.cyredor.vellavio.utils.AudioPlayer;
import com.cyredor.vellavio.utils.CenterLayoutManager;
import com.cyredor.vellavio.utils.DensityUtils;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.OralEvaluationUtils;
import com.cyredor.vellavio.view.ReadFlowLyt;
import com.cyredor.vellavio.view.UIText;
import com.tencent.taisdk.TAIOralEvaluationRet;

import app.adapter.ReadAloudAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import app.network.FastJsonUtils;
import app.network.XutilsHttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import com.cyredor.vellavio.receiver.NetworkState;

import com.chad.library.adapter.base.listener.OnItemClickListener;

public class ReadAloudContentFragment extends BaseFragment {
    @ViewInject(R.id.title_tv)
    TextView titleTv;
    @ViewInject(R.id.content_title_tv)
    TextView contentTitleTv;
    @ViewInject(R.id.floatLyt)
    ReadFlowLyt floatLyt;
    @ViewInject(R.id.content_list)
    RecyclerView contentList;
    @ViewInject(R.id.green_play_iv)
    ImageView greenPlayIv;
    @ViewInject(R.id.user_play_iv)
    ImageView userPlayIv;
    @ViewInject(R.id.progress_bar)
    SeekBar progressBar;
    @ViewInject(R.id.totalTime_tv)
    TextView totalTimeTv;
    @ViewInject(R.id.mode_tv)
    TextView modeTv;
    @ViewInject(R.id.font_size_iv)
    ImageView fontSizeIv;
    @ViewInject(R.id.assess_tv)
    TextView assessTv;
    @ViewInject(R.id.audio_lottie_v)
    LottieAnimationView audioLottieV;
    @ViewInject(R.id.audio_iv)
    ImageView audioIv;
    @ViewInject(R.id.play_Lyt)
    LinearLayout playLyt;
    @ViewInject(R.id.btm_lyt)
    RelativeLayout btmLyt;
    /**
     * Filled by request() in order: index 0 holds the full-text items, 1 the paragraph items and 2
     * the sentence items, which matches FULL__MODE, PARAGRAPH_MODE and SENTENCE_MODE, so
     * groupList.get(modeType) is the list for the current mode.
     */
    private final List<List<ReadAloudContentData>> groupList = new ArrayList<>();
    /**
     * current_play_position holds the seek bar value (0 to 100) last reported by the bar; modeType
     * is one of the three mode constants and selects the list in groupList.
     */
    private int current_play_position = 0, modeType;
    /**
     * True only while the article audio is paused, set by the paused callback; the play button
     * then resumes instead of reloading, and the seek bar skips restarting the countdown.
     */
    private boolean isPause;
    /**
     * Names the current use of the shared player: "item_mono" for article audio, "user_audio" for
     * replaying the user's recording, "tai_record" for an evaluation. Each state callback checks
     * it, so it must be set before the player or recorder is started.
     */
    private String audio_tags = "";
    private AudioPlayer leesAudioPlayer;
    private OralEvaluationUtils taiOralEvaluationUtils;
    private CountDownTimer countDownTimer;
    /**
     * Mode values double as indexes into groupList, and the mode button cycles through them in the
     * order 0, 1, 2, 0.
     */
    public static final int FULL__MODE = 0;
    public static final int PARAGRAPH_MODE = 1;
    public static final int SENTENCE_MODE = 2;
    /**
     * Font size choices; each maps to a dimension resource (dp_10, dp_12, dp_15) that is converted
     * to sp and written into every shown item.
     */
    public static final int TYPE_SMALL = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_BIG = 2;
    private int typeSize = TYPE_NORMAL;
    private ReadAloudAdapter readAloudContentAdapter;
    private PopupWindow popupWindow;
    /**
     * Posts updateTextColorRunnable on the main thread; the same runnable reference is removed
     * before a new one is created and in onDestroy, so only one highlight loop runs at a time.
     */
    private Handler handler = new Handler();
    private Runnable updateTextColorRunnable;

    private int article_id;

    @Override
    public int getLayout() {
        return R.layout.read_aloud_content_fragment_layout;
    }

    /**
     * The article id goes into the arguments Bundle so it survives recreation; initView reads it
     * back before request() sends it.
     */
    public static ReadAloudContentFragment newInstance(int article_id) {

        Bundle args = new Bundle();
        args.putInt("article_id", article_id);
        ReadAloudContentFragment fragment = new ReadAloudContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Starts the article request; onEnterAnimationEnd also calls this, so the fetch begins after
     * the enter animation.
     */
    @Override
    public void initData() {
        super.initData();
        request();
    }

    /**
     * Builds and shows a popup under the given view with small, normal and big options. The option
     * matching typeSize is shown highlighted, and each button updates the highlight, typeSize and
     * the text size of every item in the adapter.
     */
    private void fontSizeListening(ImageView view) {

        // 一个自定义的布局，作为显示的内容
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(R.layout.font_size_setting_layout, null);
        // 设置按钮的点击事件

        TextView smallTv = contentView.findViewById(R.id.small_tv);
        TextView normalTv = contentView.findViewById(R.id.normal_tv);
        TextView bigTv = contentView.findViewById(R.id.big_tv);
        LinearLayout smallLyt = contentView.findViewById(R.id.small_lyt);
        LinearLayout normalLyt = contentView.findViewById(R.id.normal_lyt);
        LinearLayout bigLyt = contentView.findViewById(R.id.big_lyt);
        // Sets the starting highlight from typeSize: the chosen option gets the accent colour and
        // a visible marker, and the other two are dimmed with their markers hidden but still
        // taking up layout space.
        if (typeSize == TYPE_NORMAL) {
            normalTv.setTextColor(getResources().getColor(R.color.mangerin_text));
            normalLyt.setVisibility(View.VISIBLE);
            smallTv.setTextColor(getResources().getColor(R.color.trans_n6_text));
            smallLyt.setVisibility(View.INVISIBLE);
            bigTv.setTextColor(getResources().getColor(R.color.trans_n6_text));
            bigLyt.setVisibility(View.INVISIBLE);
        } else if (typeSize == TYPE_SMALL) {
            normalTv.setTextColor(getResources().getColor(R.color.trans_n6_text));
            normalLyt.setVisibility(View.INVISIBLE);
            smallTv.setTextColor(getResources().getColor(R.color.mangerin_text));
            smallLyt.setVisibility(View.VISIBLE);
            bigTv.setTextColor(getResources().getColor(R.color.trans_n6_text));
            bigLyt.setVisibility(View.INVISIBLE);
        } else {
            normalTv.setTextColor(getResources().getColor(R.color.trans_n6_text));
            normalLyt.setVisibility(View.INVISIBLE);
            smallTv.setTextColor(getResources().getColor(R.color.trans_n6_text));
            smallLyt.setVisibility(View.INVISIBLE);
            bigTv.setTextColor(getResources().getColor(R.color.mangerin_text));
            bigLyt.setVisibility(View.VISIBLE);
        }


        // Each of the three buttons repeats the same pattern with its own dimension; typeSize is
        // stored so that initModeView applies the same size when the mode changes later.
        contentView.findViewById(R.id.small_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                normalTv.setTextColor(getResources().getColor(R.color.trans_n6_text));
                normalLyt.setVisibility(View.INVISIBLE);
                smallTv.setTextColor(getResources().getColor(R.color.mangerin_text));
                smallLyt.setVisibility(View.VISIBLE);
                bigTv.setTextColor(getResources().getColor(R.color.trans_n6_text));
                bigLyt.setVisibility(View.INVISIBLE);
                typeSize = TYPE_SMALL;
                if (readAloudContentAdapter != null) {
                    for (int i = 0; i < readAloudContentAdapter.getData().size(); i++) {
                        ReadAloudContentData itemData = readAloudContentAdapter.getData().get(i);
                        // The pixel size of the dimension is converted to sp and truncated to int
                        // before it is stored on the item, so the adapter receives an sp value.
                        itemData.setTextSize((int) DensityUtils.pxToSp(_mActivity, getResources().getDimensionPixelSize(R.dimen.dp_10)));
                    }
                    // Passing the adapter's own data back to setList makes it redraw every row
                    // with the new size.
                    readAloudContentAdapter.setList(readAloudContentAdapter.getData());
                }
            }
        });

        contentView.findViewById(R.id.normal_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                normalTv.setTextColor(getResources().getColor(R.color.mangerin_text));
                normalLyt.setVisibility(View.VISIBLE);
                smallTv.setTextColor(getResources().getColor(R.color.trans_n6_text));
                smallLyt.setVisibility(View.INVISIBLE);
                bigTv.setTextColor(getResources().getColor(R.color.trans_n6_text));
                bigLyt.setVisibility(View.INVISIBLE);
                typeSize = TYPE_NORMAL;
                if (readAloudContentAdapter != null) {
                    for (int i = 0; i < readAloudContentAdapter.getData().size(); i++) {
                        ReadAloudContentData itemData = readAloudContentAdapter.getData().get(i);
                        itemData.setTextSize((int) DensityUtils.pxToSp(_mActivity, getResources().getDimensionPixelSize(R.dimen.dp_12)));
                    }
                    readAloudContentAdapter.setList(readAloudContentAdapter.getData());
                }

            }
        });

        contentView.findViewById(R.id.big_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                normalTv.setTextColor(getResources().getColor(R.color.trans_n6_text));
                normalLyt.setVisibility(View.INVISIBLE);
                smallTv.setTextColor(getResources().getColor(R.color.trans_n6_text));
                smallLyt.setVisibility(View.INVISIBLE);
                bigTv.setTextColor(getResources().getColor(R.color.mangerin_text));
                bigLyt.setVisibility(View.VISIBLE);
                typeSize = TYPE_BIG;
                if (readAloudContentAdapter != null) {
                    for (int i = 0; i < readAloudContentAdapter.getData().size(); i++) {
                        ReadAloudContentData itemData = readAloudContentAdapter.getData().get(i);
                        itemData.setTextSize((int) DensityUtils.pxToSp(_mActivity, getResources().getDimensionPixelSize(R.dimen.dp_15)));
                    }
                    readAloudContentAdapter.setList(readAloudContentAdapter.getData());
                }
            }
        });

        // Full width and only as tall as its content, shown under the anchor view.
        int w = ViewGroup.LayoutParams.MATCH_PARENT;
        int h = ViewGroup.LayoutParams.WRAP_CONTENT;

        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        popupWindow = new PopupWindow(contentView,
                w, h);
        // A focusable popup and focusable content view let the key listener below receive the Back
        // key, which dismisses the popup instead of leaving the screen.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        // 监听physicalBackBtn.
        contentView.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                popupWindow.dismiss();
                return true;
            }
            return false;
        });
        // The window behind is dimmed to 0.6 alpha while the popup is shown, and the dismiss
        // listener restores it to 1.
        popupWindow.showAsDropDown(view);
        backgroundAlpha(0.6f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }

        });
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Alpha runs from 0.0 (fully transparent) to 1.0; the attributes are read, changed and
        // written back because editing the returned object alone does not update the window.
        WindowManager.LayoutParams lp = _mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        _mActivity.getWindow().setAttributes(lp);
        // Dim-behind is added on every call, including the call that restores alpha to 1.
        _mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Wires the mode button, the list, the shared audio player and the evaluator; it must run
     * before initData, since request() and its callbacks use all of them.
     */
    @Override
    public void initView() {
        if (getArguments() != null) {
            article_id = getArguments().getInt("article_id");
        }
        floatLyt.init();
        modeType = FULL__MODE;
        // Each tap moves to the next mode (full to paragraph to sentence and back to full), then
        // initModeView reloads the list for it.
        floatLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (modeType == FULL__MODE) {
                    modeType = PARAGRAPH_MODE;
                } else {
                    if (modeType == PARAGRAPH_MODE) {
                        modeType = SENTENCE_MODE;
                    } else {
                        modeType = FULL__MODE;
                    }
                }
                initModeView();
            }
        });
        // CenterLayoutManager is used so that a tapped row can be smooth-scrolled from the current
        // selection to the new position.
        CenterLayoutManager layoutManager = new CenterLayoutManager(_mActivity);
        contentList.setLayoutManager(layoutManager);
        readAloudContentAdapter = new ReadAloudAdapter();
        contentList.setAdapter(readAloudContentAdapter);
        // A tap on a row selects it. When a different row is chosen, any playing or paused article
        // audio is stopped and the screen returns from the player bar to the mode bar, and any
        // evaluation is stopped, so that audio and recording never belong to the old row.
        readAloudContentAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseViewHolder2, @NonNull View view, int i) {
                // Scrolls from the old selection to the tapped index; it reads selectedPosition
                // before setSelectedPosition changes it below.
                layoutManager.smoothScrollToPosition(contentList, new RecyclerView.State(), ReadAloudAdapter.selectedPosition, i);
                if (ReadAloudAdapter.selectedPosition != i) {
                    if (leesAudioPlayer != null && (leesAudioPlayer.isPlaying() || isPause)) {
                        leesAudioPlayer.stop();
                        progressBar.setProgress(0);
                        onReleaseCountdown();
                        isPause = false;
                        stopAudioProgressUpdater();
                        floatLyt.setVisibility(View.VISIBLE);
                        playLyt.setVisibility(View.INVISIBLE);
                        btmLyt.setVisibility(View.VISIBLE);
                    }
                    onStopRecord();
                }
                // The replay icon is enabled only when the selected item already holds a recording
                // path.
                readAloudContentAdapter.setSelectedPosition(i);
                if (readAloudContentAdapter.getData().get(ReadAloudAdapter.selectedPosition).getUser_audio_play() != null) {
                    userPlayIv.setImageResource(R.mipmap.icon_green_play);
                } else {
                    userPlayIv.setImageResource(R.mipmap.icon_green_play_no);
                }
            }
        });

        // One player serves both article audio and user recordings; the callbacks below tell them
        // apart through audio_tags.
        leesAudioPlayer = new AudioPlayer();
        leesAudioPlayer.setProgressListener(new AudioPlayer.ProgressListener() {
                    @Override
                    public void onProgress(int percent, String time) {
                        // Rescales the reported value against the total duration into the bar's 0
                        // to 100 range; for example a value of 30000 with a duration of 120000
                        // gives 30000 * 100 / 120000 = 25.
                        percent = percent * 100 / leesAudioPlayer.getDuration();
                        progressBar.setProgress(percent);
                    }
                });
        // prepared
        leesAudioPlayer.setStateCallback(1, new AudioPlayer.StateCallback() {
                    @Override
                    public void onStateChanged(AudioPlayer mAudioPlayer, int state, @Nullable Object tag) {
                        // Once article audio is ready, the loading dialog is hidden, the player
                        // bar replaces the mode and bottom bars, the total time is shown, and both
                        // the countdown and the text highlight start.
                        if (audio_tags.equals("item_mono")) {
                            mandarinHiddenDialog();
                            playLyt.setVisibility(View.VISIBLE);
                            btmLyt.setVisibility(View.INVISIBLE);
                            floatLyt.setVisibility(View.INVISIBLE);
                            totalTimeTv.setText(leesAudioPlayer.getTotalTimeText());
                            onCountdown(leesAudioPlayer.getDuration());
                            startAudioProgressUpdater();
                        }
                        if (audio_tags.equals("user_audio")) {
                            if (userPlayIv != null) {
                                userPlayIv.setImageResource(R.mipmap.icon_green_playing);
                            }
                        }
                    }
                }).setStateCallback(4, new AudioPlayer.StateCallback() { // stopped
                    @Override
                    public void onStateChanged(AudioPlayer mAudioPlayer, int state, @Nullable Object tag) {
                        // Stopping article audio resets the bar to 0 and ends the countdown, the
                        // pause flag and the highlight; stopping a replay puts the replay icon
                        // back to its idle image.
                        if (audio_tags.equals("item_mono")) {
                            greenPlayIv.setImageResource(R.mipmap.icon_green_s_play);
                            progressBar.setProgress(0);
                            onReleaseCountdown();
                            isPause = false;
                            stopAudioProgressUpdater();
                        }

                        if (audio_tags.equals("user_audio")) {
                            if (userPlayIv != null) {
                                userPlayIv.setImageResource(R.mipmap.icon_green_play);
                            }
                        }
                    }
                }).setStateCallback(3, new AudioPlayer.StateCallback() { // paused
                    @Override
                    public void onStateChanged(AudioPlayer mAudioPlayer, int state, @Nullable Object tag) {
                        // Only the countdown is cancelled on pause; the highlight runnable keeps
                        // rescheduling and reads the player's unchanged position, and isPause
                        // makes the next play tap resume.
                        if (audio_tags.equals("item_mono")) {
                            greenPlayIv.setImageResource(R.mipmap.icon_green_s_play);
                            onReleaseCountdown();
                            isPause = true;
                        }
                    }
                }).setStateCallback(2, new AudioPlayer.StateCallback() { // started
                    @Override
                    public void onStateChanged(AudioPlayer mAudioPlayer, int state, @Nullable Object tag) {
                        if (audio_tags.equals("item_mono")) {
                            greenPlayIv.setImageResource(R.mipmap.icon_g_pasue);
                            isPause = false;
                        }
                    }
                }).setStateCallback(9, new AudioPlayer.StateCallback() { // completed
                    @Override
                    public void onStateChanged(AudioPlayer mAudioPlayer, int state, @Nullable Object tag) {
                        // On completion both "item_mono" and "tai_record" get the same reset as a
                        // stop, except the seek bar keeps its last value; the replay icon returns
                        // to idle for "user_audio" and "tai_record".
                        if (audio_tags.equals("item_mono") || audio_tags.equals("tai_record")) {
                            mandarinHiddenDialog();
                            greenPlayIv.setImageResource(R.mipmap.icon_green_s_play);
                            onReleaseCountdown();
                            isPause = false;
                            stopAudioProgressUpdater();
                        }
                        if (audio_tags.equals("user_audio")) {
                            if (userPlayIv != null) {
                                userPlayIv.setImageResource(R.mipmap.icon_green_play);
                            }
                        }
                        if (audio_tags.equals("tai_record")) {
                            userPlayIv.setImageResource(R.mipmap.icon_green_play);
                        }
                    }
                }).setStateCallback(5, new AudioPlayer.StateCallback() { // error
                    @Override
                    public void onStateChanged(AudioPlayer mAudioPlayer, int state, @Nullable Object tag) {
                        if (audio_tags.equals("user_audio")) {
                            if (userPlayIv != null) {
                                userPlayIv.setImageResource(R.mipmap.icon_green_play);
                            }
                        }
                        if (audio_tags.equals("tai_record")) {
                            userPlayIv.setImageResource(R.mipmap.icon_green_play);
                        }
                        // On an article audio error the highlight loop is stopped and the pause
                        // flag cleared, but the countdown and player bar are left as they were.
                        if (audio_tags.equals("item_mono")) {
                            isPause = false;
                            stopAudioProgressUpdater();
                        }
                    }
                });

        //拖动回调
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This also fires when the code itself sets the progress, so the countdown is
                // rebuilt from the player's remaining time on every progress update unless
                // playback is paused.
                if (leesAudioPlayer != null) {
                    // 获取当前播放的进度
                    current_play_position = progress;
                    if (!isPause) {
                        int time = leesAudioPlayer.getDuration() - leesAudioPlayer.getCurrentPosition();
                        // 启动CountDownTimer来更新剩余时间
                        onCountdown(time);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release of the thumb, the stored percentage is turned into a position; for
                // example a duration of 120000 at progress 25 gives 120000 * 0.25 = 30000, which
                // is passed to seekTo.
                if (leesAudioPlayer != null) {
                    // 播放引擎播放新的位置
                    int newTime = (int) (leesAudioPlayer.getDuration() * (current_play_position / 100.0));
                    leesAudioPlayer.seekTo(newTime);
                    if (!isPause) {
                        int time = leesAudioPlayer.getDuration() - leesAudioPlayer.getCurrentPosition();
                        // 启动CountDownTimer来更新剩余时间
                        onCountdown(time);
                    }

                }
            }
        });
        // The evaluator records the user reading the selected item and reports progress, the score
        // and the recorded file through these callbacks.
        taiOralEvaluationUtils = new OralEvaluationUtils();
        taiOralEvaluationUtils.setCallback(new OralEvaluationUtils.OralEvaluationListener() {
            @Override
            public void onStart() {
                mandarinHiddenDialog();
            }

            @Override
            public void onError(String s) {
                // On an evaluation error during a "tai_record" session, the recording animation
                // stops, the microphone icon returns, and the loading dialog is shown with an
                // evaluating message.
                if (audio_tags.equals("tai_record")) {
                    audioLottieV.cancelAnimation();
                    audioIv.setVisibility(View.VISIBLE);
                    audioLottieV.setVisibility(View.INVISIBLE);
                    mandarinLoadingShow("正在评测···");
                }
            }

            @Override
            public void onVolume(int i) {

            }

            @Override
            public void onResult(TAIOralEvaluationRet taiOralEvaluationRet) {
                // Shows the suggested score rounded to one decimal in place of the microphone icon
                // and animation; it runs only while audio_tags is "tai_record".
                if (audio_tags.equals("tai_record")) {
                    mandarinHiddenDialog();
                    assessTv.setText(GeneralUtils.roundToOneDecimal(taiOralEvaluationRet.suggestedScore) + "");
                    audioIv.setVisibility(View.INVISIBLE);
                    audioLottieV.setVisibility(View.INVISIBLE);
                    assessTv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinalError(String s) {

            }

            @Override
            public void onRecordStart(String s) {
                // When recording begins, the shared player is stopped so playback does not overlap
                // the microphone, and the animation replaces both the icon and any old score.
                if (audio_tags.equals("tai_record")) {
                    if (leesAudioPlayer != null) {
                        leesAudioPlayer.stop();
                    }
                    audioIv.setVisibility(View.INVISIBLE);
                    assessTv.setVisibility(View.INVISIBLE);
                    audioLottieV.setVisibility(View.VISIBLE);
                    audioLottieV.playAnimation();
                }
            }

            @Override
            public void onStopped(String s) {
                // Stores the recorded file path on the selected item of the current mode, which is
                // what the replay button later plays, and enables the replay icon.
                if (userPlayIv != null) {
                    groupList.get(modeType).get(ReadAloudAdapter.selectedPosition).setUser_audio_play(s);
                    userPlayIv.setImageResource(R.mipmap.icon_green_play);
                }
            }

            @Override
            public void onFinish() {
                mandarinHiddenDialog();
            }
        });
    }

    /**
     * Releases the player and evaluator, cancels the countdown and removes a pending highlight
     * post so no callback touches views after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (leesAudioPlayer != null) {
            leesAudioPlayer.release();
        }
        if (taiOralEvaluationUtils != null) {
            taiOralEvaluationUtils.release();
        }
        onReleaseCountdown();
        handler.removeCallbacks(updateTextColorRunnable);
    }

    /**
     * The text view of the selected row, looked up when highlighting starts; the highlight and the
     * reset in stopAudioProgressUpdater both write to it.
     */
    private UIText contentTV;

    /**
     * Starts a loop that every 600 ms colours the selected row's text up to the share that matches
     * the playback position. Any earlier loop is removed first so only one runs.
     */
    private void startAudioProgressUpdater() {
        handler.removeCallbacks(updateTextColorRunnable);
        // getViewByPosition returns null when the row is not on screen, and the loop then stops at
        // its first run without highlighting.
        contentTV = (UIText) readAloudContentAdapter.getViewByPosition(ReadAloudAdapter.selectedPosition, R.id.content);
        updateTextColorRunnable = new Runnable() {
            @Override
            public void run() {
                int currentPosition = leesAudioPlayer.getCurrentPosition();
                int totalDuration = leesAudioPlayer.getDuration();
                if (contentTV != null && totalDuration > 0) {
                    int totalTextLength = contentTV.getText().toString().length();
                    // Maps the playback fraction onto character indexes and caps the result at the
                    // last index; for example 30000 of 120000 ms over 40 characters gives 0.25 *
                    // 40 = 10.
                    int visibleTextLength = Math.min((int) ((float) currentPosition / totalDuration * totalTextLength), totalTextLength - 1);
                    updateTextColorBasedOnAudioProgress(visibleTextLength);
                    // The runnable reschedules itself only while the view exists and the duration
                    // is positive, so an unknown duration of 0 ends the loop.
                    handler.postDelayed(this, 600);
                }
            }
        };
        handler.post(updateTextColorRunnable);
    }

    /**
     * Cancels the loop and sets the plain string back on the view, which drops every colour span.
     */
    private void stopAudioProgressUpdater() {
        handler.removeCallbacks(updateTextColorRunnable);
        if (contentTV != null) {
            SpannableString spannableString = new SpannableString(contentTV.getText().toString());
            contentTV.setText(spannableString);
        }
    }

    /**
     * Colours characters 0 to currentPosition inclusive, one span per character, on a fresh copy
     * of the text, so an index of 10 colours 11 characters and earlier spans are replaced each
     * time.
     */
    private void updateTextColorBasedOnAudioProgress(int currentPosition) {
        SpannableString spannableString = new SpannableString(contentTV.getText().toString());
        for (int i = 0; i <= currentPosition && i < contentTV.getText().toString().length(); i++) {
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorAccent));
            spannableString.setSpan(foregroundColorSpan, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (contentTV != null) {
            contentTV.setText(spannableString);
        }
    }

    /**
     * Shows the remaining time counting down once per second, starting from time in milliseconds;
     * the previous timer is cancelled first so only one ever updates the label, and on finish the
     * total time is shown again.
     */
    private void onCountdown(long time) {
        onReleaseCountdown();
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 更新剩余时间显示
                totalTimeTv.setText(AudioPlayer.formatTime((int) millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // 倒计时结束时的回调
                totalTimeTv.setText(leesAudioPlayer.getTotalTimeText());
            }
        };
        countDownTimer.start();
    }

    /**
     * Safe to call repeatedly; the field is cleared so a later call does nothing.
     */
    private void onReleaseCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Does nothing before data arrives. Otherwise it starts an evaluation of the selected item's
     * text in the current mode, skipping items with null content.
     */
    private void onStartRecord() {
        if (groupList.isEmpty()) return;
        if (groupList.get(modeType).get(ReadAloudAdapter.selectedPosition).getContent() != null) {
            taiOralEvaluationUtils.startEvaluation(groupList.get(modeType).get(ReadAloudAdapter.selectedPosition).getContent(), 2);
        }
    }

    /**
     * Called before every new playback or mode change so that a recording never keeps running
     * across them.
     */
    private void onStopRecord() {
        taiOralEvaluationUtils.stopEvaluation();
    }

    /**
     * Handles every button on the screen; the cases differ in which audio_tags they set, because
     * the shared player callbacks act on that value.
     */
    @Event(value = {R.id.font_size_iv, R.id.play_iv, R.id.play_iv_3cd, R.id.green_play_iv, 2131297313, R.id.user_play_iv})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.font_size_iv:
                fontSizeListening(fontSizeIv);
                break;
            case R.id.green_play_iv:
                // The play/pause toggle: a playing player is paused, a paused one is resumed, and
                // otherwise the audio is loaded again. audio_tags is not set here, so the
                // callbacks react as for the last tag set.
                if (leesAudioPlayer == null) return;
                if (!leesAudioPlayer.isPlaying()) {
                    if (isPause) {
                        leesAudioPlayer.resume();
                    } else {
                        mandarinLoadingShow("正在加载");
                        if (modeType == FULL__MODE) {
                            // In full mode modeType is 0, so this plays item 0's audio; every
                            // full-mode item carries the same article audio URL.
                            leesAudioPlayer.play(readAloudContentAdapter.getData().get(modeType).getTts_zh());
                        } else {
                            leesAudioPlayer.play(readAloudContentAdapter.getData().get(ReadAloudAdapter.selectedPosition).getTts_zh());
                        }
                    }
                } else {
                    leesAudioPlayer.pause();
                }
                break;
            // Stops any evaluation, then plays the selected item's recording, or stops the player
            // if it is already playing; nothing plays when the item has no recording or an empty
            // path.
            case R.id.user_play_iv:
                onStopRecord();
                // The clicked view is the user_play_iv view itself, so this lookup starts from
                // that view and stores the result in the field.
                userPlayIv = view.findViewById(R.id.user_play_iv);
                if (groupList.isEmpty()) return;
                audio_tags = "user_audio";
                if (groupList.get(modeType).get(ReadAloudAdapter.selectedPosition).getUser_audio_play() != null) {
                    if (!groupList.get(modeType).get(ReadAloudAdapter.selectedPosition).getUser_audio_play().isEmpty()) {
                        if (!leesAudioPlayer.isPlaying()) {
                            leesAudioPlayer.play(groupList.get(modeType).get(ReadAloudAdapter.selectedPosition).getUser_audio_play());
                        } else {
                            leesAudioPlayer.stop();
                        }
                    }
                }
                break;
            // Sets the tag before recording starts so that the evaluator and player callbacks
            // treat the events as an evaluation.
            case 2131297313:
                audio_tags = "tai_record";
                requestPermissions();
                break;
            // Closes the player bar: stops audio, resets the bar and countdown, and brings back
            // the mode and bottom bars.
            case R.id.play_iv:
                if (leesAudioPlayer != null) {
                    leesAudioPlayer.stop();
                }
                progressBar.setProgress(0);
                onReleaseCountdown();
                floatLyt.setVisibility(View.VISIBLE);
                playLyt.setVisibility(View.INVISIBLE);
                btmLyt.setVisibility(View.VISIBLE);
                break;
            // Starts article audio for the current mode with the "item_mono" tag; the prepared
            // callback then hides the loading dialog and switches to the player bar.
            case R.id.play_iv_3cd:
                onStopRecord();
                audio_tags = "item_mono";
                mandarinLoadingShow("正在加载");
                if (leesAudioPlayer != null) {
                    if (modeType == FULL__MODE) {
                        leesAudioPlayer.play(readAloudContentAdapter.getData().get(modeType).getTts_zh());
                    } else {
                        leesAudioPlayer.play(readAloudContentAdapter.getData().get(ReadAloudAdapter.selectedPosition).getTts_zh());
                    }
                }
                break;
        }
    }

    /**
     * Starts recording directly; no permission request is made here.
     */
    private void requestPermissions() {
        onStartRecord();

    }

    /**
     * Shows the list for modeType: stops recording and playback, sets the labels, clears the
     * adapter, resets the selection to the first row, applies the chosen font size and scrolls to
     * the top. It returns early until request() has filled groupList.
     */
    private void initModeView() {
        if (groupList.isEmpty()) return;
        onStopRecord();
        if (leesAudioPlayer.isPlaying()) {
            leesAudioPlayer.stop();
        }
        // modeTv names the mode the next tap switches to, while titleTv names the current one.
        if (modeType == FULL__MODE) {
            modeTv.setText("段落模式");
            titleTv.setText("文本模式");
        } else {
            if (modeType == PARAGRAPH_MODE) {
                modeTv.setText("单句模式");
                titleTv.setText("段落模式");
            } else {
                modeTv.setText("文本模式");
                titleTv.setText("单句模式");
            }
        }
        // The selection is reset before the new list is set so that selectedPosition never points
        // past the end of a shorter list.
        readAloudContentAdapter.getData().clear();
        readAloudContentAdapter.setSelectedPosition(0);
        // Items of the mode being shown get the current size here, since the font popup only
        // updated the items that were in the adapter at that time.
        if (typeSize == TYPE_NORMAL) {
            for (int i = 0; i < groupList.get(modeType).size(); i++) {
                ReadAloudContentData item = groupList.get(modeType).get(i);
                item.setTextSize((int) DensityUtils.pxToSp(_mActivity, getResources().getDimensionPixelSize(R.dimen.dp_12)));
            }
        } else if (typeSize == TYPE_SMALL) {
            for (int i = 0; i < groupList.get(modeType).size(); i++) {
                ReadAloudContentData item = groupList.get(modeType).get(i);
                item.setTextSize((int) DensityUtils.pxToSp(_mActivity, getResources().getDimensionPixelSize(R.dimen.dp_10)));
            }
        } else {
            for (int i = 0; i < groupList.get(modeType).size(); i++) {
                ReadAloudContentData item = groupList.get(modeType).get(i);
                item.setTextSize((int) DensityUtils.pxToSp(_mActivity, getResources().getDimensionPixelSize(R.dimen.dp_15)));
            }
        }
        // The replay icon reflects whether the newly selected item already holds a recording.
        if (groupList.get(modeType).get(ReadAloudAdapter.selectedPosition).getUser_audio_play() != null) {
            userPlayIv.setImageResource(R.mipmap.icon_green_play);
        } else {
            userPlayIv.setImageResource(R.mipmap.icon_green_play_no);
        }
        readAloudContentAdapter.setList(groupList.get(modeType));
        contentList.scrollToPosition(0);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        initData();
    }

    /**
     * Fetches the article by id and, for status 1, builds the three mode lists and shows the
     * current mode. The loading dialog is hidden in onFinish for every outcome; a non-1 status
     * leaves the screen empty without the error view.
     */
    private void request() {
        mandarinLoadingShow("");
        Map<String, Object> params = new HashMap<>();
        params.put("article_id", article_id);
        // Only the article id is sent; the response carries the title, the full-text pieces, the
        // paragraphs, the sentences and one audio URL for the whole article.
        XutilsHttpClient.getInstance().request("https://edu.example/mandarin/api_get_mandarin_article_data.action", params, new XutilsHttpClient.RequestCallback() {

            @Override
            public void onNoNetwork() {
                mandarinHiddenDialog();
                networkData();
            }

            @Override
            public void onHttpError(HttpException e) {
                errorData();
            }

            @Override
            public void onSuccess2(String json) {
                // The response may arrive after the fragment has left its activity, and touching
                // views or resources then would fail, so it is dropped.
                if (!isAdded() || isDetached()) return;
                if (!json.isEmpty()) {
                    ReadAloudContentBean readAloudContentBean = FastJsonUtils.getInstance().parseObject(json, ReadAloudContentBean.class);
                    if (readAloudContentBean != null) {
                        if (readAloudContentBean.getStatus() == 1) {
                            List<ReadAloudContentBean.DataBean.AllBean> data = readAloudContentBean.getData().getAll();
                            contentTitleTv.setText(readAloudContentBean.getData().getTitle());
                            List<ReadAloudContentData> list = new ArrayList<>();
                            for (int i = 0; i < data.size(); i++) {
                                ReadAloudContentData itemData = new ReadAloudContentData();
                                itemData.setTitle(readAloudContentBean.getData().getTitle());
                                itemData.setContent(data.get(i).getContent());
                                // Every list starts at the normal size; initModeView later applies
                                // whichever size is chosen.
                                itemData.setTextSize((int) DensityUtils.pxToSp(_mActivity, getResources().getDimensionPixelSize(R.dimen.dp_12)));
                                // Full-mode items all share the article's single audio URL, so
                                // playing any of them plays the whole article.
                                itemData.setTts_zh(readAloudContentBean.getData().getAudio_url());
                                itemData.setTypeMode(FULL__MODE);
                                list.add(itemData);
                            }
                            groupList.add(list);

                            List<ReadAloudContentData> list2 = new ArrayList<>();
                            List<ReadAloudContentBean.DataBean.ParagrahBean> list01 = readAloudContentBean.getData().getParagrah();
                            for (int i = 0; i < list01.size(); i++) {
                                ReadAloudContentData itemData = new ReadAloudContentData();
                                itemData.setContent(list01.get(i).getContent());
                                try {
                                    // Paragraph and sentence audio comes from a text-to-speech URL
                                    // with the content URL-encoded as UTF-8; if encoding fails the
                                    // item keeps no audio URL.
                                    itemData.setTts_zh(AppConfig.ttsUrlV3 + URLEncoder.encode(list01.get(i).getContent(), "utf-8"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                itemData.setTextSize((int) DensityUtils.pxToSp(_mActivity, getResources().getDimensionPixelSize(R.dimen.dp_12)));
                                itemData.setTypeMode(PARAGRAPH_MODE);
                                list2.add(itemData);
                            }
                            groupList.add(list2);

                            List<ReadAloudContentData> list3 = new ArrayList<>();
                            List<ReadAloudContentBean.DataBean.SentenceBean> list02 = readAloudContentBean.getData().getSentence();
                            for (int i = 0; i < list02.size(); i++) {
                                ReadAloudContentData itemData = new ReadAloudContentData();
                                itemData.setContent(list02.get(i).getContent());
                                try {
                                    itemData.setTts_zh(AppConfig.ttsUrlV3 + URLEncoder.encode(list02.get(i).getContent(), "utf-8"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                itemData.setTextSize((int) DensityUtils.pxToSp(_mActivity, getResources().getDimensionPixelSize(R.dimen.dp_12)));
                                itemData.setTypeMode(SENTENCE_MODE);
                                list3.add(itemData);
                            }
                            groupList.add(list3);
                            // Runs after all three lists are appended, so groupList.get(modeType)
                            // is valid for every mode.
                            initModeView();
                        }
                    } else {
                        errorData();
                    }
                } else {
                    errorData();
                }
            }

            @Override
            public void onFinish() {
                mandarinHiddenDialog();
            }
        });
    }


    /**
     * A regained connection triggers the article request again.
     */
    @Override
    public void onNetConnected(NetworkState networkState) {
        request();
    }

    /**
     * On loss of connection the loading dialog is hidden and the no-network view is shown.
     */
    @Override
    public void onNetDisconnected() {
        mandarinHiddenDialog();
        networkData();
    }
}
