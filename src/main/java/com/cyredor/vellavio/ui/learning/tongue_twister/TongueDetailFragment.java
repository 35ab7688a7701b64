/*
 * Shows the lines of a tongue twister with their pinyin, reads them aloud through a remote
 * text-to-speech request, and records the user reading the whole text for a score. Tapping a row
 * fetches and plays audio for that row alone. The round play button instead fetches an audio URL
 * for every row in turn, then plays the rows back to back, moving on in the player's flag-4
 * callback. The playType string, isPlay, isRecording and index are shared by the click handlers
 * and by the player and evaluator callbacks, and together they decide whether a tap starts
 * playback, stops it or is ignored. Recording is timed by a Timer that posts ticks to a
 * main-looper Handler, and the count is shown in a score dialog that can replay the recording.
 */
package com.cyredor.vellavio.ui.learning.tongue_twister;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.TongueDetailData;
import com.cyredor.vellavio.dialog.TouchDismissDialog;
import com.cyredor.vellavio.utils.AudioPlayer;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.SpeechEvaluator;
import com.cyredor.vellavio.utils.ThreadUtils;
import com.cyredor.vellavio.view.LocateCenterHorizontalView;
import com.tencent.taisdk.TAIOralEvaluationRet;

import app.adapter.TongueDetailAdapter;
import app.adapter.WordTagAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.network.XutilsHttpClient;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import com.cyredor.vellavio.receiver.NetworkState;

import com.chad.library.adapter.base.listener.OnItemClickListener;

public class TongueDetailFragment extends BaseFragment {
    @ViewInject(R.id.content_list)
    RecyclerView contentList;
    @ViewInject(R.id.you_around_lyt)
    FrameLayout youAroundLyt;
    @ViewInject(R.id.me_around_lyt)
    FrameLayout meAroundLyt;
    @ViewInject(R.id.play_iv)
    View playIv;
    @ViewInject(R.id.play_lyt)
    LinearLayout playLyt;
    @ViewInject(R.id.me_play_iv)
    View mePlayIv;
    @ViewInject(R.id.me_audio_lyt)
    LinearLayout meAudioLyt;
    /**
     * Horizontal selector of three speed labels; its selected position is written to speed_index.
     */
    @ViewInject(R.id.speed_list)
    LocateCenterHorizontalView speedList;
    /**
     * Row being played or highlighted; -1 means none, and resetPlayState and the flag-3 and flag-9
     * callbacks put it back there.
     */
    private int index = -1;
    private TongueDetailAdapter tongueDetailListAdapter;
    private AudioPlayer leesAudioPlayer;
    /**
     * Position of the chosen speed label, 0 to 2, starting on the middle one; onAudioRequest maps
     * it to the speed value sent with the request.
     */
    private int speed_index = 1;
    private SpeechEvaluator taiOralEvaluationUtils;
    private WordTagAdapter zhouTextAdapter;
    /**
     * All lines joined with no separator in initView; this is the text passed to the evaluator, so
     * a recording is scored against the whole twister rather than one row.
     */
    private String audioContent = "";
    private boolean isPlay;
    private boolean isMeAudio;
    /**
     * True after a row tap, so onAudioRequest fetches that row alone; the round play button sets
     * it false, which fetches every row.
     */
    private boolean isFirstPlay;
    /**
     * One of "", "autoClick", "itemClickPlay" or "dialogClick"; it records which control started
     * playback, so the other list control is ignored until playback ends and the flag-4 callback
     * knows whether to advance.
     */
    private String playType = "";
    private List<String> speedDatas = new ArrayList<>();
    private boolean isRecording;
    /**
     * File path handed back by the evaluator's onStopped, replayed from the score dialog.
     */
    private String user_play_Audio = "";
    //录音时间
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Whole seconds recorded, incremented by timerHandeler once per tick.
     */
    private int recLen;

    /**
     * Both lists are stored as Serializable and initView casts them back to ArrayList, so callers
     * should pass ArrayList instances. The pinyin list must be at least as long as the text list,
     * because it is read at the same indexes.
     */
    public static TongueDetailFragment newInstance(List<String> contentList, List<String> contentListPinyin) {
        Bundle args = new Bundle();
        args.putSerializable("contentList", (Serializable) contentList);
        args.putSerializable("contentListPinyin", (Serializable) contentListPinyin);
        TongueDetailFragment fragment = new TongueDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The play button toggles: it starts whole-list playback only when nothing is playing, stops
     * current playback otherwise, and only stops a row started by a tap. The record button toggles
     * on isMeAudio and shows the loading dialog until the evaluator reports that recording has
     * begun.
     */
    @Event(value = {R.id.you_around_lyt, R.id.me_around_lyt})
    private void click(View view) {
        int id = view.getId();
        if (id == R.id.you_around_lyt) {
            if (!playType.equals("itemClickPlay")) {
                playType = "autoClick";
                if (!isPlay) {
                    isFirstPlay = false;
                    // Points the shared playIv and playLyt at views inside the tapped button,
                    // since scoreDialog may have pointed them at the dialog's views; the player
                    // callbacks animate whatever these fields hold.
                    playIv = view.findViewById(R.id.play_iv);
                    playLyt = view.findViewById(R.id.play_lyt);
                    onAudioRequest();
                } else {
                    leesAudioPlayer.stop();
                }
            } else {
                leesAudioPlayer.stop();
            }
        } else if (id == R.id.me_around_lyt) {
            if (!isMeAudio) {
                showLoadingDialog();
                startMeAudio();
                isMeAudio = true;
            } else {
                stopMeAudio();
                isMeAudio = false;
            }
        }
    }

    /**
     * Swaps a button's static layout for its icon and pulses the icon between transparent and
     * opaque, one second each way, repeating until a callback cancels the animation. Either
     * argument may be null and is then skipped.
     */
    private void onAlphaAnim(LinearLayout playLyt, View playIv) {
        if (playLyt != null) {
            playLyt.setVisibility(View.GONE);
        }
        if (playIv != null) {
            playIv.setVisibility(View.VISIBLE);
            AlphaAnimation animation = new AlphaAnimation(0, 1);
            animation.setDuration(1000);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
            playIv.startAnimation(animation);
        }
    }

    private void onAudioRequest() {
        // Maps speed_index to the request's speed: 0 gives 3, 1 gives 5, and 2 or anything else
        // gives 7. With the default index 1 the request carries speed 5.
        int speed = speed_index == 0 ? 3 : speed_index == 1 ? 5 : 7;
        if (tongueDetailListAdapter != null) {
            List<TongueDetailData> data = tongueDetailListAdapter.getData();
            // With no rows nothing happens and no loading dialog is shown.
            if (!data.isEmpty()) {
                showLoadingDialog();
                // Tapped row: requests audio for data.get(index) alone and plays it as soon as the
                // URL arrives. Apart from onNoNetwork, this path leaves hiding the loading dialog
                // to onFinish.
                if (isFirstPlay) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("content", data.get(index).getZhValue());
                    map.put("speed", speed);
                    XutilsHttpClient.getInstance().requestTts("https://ai.service.example/api/v2/tts/zh", map, new XutilsHttpClient.RequestCallback() {
                        @Override
                        public void onNoNetwork() {
                            hideLoadingDialog();
                        }

                        @Override
                        public void onHttpError(HttpException ex) {
                            showToast(getResources().getString(R.string.network_error1));
                        }

                        @Override
                        public void onSuccess2(String result) {
                            // Drops the reply if the fragment has left its activity, so nothing
                            // plays on a screen that is gone.
                            if (!isAdded() || isDetached() || result == null || result.isEmpty()) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                String url = jsonObject1.getString("url");
                                // The URL is played with every "https" in it rewritten as "http";
                                // the player's flag-1 callback then starts the animation and
                                // highlights the row.
                                leesAudioPlayer.play(url.replace("https", "http"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFinish() {
                            hideLoadingDialog();
                        }
                    });
                } else {
                    fetchAudioUrlsSequentially(data, speed, 0);
                }
            }
        }
    }

    // 依次获取每一行的语音地址，全部获取后从第一行开始播放
    private void fetchAudioUrlsSequentially(List<TongueDetailData> contentList, int speed, int position) {
        // 递归终止条件！
        if (position >= contentList.size()) {
            // 所有 URL 都已获取完毕
            index = 0;
            // Once the chain passes the last row, playback starts at row 0 and the flag-4 callback
            // walks on from there. For three rows the requests go 0, 1, 2, and then position 3
            // lands here.
            if (tongueDetailListAdapter.getData().get(index).getAudioUrl() != null) {
                leesAudioPlayer.play(tongueDetailListAdapter.getData().get(index).getAudioUrl());
            }
            hideLoadingDialog();
            return;
        }
        // Each step issues one request and moves on only from its success handler, so requests
        // never overlap. A failure at any row stops the chain there, and the rows before it
        // already hold their URLs.
        TongueDetailData item = contentList.get(position);
        String zhVal = item.getZhValue();
        if (zhVal == null || zhVal.isEmpty()) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("content", zhVal);
        map.put("speed", speed);
        XutilsHttpClient.getInstance().requestTts("https://ai.service.example/api/v2/tts/zh", map, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onNoNetwork() {
                hideLoadingDialog();
                showToast(getResources().getString(R.string.network_error));
            }

            @Override
            public void onHttpError(HttpException ex) {
                hideLoadingDialog();
                showToast(getResources().getString(R.string.network_error1));
                isFirstPlay = false;
            }

            @Override
            public void onSuccess2(String result) {
                if (!isAdded() || isDetached() || result == null || result.isEmpty()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    String url = jsonObject1.getString("url");
                    // Stores the URL on the row so the flag-4 callback can play it later without
                    // another request.
                    item.setAudioUrl(url);
                    // The next step runs on the main thread because it touches the adapter and the
                    // player, and at the end the loading dialog.
                    ThreadUtils.runOnMainThread(() -> {
                        fetchAudioUrlsSequentially(contentList, speed, position + 1);
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    ThreadUtils.runOnMainThread(() -> {
                        hideLoadingDialog();
                        showToast(getResources().getString(R.string.network_error1));
                    });
                }
            }

            // Left empty; hiding the dialog here would close it after the first row while later
            // rows are still being fetched.
            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_tongue_detail;
    }

    @Override
    public void onNetConnected(NetworkState networkState) {

    }

    @Override
    public void onNetDisconnected() {

    }

    /**
     * On a language change, refills speedDatas in place with the newly localized labels, which is
     * the same list handed to WordTagAdapter in initView, then redraws the adapter.
     */
    @Override
    protected void getChangeLang() {
        super.getChangeLang();
        if (zhouTextAdapter != null) {
            speedDatas.clear();
            speedDatas.addAll(speedData());
            zhouTextAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The player and evaluator callbacks registered here drive everything that happens after the
     * first tap.
     */
    @Override
    public void initView() {
        setTitle("skin:detail:text");

        contentList.setLayoutManager(new LinearLayoutManager(_mActivity));
        tongueDetailListAdapter = new TongueDetailAdapter();
        tongueDetailListAdapter.setSelectedPosition(index);
        contentList.setAdapter(tongueDetailListAdapter);
        leesAudioPlayer = new AudioPlayer();
        // Flag-1 callback: hides loading, marks playback as running, animates the current playIv,
        // highlights and scrolls to index, and disables the record button so recording cannot
        // start during playback.
        leesAudioPlayer.addStateCallback(1, new AudioPlayer.AudioPlayerListener() {
            @Override
            public void onStateChanged(AudioPlayer player, int flag, @Nullable Object extra) {
                hideLoadingDialog();
                isPlay = true;
                onAlphaAnim(playLyt, playIv);
                tongueDetailListAdapter.setSelectedPosition(index);
                contentList.scrollToPosition(index);
                meAroundLyt.setEnabled(false);
            }
        }).addStateCallback(4, new AudioPlayer.AudioPlayerListener() {
            // Flag-4 callback: in whole-list mode it moves to the next row and plays its stored
            // URL, so the rows play in order. For example, with three rows, finishing row 1 plays
            // row 2; finishing row 2 fails index < size - 1 and calls resetPlayState. Row taps and
            // dialog replay always reset here.
            @Override
            public void onStateChanged(AudioPlayer player, int flag, @Nullable Object extra) {
                isPlay = false;
                if (playIv != null && playIv.getAnimation() != null) {
                    playIv.getAnimation().cancel();
                }
                if (playType.equals("autoClick") && index < tongueDetailListAdapter.getData().size() - 1) {
                    index += 1;
                    TongueDetailData data = tongueDetailListAdapter.getData().get(index);
                    if (data.getAudioUrl() != null) {
                        leesAudioPlayer.play(data.getAudioUrl().replace("https", "http"));
                    } else {
                        // A row whose URL was never stored ends the sequence early.
                        resetPlayState();
                    }
                } else {
                    resetPlayState();
                }
            }
        }).addStateCallback(9, new AudioPlayer.AudioPlayerListener() {
            // Flag-9 callback: clears the highlight, restores the play button and allows recording
            // again; unlike the flag-3 callback, it leaves isPlay unchanged.
            @Override
            public void onStateChanged(AudioPlayer player, int flag, @Nullable Object extra) {
                index = -1;
                tongueDetailListAdapter.setSelectedPosition(index);
                if (playIv.getAnimation() != null) {
                    playIv.getAnimation().cancel();
                }
                playLyt.setVisibility(View.VISIBLE);
                playIv.setVisibility(View.GONE);
                meAroundLyt.setEnabled(true);
                playType = "";
            }
        }).addStateCallback(3, new AudioPlayer.AudioPlayerListener() {
            // Flag-3 callback: same reset as flag 9, and it also clears isPlay so the next tap
            // starts playback rather than stopping it.
            @Override
            public void onStateChanged(AudioPlayer player, int flag, @Nullable Object extra) {
                index = -1;
                tongueDetailListAdapter.setSelectedPosition(index);
                if (playIv.getAnimation() != null) {
                    playIv.getAnimation().cancel();
                }
                playLyt.setVisibility(View.VISIBLE);
                playIv.setVisibility(View.GONE);
                meAroundLyt.setEnabled(true);
                isPlay = false;
                playType = "";
            }
        }).addStateCallback(2, new AudioPlayer.AudioPlayerListener() {
            @Override
            public void onStateChanged(AudioPlayer player, int flag, @Nullable Object extra) {

            }
        });
        if (getArguments() != null) {
            List<String> contentList = (ArrayList<String>) getArguments().getSerializable("contentList");
            List<String> contentListPinyin = (ArrayList<String>) getArguments().getSerializable("contentListPinyin");
            if (contentList != null && !contentList.isEmpty()) {
                for (int i = 0; i < contentList.size(); i++) {
                    TongueDetailData data = new TongueDetailData();
                    data.setZhValue(contentList.get(i));
                    data.setPinyin(contentListPinyin.get(i));
                    // Builds audioContent by plain concatenation; rows "A" and "B" give "AB".
                    audioContent += contentList.get(i);
                    tongueDetailListAdapter.addData(data);
                }
            }
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity, LinearLayoutManager.HORIZONTAL, false);
        speedList.setLayoutManager(layoutManager);
        // Starts the selector on speed_index, the middle label.
        speedList.setInitPos(speed_index);
        speedDatas.clear();
        speedDatas.addAll(speedData());
        zhouTextAdapter = new WordTagAdapter(speedDatas);
        speedList.setAdapter(zhouTextAdapter);
        speedList.setOnSelectedPositionChangedListener(new LocateCenterHorizontalView.OnSelectedPositionChangedListener() {
            @Override
            public void onSelectedPositionChanged(int position) {
                // Only the selection is stored; the new speed takes effect with the next
                // text-to-speech request.
                if (speed_index != position) {
                    speed_index = position;
                }
            }
        });
        zhouTextAdapter.setListener(new WordTagAdapter.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                // Tapping a label only asks the selector to center it; speed_index itself changes
                // only in the selection listener above.
                speedList.selectPosition(position);
            }
        });
        taiOralEvaluationUtils = new SpeechEvaluator();
        taiOralEvaluationUtils.setCallback(new SpeechEvaluator.SpeechEvaluatorCallback() {
            @Override
            public void onStart() {
                hideLoadingDialog();
                showToast(getResources().getString(R.string.network_error));
                isRecording = false;
            }

            @Override
            public void onVolume(int volume) {

            }

            // Recording has begun: switches the record button to its pulsing icon, blocks the play
            // button, and restarts the seconds count from 0.
            @Override
            public void onRecordStart(String audioPath) {
                hideLoadingDialog();
                onAlphaAnim(meAudioLyt, mePlayIv);
                youAroundLyt.setEnabled(false);
                recLen = 0;
                startTimer();
                isRecording = true;
            }

            @Override
            public void onFinalError(String errorMsg) {

            }

            @Override
            public void onStopped(String path) {
                user_play_Audio = path;
            }

            // Score arrives: restores the record button, stops the timer so recLen holds the final
            // length, and shows the score dialog, or a network toast if the result is null.
            @Override
            public void onResult(TAIOralEvaluationRet result) {
                if (mePlayIv.getAnimation() != null) {
                    mePlayIv.getAnimation().cancel();
                }
                meAudioLyt.setVisibility(View.VISIBLE);
                mePlayIv.setVisibility(View.GONE);
                youAroundLyt.setEnabled(true);
                releaseTime();
                if (result != null) {
                    scoreDialog(result);
                } else {
                    showToast(getResources().getString(R.string.network_error1));
                }
                hideLoadingDialog();
                isRecording = false;
            }

            @Override
            public void onError(String errorMsg) {
                if (mePlayIv.getAnimation() != null) {
                    mePlayIv.getAnimation().cancel();
                }
                meAudioLyt.setVisibility(View.VISIBLE);
                mePlayIv.setVisibility(View.GONE);
                youAroundLyt.setEnabled(true);
                releaseTime();
                // A stop by the user also lands here, with its score still to come in onResult, so
                // the loading dialog stays up; an error before recording ends the attempt.
                if (isRecording) {
                    showLoadingDialog();
                } else {
                    hideLoadingDialog();
                    isMeAudio = false;
                }
                isRecording = false;
            }

            @Override
            public void onFinish() {

            }
        });
        // Row taps are ignored during whole-list playback and while recording. Tapping the playing
        // row stops it; tapping another row, or any row when idle, fetches and plays that row
        // alone.
        tongueDetailListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (!playType.equals("autoClick")) {
                    playType = "itemClickPlay";
                    if (!isRecording) {
                        if (!isPlay) {
                            index = position;
                            isFirstPlay = true;
                            onAudioRequest();
                        } else {
                            if (index != position) {
                                index = position;
                                isFirstPlay = true;
                                onAudioRequest();
                            } else {
                                leesAudioPlayer.stop();
                            }
                        }

                    }
                }
            }
        });
    }

    /**
     * Returns the list to idle: no highlight, scrolled to the top, play button shown without its
     * icon, recording allowed again, and playType cleared so either control can start playback.
     */
    private void resetPlayState() {
        index = -1;
        tongueDetailListAdapter.setSelectedPosition(index);
        contentList.scrollToPosition(0);
        if (playLyt != null) {
            playLyt.setVisibility(View.VISIBLE);
        }
        if (playIv != null) {
            playIv.setVisibility(View.GONE);
        }
        meAroundLyt.setEnabled(true);
        playType = "";
    }


    /**
     * Runs on the main looper, so recLen changes only on the main thread even though the Timer
     * fires on its own thread.
     */
    @SuppressLint("HandlerLeak")
    final Handler timerHandeler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    recLen++;
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Shows the score and the recorded length, for example "7s" for recLen 7, and lets the user
     * replay their recording. playIv and playLyt are pointed at the dialog's views so the player
     * callbacks animate the dialog's button during replay.
     */
    private void scoreDialog(TAIOralEvaluationRet result) {
        final TouchDismissDialog unlockDialog = new TouchDismissDialog(_mActivity);
        unlockDialog.showDialog();
        TextView scoreTv = unlockDialog.findViewById(R.id.score_tv);
        playIv = unlockDialog.findViewById(R.id.me_play_iv);
        playLyt = unlockDialog.findViewById(R.id.me_audio_lyt);
        TextView time_tv = unlockDialog.findViewById(R.id.time_tv);
        if (result != null) {
            scoreTv.setText("" + GeneralUtils.formatScore(result.suggestedScore));
        }
        time_tv.setText(recLen + "s");
        unlockDialog.findViewById(R.id.me_around_lyt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPlay) {
                    showLoadingDialog();
                    // "dialogClick" matches neither list mode, so the flag-4 callback resets
                    // instead of advancing through rows.
                    playType = "dialogClick";
                    leesAudioPlayer.play(user_play_Audio);
                } else {
                    leesAudioPlayer.stop();
                }
            }
        });
        // Dismissing the dialog stops any replay still running.
        unlockDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (leesAudioPlayer != null) {
                    leesAudioPlayer.stop();
                }
            }
        });
    }

    /**
     * Labels in selector order (slow, middle, fast), matching the speeds 3, 5 and 7 chosen in
     * onAudioRequest.
     */
    private List<String> speedData() {
        List<String> speedDatas = new ArrayList<>();
        speedDatas.add(getResources().getString(R.string.slow));
        speedDatas.add(getResources().getString(R.string.word113));
        speedDatas.add(getResources().getString(R.string.fast));
        return speedDatas;
    }

    private void startMeAudio() {
        // Evaluates against the whole joined text; 3 is passed to the evaluator unchanged.
        taiOralEvaluationUtils.startEvaluation(audioContent, 3);
    }

    private void stopMeAudio() {
        taiOralEvaluationUtils.stopEvaluation();
    }

    /**
     * Frees the player and evaluator, cancels any animation on the current playIv, and stops the
     * timer. Removing the handler's messages drops ticks already queued, so recLen is not touched
     * after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (leesAudioPlayer != null) {
            leesAudioPlayer.release();
        }
        if (playIv.getAnimation() != null) {
            playIv.getAnimation().cancel();
        }
        if (taiOralEvaluationUtils != null) {
            taiOralEvaluationUtils.release();
        }
        releaseTime();
        timerHandeler.removeCallbacksAndMessages(null);
    }

    /**
     * Cancels and clears both objects; a cancelled Timer cannot schedule again, so nulling them is
     * what lets startTimer create fresh ones for the next recording.
     */
    public void releaseTime() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Does nothing while a timer exists, so a second call cannot double the count. The first tick
     * comes after one second and then every second, each posting message 1 to timerHandeler; a
     * 7.5-second recording reaches recLen 7.
     */
    public void startTimer() {
        if (timer == null && timerTask == null) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = timerHandeler.obtainMessage();
                    message.what = 1;
                    timerHandeler.sendMessage(message);
                }
            };
            timer.schedule(timerTask, 1000, 1000);
        }
    }
}
