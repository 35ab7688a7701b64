/*
 * Shows a five-column grid of single syllables loaded from a words endpoint, plays their reference
 * audio, records the user reading the whole set for oral evaluation, and shows the score. The data
 * loads after the enter animation through initData and request, which flattens each server entry
 * into grid cells and builds the text to evaluate. Reference playback from the play button walks
 * the cells in order: play_tag marks what the shared player is playing, and itemViewIndex is the
 * cell cursor. A Timer and the message handler scale the current cell. Nearly every control first
 * clears timers, animations, playback and recording so that two of these never run at once.
 */
package com.cyredor.vellavio.ui.learning.mandarinTest;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.HomeBean;
import com.cyredor.vellavio.bean.SingleMoNoData;
import com.cyredor.vellavio.utils.AudioPlayer;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.OralEvaluationUtils;
import com.tencent.taisdk.TAIOralEvaluationRet;

import app.adapter.PinyinAdapter3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.network.FastJsonUtils;
import app.network.XutilsHttpClient;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import com.cyredor.vellavio.receiver.NetworkState;

import com.chad.library.adapter.base.listener.OnItemClickListener;

public class SingleSyllableFragment extends BaseFragment {
    /**
     * Recording limit in milliseconds: thirty seconds after onStartRecord, timeRunnable stops the
     * evaluation.
     */
    public static final int AUDIO_STOP = 30000;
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
    @ViewInject(R.id.play_iv)
    ImageView playIv;
    @ViewInject(R.id.lottieV)
    LottieAnimationView lottieV;
    @ViewInject(R.id.assess_tv)
    TextView assessTv;
    /**
     * Created in initView; the click guard and all handlers read its data list as the current set
     * of cells.
     */
    PinyinAdapter3 singleSyllableGridAdapter;
    AudioPlayer leesAudioPlayer;
    /**
     * Kept as one final list that request clears and refills on each successful load, then hands
     * to the adapter.
     */
    private final ArrayList<HomeBean.PNYIN> datasLits = new ArrayList<>();
    /**
     * Text passed to startEvaluation; while it is empty, onStartRecord does nothing, so recording
     * can't start before a successful load.
     */
    private String audio_words = "";
    /**
     * Set to "api_audio", "user_audio" or "item_audio" before each play, so the shared player
     * listeners know which icon or sequence to update; only "api_audio" advances to the next cell.
     */
    private String play_tag = "";
    private OralEvaluationUtils taiOralEvaluationUtils;
    private SingleMoNoData singleMoNoData;
    /**
     * Cursor into the adapter data for sequential playback and for the cell the handler scales;
     * onTimeRelease resets it to 0.
     */
    private int itemViewIndex = 0;
    /**
     * Text view of the most recently highlighted cell, kept so its animation can be cleared when
     * playback ends or another cell is tapped.
     */
    private TextView zhTv;
    private TimerTask timerTask;
    private Timer timer;
    private Handler timeHandler=new Handler();

    /**
     * Posted by onStartRecord with a delay of AUDIO_STOP, so a recording that the user never stops
     * still ends after thirty seconds.
     */
    Runnable timeRunnable=new Runnable() {
        @Override
        public void run() {
            onStopRecord();
        }
    };
    /**
     * Arguments are an empty Bundle; the fragment reads none of them.
     */
    public static SingleSyllableFragment newInstance() {

        Bundle args = new Bundle();
        SingleSyllableFragment fragment = new SingleSyllableFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 200){
               if (singleSyllableGridAdapter!=null){
                   zhTv = (TextView)singleSyllableGridAdapter.getViewByPosition(itemViewIndex, R.id.zh_tv);
                   if (zhTv!=null){
                       animScaleIn(zhTv);
                   }

               }
            }
        }
    };


    /**
     * Reset is the only button that works before data exists, because it reloads the data.
     */
    @Event(value = {R.id.reset_tv, 2131296562, R.id.play_iv, R.id.lottieLyt, R.id.lottieV, R.id.reComment, R.id.user_play_iv}, type = View.OnClickListener.class)
    private void click(View view) {
        // Clicks other than reset are ignored until data has loaded. Without this guard the
        // handlers below would index into an empty list or a null result.
        if (view.getId() != R.id.reset_tv && (singleMoNoData == null || singleSyllableGridAdapter.getData().isEmpty())) {
            return;
        }
        switch (view.getId()) {
            // Re-evaluation stops any reference playback and starts a new recording over the full
            // word text.
            case R.id.reComment: //重新评测
                onTimeRelease();
                onCancelLotteAnim();
                if (leesAudioPlayer!=null){
                    leesAudioPlayer.stop();
                }
                onStartRecord();
                break;
            case 2131296562: //显示或者隐藏拼音
                checkbox.setChecked(!checkbox.isChecked());
                break;
            case R.id.play_iv: // 播放
                onTimeRelease();
                onCancelLotteAnim();
                if (leesAudioPlayer != null){
                    leesAudioPlayer.stop();
                }
                // Any recording is stopped first, so the reference audio isn't captured in the
                // user's evaluation.
                onStopRecord();
                // onTimeRelease just set itemViewIndex to 0, so this button always starts at the
                // first cell; the listener registered with 4 then steps through the rest.
                play_tag = "api_audio";
                if ( leesAudioPlayer!= null) {
                    if (!leesAudioPlayer.isPlaying()) {
                        // The loading dialog shown here is hidden by the listener registered with
                        // 1 (for "api_audio") or the one registered with 9.
                        mandarinLoadingShow("正在加载");
                        leesAudioPlayer.play(singleSyllableGridAdapter.getData().get(itemViewIndex).getTts_zh());
                    } else {
                        leesAudioPlayer.stop();
                    }
                }

                break;
            case R.id.reset_tv: //重新测试
                onTimeRelease();
                onCancelLotteAnim();
                if (leesAudioPlayer!= null){
                    leesAudioPlayer.stop();
                }
                onStopRecord();
                // request() reloads the words and replaces the grid list; the old evaluation text
                // is rebuilt from empty.
                request();
                break;
            case R.id.lottieLyt:
            case R.id.lottieV:
                onTimeRelease();
                onCancelLotteAnim();
                // Tapping the playing animation stops reference playback, and onCancelLotteAnim
                // swaps the play icon back.
                if (leesAudioPlayer!= null&&leesAudioPlayer.isPlaying()){
                    leesAudioPlayer.stop();
                }
                break;
            case R.id.user_play_iv: //播放语音评测中声音
                onTimeRelease();
                onCancelLotteAnim();
                play_tag = "user_audio";
                // Replays the path that onStopped stored after the last recording; nothing happens
                // until a recording has stopped with a path.
                if (singleMoNoData != null && singleMoNoData.getUser_audio_play() != null) {
                    if (!leesAudioPlayer.isPlaying()) {
                        leesAudioPlayer.play(singleMoNoData.getUser_audio_play());
                    } else {
                        leesAudioPlayer.stop();
                    }
                }
                break;
        }
    }

    @Override
    public int getLayout() {
        return R.layout.single_syllable_frg;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initView() {
        setTitle("skin:mono_syllable:text");
        // Five cells per row; for example, twelve syllables fill three rows, and the last row
        // holds two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(_mActivity, 5);
        contentList.setLayoutManager(gridLayoutManager);
        singleSyllableGridAdapter = new PinyinAdapter3();
        contentList.setAdapter(singleSyllableGridAdapter);
        // The checkbox only toggles pinyin visibility in the adapter; request applies its state
        // again on each load.
        checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> singleSyllableGridAdapter.setShowPinyin(isChecked));

        singleSyllableGridAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseViewHolder2, @NonNull View view, int i) {
                if (zhTv!=null){
                    zhTv.clearAnimation();
                }
                onTimeRelease();
                onStopRecord();
                onCancelLotteAnim();
                if (leesAudioPlayer != null){
                    leesAudioPlayer.stop();
                }
                // The view of the tapped cell, not the handler lookup, is scaled here, so it
                // highlights at once rather than after the timer.
                zhTv = view.findViewById(R.id.zh_tv);
                play_tag = "item_audio";
                if (zhTv!=null){
                 leesAudioPlayer.play(singleSyllableGridAdapter.getData().get(i).getTts_zh());
                 animScaleIn(zhTv);
                }

            }
        });

        leesAudioPlayer = new AudioPlayer();
        // One player serves all three play_tag cases; each listener checks the tag.
        leesAudioPlayer.addListener(1, (audioPlayer, type, error) -> {
            if (play_tag.equals("user_audio")) {
                userPlayIv.setImageResource(R.drawable.icon_play_usr_voice);
            }
            if (play_tag.equals("api_audio")) {
                mandarinHiddenDialog();
                // The highlight for the current cell is delayed by one second per character of its
                // text: for a one-character cell it arrives after 1000 ms, and for two characters
                // after 2000 ms.
                timer = new Timer();
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(200);
                    }
                };
                timer.schedule(timerTask,(singleSyllableGridAdapter.getData().get(itemViewIndex).getZh()).length()*1000);

                onStarLotteAnim();
            }
        }).addListener(5, (audioPlayer, type, error) -> {
            // Clears the timer, the cursor and the playing animation, and sets the user-play icon
            // back to its stopped image.
            onTimeRelease();
            onCancelLotteAnim();
            if (play_tag.equals("user_audio")) {
                userPlayIv.setImageResource(R.drawable.icon_user_stop_play);
            }
        }).addListener(4, (audioPlayer, type, error) -> {
            // Both the timer and the task are dropped, so a highlight that has not fired yet never
            // lands on the cell after this one.
            if (timer!=null){
                timer.cancel();
                timer = null;
            }
            if (timerTask!=null){
                timerTask.cancel();
                timerTask = null;
            }
            if (zhTv!=null){
                zhTv.clearAnimation();
            }
            if (play_tag.equals("user_audio")) {
                userPlayIv.setImageResource(R.drawable.icon_user_stop_play);
            }
            if (play_tag.equals("api_audio")) {
               // Advances only while a later cell exists. With three cells, playback goes 0, 1, 2;
               // at index 2 the test 2 < 2 fails, so the cursor goes back to 0 and the animation
               // stops.
               if (itemViewIndex < singleSyllableGridAdapter.getData().size()-1&&!leesAudioPlayer.isPlaying()) {
                    itemViewIndex++;
                    leesAudioPlayer.play(singleSyllableGridAdapter.getData().get(itemViewIndex ).getTts_zh());
                } else {
                    itemViewIndex = 0;
                    onCancelLotteAnim();
               }
            }
        }).addListener(9, (audioPlayer, type, error) -> {
            showToast(getResources().getString(R.string.manda_test_error));
            mandarinHiddenDialog();
        });

        // Recognition callbacks below drive the recording indicator, the score text and the stored
        // user-recording path.
        taiOralEvaluationUtils = new OralEvaluationUtils();
        taiOralEvaluationUtils.setCallback(new OralEvaluationUtils.OralEvaluationListener() {

            @Override
            public void onStart() {
                mandarinHiddenDialog();
            }

            @Override
            public void onResult(TAIOralEvaluationRet taiOralEvaluationRet) {
                mandarinHiddenDialog();
                // The score replaces the recording animation in the same spot; onRecordStart hides
                // it again.
                assessTv.setText("" + GeneralUtils.roundToOneDecimal(taiOralEvaluationRet.suggestedScore));
                audioIv.setVisibility(View.INVISIBLE);
                audioLottieV.setVisibility(View.INVISIBLE);
                assessTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(String s) {
                audioLottieV.cancelAnimation();
                audioIv.setVisibility(View.VISIBLE);
                audioLottieV.setVisibility(View.INVISIBLE);
                mandarinLoadingShow("正在评测···");
            }

            @Override
            public void onFinalError(String s) {
            }

            @Override
            public void onRecordStart(String path) {
                // Starting a recording stops reference playback and its timer, then shows the
                // recording animation in place of the mic icon and the score.
                onTimeRelease();
                onCancelLotteAnim();
                if (leesAudioPlayer != null){
                    leesAudioPlayer.stop();
                }
                audioIv.setVisibility(View.INVISIBLE);
                assessTv.setVisibility(View.INVISIBLE);
                audioLottieV.setVisibility(View.VISIBLE);
                audioLottieV.playAnimation();
            }

            @Override
            public void onStopped(String path) {
                // The path is stored on the loaded data object, so a later reload, which parses a
                // new object, drops the user's recording unless the server returns one.
                if (path != null) {
                    singleMoNoData.setUser_audio_play(path);
                    userPlayIv.setImageResource(R.drawable.icon_user_stop_play);
                }
            }

            @Override
            public void onFinish() {
                mandarinHiddenDialog();
            }

            @Override
            public void onVolume(int i) {

            }
        });

    }

    /**
     * Also drops any pending message 200, so a queued cell highlight does not fire after playback
     * has been cancelled.
     */
    private void onCancelLotteAnim() {
        lottieLyt.setVisibility(View.INVISIBLE);
        playIv.setVisibility(View.VISIBLE);
        lottieV.cancelAnimation();
        handler.removeMessages(200);
    }

    /**
     * Swaps the play icon for the animated view; onCancelLotteAnim swaps it back.
     */
    private void onStarLotteAnim() {
        lottieLyt.setVisibility(View.VISIBLE);
        playIv.setVisibility(View.INVISIBLE);
        lottieV.playAnimation();
    }

    @Override
    public void onNetDisconnected() {
        mandarinHiddenDialog();
    }

    @Override
    public void onNetConnected(NetworkState networkState) {

    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        initData();
    }
    private  void onStartRecord(){
        if (audio_words.isEmpty()){
            return;
        }
        // The second argument is passed straight to OralEvaluationUtils; only that class gives it
        // meaning.
        taiOralEvaluationUtils.startEvaluation(audio_words, 2);
        // Removing the runnable before posting it again restarts the thirty-second limit on each
        // new recording instead of queueing two stops.
        timeHandler.removeCallbacks(timeRunnable);
        timeHandler.postDelayed(timeRunnable,AUDIO_STOP);
    }
    private  void onStopRecord(){
        taiOralEvaluationUtils.stopEvaluation();
        timeHandler.removeCallbacks(timeRunnable);
    }

    /**
     * Resets the sequential cursor and cancels the highlight timer; callers pair it with
     * onCancelLotteAnim to stop the visible animation as well.
     */
    private void onTimeRelease(){
        itemViewIndex = 0;
        if (timer!=null){
            timer.cancel();
            timer = null;
        }
        if (timerTask!=null){
            timerTask.cancel();
            timerTask = null;
        }
    }
    @Override
    public void initData() {
        super.initData();
        request();
    }

    private void request() {
        mandarinLoadingShow("");
        HashMap<String, String> headerMaps = new HashMap<>();
        // The "mono" word type is sent as a request header, not as a query parameter.
        headerMaps.put("word_type", "mono");
        XutilsHttpClient.getInstance().sendRequest("https://api.mandarin.example/mandarin/api_get_mandarin_words.action", headerMaps, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onNoNetwork() {
                mandarinHiddenDialog();
            }

            @Override
            public void onSuccess2(String result) {
                // The callback can arrive after the fragment has left, when its views and
                // resources can no longer be used.
                if (!isAdded() || isDetached()) return;
                if (!result.isEmpty()) {
                    singleMoNoData = FastJsonUtils.getInstance().parseObject(result, SingleMoNoData.class);
                    // Only status 1 replaces the grid; any other status keeps the old cells but
                    // leaves singleMoNoData set to the new response.
                    if (singleMoNoData.getStatus() == 1) {
                        datasLits.clear();
                        audio_words = "";
                        for (int i = 0; i < singleMoNoData.getData().size(); i++) {
                            List<String> pinyinArr = singleMoNoData.getData().get(i).getPinyin();
                            List<String> word = singleMoNoData.getData().get(i).getWord();
                            // Each entry's word list is joined with spaces and appended, after a
                            // space, to the text sent for evaluation. The string is rebuilt from
                            // empty on every successful load.
                            audio_words = (audio_words.isEmpty() ? "" : audio_words + " ") + GeneralUtils.joinWithSeparator(word, " ");
                            // One cell per pinyin entry, each paired with the word at the same
                            // index and sharing the entry's single audio URL. For example, words
                            // [a, b] with pinyin [x, y] give two cells that play the same clip, so
                            // the word list must be at least as long as the pinyin list.
                            for (int j = 0; j < pinyinArr.size(); j++) {
                                HomeBean.PNYIN pnyin = new HomeBean.PNYIN();
                                pnyin.setTts_zh(singleMoNoData.getData().get(i).getAudio_url());
                                pnyin.setPy(pinyinArr.get(j));
                                pnyin.setZh(word.get(j));
                                datasLits.add(pnyin);
                            }
                        }

                        singleSyllableGridAdapter.setShowPinyin(checkbox.isChecked());
                        singleSyllableGridAdapter.setList(datasLits);
                        // With no user recording on the server, the user-play button shows its
                        // initial icon.
                        if (singleMoNoData.getUser_audio_play() == null) {
                            userPlayIv.setImageResource(R.drawable.icon_user_play);
                        }
                    } else {
                        showToast(getResources().getString(R.string.manda_test_error));
                    }
                } else {
                    showToast(getResources().getString(R.string.manda_test_error));
                }
            }

            @Override
            public void onHttpError(HttpException ex) {
                // Only isAdded is checked here, because only getResources needs an attached
                // fragment.
                if (!isAdded()) return;
                showToast(getResources().getString(R.string.manda_test_error));
            }

            @Override
            public void onFinish() {
                mandarinHiddenDialog();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears pending highlight messages and the recording limit, then releases the player and
        // the evaluator, so none of their callbacks touch views after destruction.
        handler.removeCallbacksAndMessages(null);
        onTimeRelease();
        timeHandler.removeCallbacks(timeRunnable);
        if (leesAudioPlayer!=null){
            leesAudioPlayer.release();
        }
        if (taiOralEvaluationUtils != null) {
            taiOralEvaluationUtils.release();
        }
    }
    private void animScaleIn(View v) {
        //比例缩放（缩放比例 + 中心点）
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.7f, 1.0f, 1.7f,
                Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        // Each half lasts 250 ms. With one reversed repeat, the cell grows to 1.7 times its size
        // and fades to 0.8 alpha, then returns over 500 ms, and fill-after holds the restored
        // state.
        scaleAnimation.setDuration(250);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(1);
        //透明度变化（起始透明度 + 结束透明度）
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.8f);
        alphaAnimation.setDuration(250);
        alphaAnimation.setRepeatCount(1);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setFillAfter(true);

        // Passing true makes both animations share the set's interpolator, so scale and fade stay
        // in step.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(scaleAnimation);
        set.addAnimation(alphaAnimation);

        if (v!=null){
            v.startAnimation(set);
        }
    }
}
