/*
 * Loads a list of multi-syllable words from the server into a three-column grid, plays them
 * through one AudioPlayer either one at a time or in sequence, and records the user reading all of
 * them for a score. play_tag records which of three kinds of playback last started the player, and
 * the player's state listeners branch on it to update the grid, the play-all animation or the
 * user's-recording button. itemViewIndex is shared by the single-cell path and the play-all path
 * and names the cell to animate. Recording goes through OralEvaluationUtils, whose callbacks drive
 * the microphone animation, the score and the loading dialog, while a main-thread timer ends a
 * recording after RECORD_LIMIT.
 */
package com.cyredor.vellavio.ui.learning.mandarinTest;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.adapter.MultiSyllableAdapter;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.MultiSyllableData;
import com.cyredor.vellavio.receiver.NetworkState;
import com.cyredor.vellavio.utils.AppConfig;
import com.cyredor.vellavio.utils.AudioPlayer;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.OralEvaluationUtils;
import com.cyredor.vellavio.utils.PermissionUtils;
import com.tencent.taisdk.TAIOralEvaluationRet;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.network.FastJsonUtils;
import app.network.XutilsHttpClient;

import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Practice of multi-syllable words, the counterpart of SingleSyllableFragment: a word grid with
 * pinyin that can be shown or hidden, listening to one word or to all words in turn, and reading
 * all words aloud for a score (after the recording permission is granted).
 */
public class MultiSyllableFragment extends BaseFragment {
    /** A recording stops by itself after this long. */
    private static final long RECORD_LIMIT = 30000;

    /** What started the current playback. */
    private static final String PLAY_ITEM = "item_audio";
    /**
     * Marks the sequential playback, which the STATE_COMPLETED listener carries on word by word.
     */
    private static final String PLAY_ALL = "api_audio";
    /**
     * Marks playback of the user's own recording; only this kind changes the userPlayIv icon.
     */
    private static final String PLAY_USER = "user_audio";

    /**
     * audioIv, audioLottieV and assessTv take turns in one spot: the microphone icon, the
     * recording animation, or the score.
     */
    @ViewInject(R.id.audio_iv)
    ImageView audioIv;
    @ViewInject(R.id.audioLottieV)
    LottieAnimationView audioLottieV;
    @ViewInject(R.id.user_play_iv)
    ImageView userPlayIv;
    @ViewInject(R.id.checkbox)
    CheckBox checkbox;
    @ViewInject(R.id.content_list)
    RecyclerView contentList;
    @ViewInject(R.id.lottieLyt)
    LinearLayout lottieLyt;
    /**
     * playIv and lottieLyt with lottieV swap places: the animation shows only while play-all runs
     * (onStarLotteAnim), and the button shows otherwise (onCancelLotteAnim).
     */
    @ViewInject(R.id.play_iv)
    ImageView playIv;
    @ViewInject(R.id.lottieV)
    LottieAnimationView lottieV;
    @ViewInject(R.id.assess_tv)
    TextView assessTv;

    private MultiSyllableAdapter multiSyllableAdapter;
    private AudioPlayer leesAudioPlayer;
    private OralEvaluationUtils taiOralEvaluationUtils;
    /**
     * Bound to the main looper, so timeRunnable stops the recording on the UI thread.
     */
    private final Handler timeHandler = new Handler(Looper.getMainLooper());
    /**
     * A single fixed instance, so that removeCallbacks can find and cancel the pending timeout.
     */
    private final Runnable timeRunnable = this::onStopRecord;

    /** All words joined by spaces: the text the reading is scored against. */
    private String audio_words = "";
    /**
     * Empty until the first playback. It keeps the last kind after playback ends, so later player
     * events are matched against it.
     */
    private String play_tag = "";
    /** The word being played in "play all". */
    private int itemViewIndex = 0;
    /** Path of the user's last recording, null until one is saved. */
    private String userAudioPath;

    public static MultiSyllableFragment newInstance() {
        Bundle args = new Bundle();
        MultiSyllableFragment fragment = new MultiSyllableFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        // Same control panel as the single-syllable practice.
        return R.layout.single_syllable_frg;
    }

    /**
     * xUtils binds this private method to clicks on all seven ids; each branch first stops
     * whatever would clash with its own action.
     */
    @Event(value = {R.id.reset_tv, R.id.value, R.id.play_iv, R.id.lottieLyt, R.id.lottieV, R.id.reComment, R.id.user_play_iv}, type = View.OnClickListener.class)
    private void click(View view) {
        // Nothing to play or score before the words have loaded.
        if (multiSyllableAdapter == null || multiSyllableAdapter.getData().isEmpty()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.reComment) { // 重新评测
            // Any playback is stopped before the permission request; recording itself starts only
            // from onGranted.
            stopPlayback();
            requestRecordPermission();
        } else if (id == R.id.value) { // 显示或者隐藏拼音
            // Flipping the checkbox fires the change listener set in initView, which passes the
            // new state to the adapter.
            checkbox.setChecked(!checkbox.isChecked());
        } else if (id == R.id.play_iv) { // 依次播放全部词语
            stopPlayback();
            // Also ends a recording in progress and cancels its pending timeout.
            onStopRecord();
            play_tag = PLAY_ALL;
            // The sequence always begins at the first word; each completed word moves
            // itemViewIndex on.
            itemViewIndex = 0;
            // The dialog stays up until the player reports STATE_PREPARED or STATE_FAILED, both of
            // which hide it.
            mandarinLoadingShow("正在加载");
            playWord(itemViewIndex);
        } else if (id == R.id.reset_tv) { // 重新测试
            stopPlayback();
            onStopRecord();
            // Reloading the words also clears the saved recording and the shown score when the
            // reload succeeds.
            request();
        } else if (id == R.id.lottieLyt || id == R.id.lottieV) { // 停止播放
            stopPlayback();
        } else if (id == R.id.user_play_iv) { // 播放自己的录音
            // No take has been saved since the words were last loaded.
            if (userAudioPath == null) {
                return;
            }
            // A second tap while the user's recording plays stops it; the STATE_STOPPED listener
            // then puts back the button's resting icon.
            if (leesAudioPlayer.isPlaying() && PLAY_USER.equals(play_tag)) {
                leesAudioPlayer.stop();
                return;
            }
            stopPlayback();
            play_tag = PLAY_USER;
            leesAudioPlayer.play(userAudioPath);
        }
    }

    @Override
    public void initView() {
        setTitle("skin:multi_syllable:text");
        // Three words to a row.
        contentList.setLayoutManager(new GridLayoutManager(_mActivity, 3));
        multiSyllableAdapter = new MultiSyllableAdapter();
        contentList.setAdapter(multiSyllableAdapter);
        // The adapter's pinyin flag follows the checkbox, whether it is changed by a tap on the
        // checkbox itself or by the value view in click.
        checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> multiSyllableAdapter.setShowPinyin(isChecked));

        // The whole cell is a child click target of the adapter: a tap plays that one word.
        multiSyllableAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            stopPlayback();
            onStopRecord();
            // With PLAY_ITEM the completed listener does nothing, so only the tapped word plays.
            play_tag = PLAY_ITEM;
            itemViewIndex = position;
            playWord(position);
        });

        leesAudioPlayer = new AudioPlayer();
        // When the audio is ready, a user recording only changes its button icon. A word instead
        // hides the loading dialog and pulses the cell at itemViewIndex, and in play-all it also
        // starts the animation.
        leesAudioPlayer.addListener(AudioPlayer.AudioPlayerListener.STATE_PREPARED, (audioPlayer, type, error) -> {
            if (PLAY_USER.equals(play_tag)) {
                userPlayIv.setImageResource(R.drawable.icon_play_usr_voice);
            } else {
                mandarinHiddenDialog();
                // animScaleIn returns early if no view is found for this position.
                animScaleIn(multiSyllableAdapter.getViewByPosition(itemViewIndex, R.id.zhTv));
                if (PLAY_ALL.equals(play_tag)) {
                    onStarLotteAnim();
                }
            }
        }).addListener(AudioPlayer.AudioPlayerListener.STATE_COMPLETED, (audioPlayer, type, error) -> {
            if (PLAY_USER.equals(play_tag)) {
                // The same resting icon that STATE_STOPPED and a newly saved recording set.
                userPlayIv.setImageResource(R.drawable.icon_user_stop_play);
            } else if (PLAY_ALL.equals(play_tag)) {
                // Go on with the next word; after the last one the sequence ends.
                if (itemViewIndex < multiSyllableAdapter.getData().size() - 1) {
                    itemViewIndex++;
                    playWord(itemViewIndex);
                } else {
                    itemViewIndex = 0;
                    onCancelLotteAnim();
                }
            }
        }).addListener(AudioPlayer.AudioPlayerListener.STATE_STOPPED, (audioPlayer, type, error) -> {
            // The play-all animation is cleared on every stop, whatever started the playback.
            onCancelLotteAnim();
            if (PLAY_USER.equals(play_tag)) {
                userPlayIv.setImageResource(R.drawable.icon_user_stop_play);
            }
        }).addListener(AudioPlayer.AudioPlayerListener.STATE_FAILED, (audioPlayer, type, error) -> {
            onCancelLotteAnim();
            // Also closes the loading dialog that a play-all or an item request may have left
            // open.
            mandarinHiddenDialog();
            showToast(getResources().getString(R.string.manda_test_error));
        });

        taiOralEvaluationUtils = new OralEvaluationUtils();
        // Evaluator events drive the recording UI: start hides the dialog, recording shows the
        // animation, a stop shows the dialog again while scoring runs, and a result or final error
        // closes it.
        taiOralEvaluationUtils.setCallback(new OralEvaluationUtils.OralEvaluationListener() {
            @Override
            public void onStart() {
                mandarinHiddenDialog();
            }

            @Override
            public void onRecordStart(String path) {
                // Stops any playback and swaps the icon or score for the recording animation.
                stopPlayback();
                audioIv.setVisibility(View.INVISIBLE);
                assessTv.setVisibility(View.INVISIBLE);
                audioLottieV.setVisibility(View.VISIBLE);
                audioLottieV.playAnimation();
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onResult(TAIOralEvaluationRet taiOralEvaluationRet) {
                mandarinHiddenDialog();
                audioLottieV.cancelAnimation();
                // The evaluator's suggested score, rounded to one decimal, replaces both the
                // microphone icon and the animation.
                assessTv.setText("" + GeneralUtils.roundToOneDecimal(taiOralEvaluationRet.suggestedScore));
                audioIv.setVisibility(View.INVISIBLE);
                audioLottieV.setVisibility(View.INVISIBLE);
                assessTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(String s) {
                // Also the evaluator's signal after every stop: the score is still on its way.
                audioLottieV.cancelAnimation();
                audioLottieV.setVisibility(View.INVISIBLE);
                audioIv.setVisibility(View.VISIBLE);
                mandarinLoadingShow("正在评测···");
            }

            @Override
            public void onFinalError(String s) {
                mandarinHiddenDialog();
                showToast(getResources().getString(R.string.manda_test_error));
            }

            @Override
            public void onStopped(String path) {
                audioLottieV.cancelAnimation();
                audioLottieV.setVisibility(View.INVISIBLE);
                // A null path means no file was kept; the microphone icon comes back unless a
                // score is already shown.
                if (path != null) {
                    // Kept so user_play_iv can replay it; a reload of the words drops it.
                    userAudioPath = path;
                    userPlayIv.setImageResource(R.drawable.icon_user_stop_play);
                    // The dialog stays until onResult, onFinalError or onFinish hides it.
                    mandarinLoadingShow("正在评测···");
                } else if (assessTv.getVisibility() != View.VISIBLE) {
                    audioIv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                mandarinHiddenDialog();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        request();
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // Loaded after the enter animation, so the request does not run during the transition.
        initData();
    }

    /**
     * Asks the server for words of type "multi". A null, empty or unparsable body, or one with no
     * words, only shows an error toast, and the grid keeps its previous words.
     */
    private void request() {
        mandarinLoadingShow("");
        HashMap<String, String> params = new HashMap<>();
        params.put("word_type", "multi");
        XutilsHttpClient.getInstance().sendRequest("https://api.mandarin.example/mandarin/api_get_mandarin_words.action", params, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onNoNetwork() {
                mandarinHiddenDialog();
            }

            @Override
            public void onSuccess2(String result) {
                // The callback can arrive after the fragment has left its activity, when
                // getResources and the views are no longer usable.
                if (!isAdded() || isDetached()) return;
                // A null or empty body is treated the same as a body that parses to no data.
                MultiSyllableData data = result == null || result.isEmpty() ? null
                        : FastJsonUtils.getInstance().parseObject(result, MultiSyllableData.class);
                if (data == null || data.getData() == null || data.getData().isEmpty()) {
                    showToast(getResources().getString(R.string.manda_test_error));
                    return;
                }
                List<String> words = new ArrayList<>();
                for (MultiSyllableData.DataBean bean : data.getData()) {
                    words.add(bean.getZh());
                }
                // For example, the words 你好 and 谢谢 become "你好 谢谢", the reference text that
                // onStartRecord passes to the evaluator.
                audio_words = GeneralUtils.joinWithSeparator(words, " ");
                // A new word set drops the previous take and its score and shows the microphone
                // icon again.
                userAudioPath = null;
                userPlayIv.setImageResource(R.drawable.icon_user_play);
                assessTv.setVisibility(View.INVISIBLE);
                audioIv.setVisibility(View.VISIBLE);
                // The pinyin flag is set first so the new cells bind with the checkbox state.
                multiSyllableAdapter.setShowPinyin(checkbox.isChecked());
                multiSyllableAdapter.setList(data.getData());
            }

            @Override
            public void onHttpError(HttpException ex) {
                if (!isAdded() || isDetached()) return;
                showToast(getResources().getString(R.string.manda_test_error));
            }

            @Override
            public void onFinish() {
                // Runs after success and after an error alike, so the loading dialog never stays
                // up.
                mandarinHiddenDialog();
            }
        });
    }

    /**
     * Words come without audio, so each is read by the Chinese speech service.
     */
    private void playWord(int position) {
        String word = multiSyllableAdapter.getData().get(position).getZh();
        try {
            // The word is URL-encoded as UTF-8 and appended to the speech service address; for
            // example, 你好 becomes %E4%BD%A0%E5%A5%BD.
            leesAudioPlayer.play(AppConfig.ttsUrlV3 + URLEncoder.encode(word, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch only closes the loading dialog.
            mandarinHiddenDialog();
        }
    }

    /**
     * Scoring records the microphone, so it only starts once the permission is granted.
     */
    private void requestRecordPermission() {
        // Both texts are given in two languages. A denial does nothing, so no recording starts.
        PermissionUtils.requestPermission(_mActivity, Manifest.permission.RECORD_AUDIO,
                "نومۇر قويۇش\n打分",
                "ئاۋاز پەرىقلەندۈرۈش ئۈچۈن مىكروفون ھوقوقىنى بېرىڭ\n" + "为了语音识别，请授权录音权限",
                new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted(Context mContext) {
                        onStartRecord();
                    }

                    @Override
                    public void onDenied(Context mContext) {

                    }
                });
    }

    private void onStartRecord() {
        // Stays empty until a word list has loaded, and scoring needs this reference text.
        if (audio_words.isEmpty()) {
            return;
        }
        // While a take records, the evaluator ends and scores it instead; either way the
        // previous take's timeout goes.
        timeHandler.removeCallbacks(timeRunnable);
        taiOralEvaluationUtils.startEvaluation(audio_words, 2);
        // A take started at time t is stopped by onStopRecord at t + 30 s, unless it is stopped
        // sooner.
        timeHandler.postDelayed(timeRunnable, RECORD_LIMIT);
    }

    private void onStopRecord() {
        // Guarded because the evaluator is created only in initView.
        if (taiOralEvaluationUtils != null) {
            taiOralEvaluationUtils.stopEvaluation();
        }
        timeHandler.removeCallbacks(timeRunnable);
    }

    private void stopPlayback() {
        // The play-all animation is reset even when nothing is playing.
        onCancelLotteAnim();
        if (leesAudioPlayer != null && leesAudioPlayer.isPlaying()) {
            leesAudioPlayer.stop();
        }
    }

    private void onCancelLotteAnim() {
        lottieLyt.setVisibility(View.INVISIBLE);
        playIv.setVisibility(View.VISIBLE);
        lottieV.cancelAnimation();
    }

    private void onStarLotteAnim() {
        lottieLyt.setVisibility(View.VISIBLE);
        playIv.setVisibility(View.INVISIBLE);
        lottieV.playAnimation();
    }

    /**
     * The word grows and fades a little, then returns, to mark the word being read.
     */
    private void animScaleIn(View v) {
        if (v == null) {
            return;
        }
        // Scales from 1.0 to 1.3 about the view's centre, at 0.5 of its own width and height.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(250);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        // One repeat in REVERSE mode: 250 ms out and 250 ms back, 500 ms in all, ending at full
        // size and opacity.
        scaleAnimation.setRepeatCount(1);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.8f);
        alphaAnimation.setDuration(250);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setRepeatCount(1);
        // true makes both animations share the set's interpolator.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(scaleAnimation);
        set.addAnimation(alphaAnimation);
        v.startAnimation(set);
    }

    @Override
    public void onNetConnected(NetworkState networkState) {

    }

    @Override
    public void onNetDisconnected() {
        // Closes any loading dialog; the pending request's own callbacks may still arrive later.
        mandarinHiddenDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending timeout, so onStopRecord never runs after destruction, then releases
        // the player and the evaluator.
        timeHandler.removeCallbacks(timeRunnable);
        if (leesAudioPlayer != null) {
            leesAudioPlayer.release();
        }
        if (taiOralEvaluationUtils != null) {
            taiOralEvaluationUtils.release();
        }
    }
}
