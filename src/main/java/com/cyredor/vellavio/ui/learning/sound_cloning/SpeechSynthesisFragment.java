/*
 * Lets the user pick a speaker from a scaled carousel, type text while a counter shows its length
 * against 500, and have a server synthesize that text in the chosen voice. Once the enter
 * animation ends, the speaker list is fetched and appended to the adapter. The carousel position
 * is tracked in adapterIndex, which both the synthesis request and the playback icon updates read.
 * A successful synthesis stores the returned audio URL in downloadUrl and plays it, and the
 * download button later saves that same URL to local storage behind a progress dialog. The
 * AudioPlayer is created in initView and released in onDestroy, so the synthesis callback checks
 * it for null before playing.
 */
package com.cyredor.vellavio.ui.learning.sound_cloning;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.adapter.SpeakerListAdapter;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.SpeechUserData;
import com.cyredor.vellavio.dialog.LoadingDialog;
import com.cyredor.vellavio.helper.discretescrollview.DiscreteScrollView;
import com.cyredor.vellavio.helper.discretescrollview.transform.ScaleTransformer;
import com.cyredor.vellavio.http.HttpHelper;
import com.cyredor.vellavio.receiver.NetworkStateHelper;
import com.cyredor.vellavio.receiver.NetworkType;
import com.cyredor.vellavio.utils.AppConfig;
import com.cyredor.vellavio.utils.AppUtils;
import com.cyredor.vellavio.utils.AudioPlayer;
import com.cyredor.vellavio.utils.Logger;
import com.cyredor.vellavio.utils.PermissionHelper;
import com.cyredor.vellavio.utils.ThreadUtils;
import com.cyredor.vellavio.view.CircularProgressView;
import com.cyredor.vellavio.view.UIEdt;
import com.cyredor.vellavio.view.UIText;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SpeechSynthesisFragment extends BaseFragment implements DiscreteScrollView.CurrentItemChangeListener<RecyclerView.ViewHolder> {
    @ViewInject(R.id.editTv)
    UIEdt editTv;

    @ViewInject(R.id.countTv)
    UIText countTv;

    @ViewInject(R.id.item_picker)
    DiscreteScrollView item_picker;

    private SpeakerListAdapter userAdapter;

    /**
     * State icon of the speaker item that last started playing; set by the playing-state listener,
     * reset to the play icon on stop or speaker change, and null until the first playback.
     */
    private ImageView audioImg;

    /**
     * Carousel position of the selected speaker, starting at 0; it indexes userAdapter items when
     * the synthesis request is built.
     */
    private int adapterIndex;

    @Event(value = {R.id.speechIv, R.id.downIv, R.id.clearLyt})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.speechIv:
                requestSpeech();
                break;
            case R.id.downIv:
                // downloadUrl is set only after a successful synthesis, so pressing download
                // before that just shows a prompt.
                if (downloadUrl == null || downloadUrl.isEmpty()) {
                    showToast(getResources().getString(R.string.craft_first));
                } else {
                    PermissionHelper.requestPermission(_mActivity, new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onGranted(Context context) {
                            // Each download goes into a cloneSpeech folder under
                            // AppConfig.storageDir and is named by the current time in
                            // milliseconds with an .mp3 suffix, so saving the same clip twice
                            // produces two files.
                            File outDir = new File(AppConfig.storageDir + File.separator + "cloneSpeech" + File.separator);
                            File outFile = new File(outDir, System.currentTimeMillis() + ".mp3");
                            // The folder is created when absent, before the download starts
                            // writing into it.
                            if (!outDir.exists()) {
                                outDir.mkdirs();
                            }
                            final LoadingDialog dialog = new LoadingDialog(_mActivity);
                            dialog.showDialog();
                            // The progress ring and percent label are looked up after showDialog
                            // and captured by the download callbacks below.
                            CircularProgressView progressView = dialog.findViewById(R.id.progressBarV);
                            TextView percentTv = dialog.findViewById(R.id.percentTv);
                            HttpHelper.getInstance().download(downloadUrl, outFile
                                    .getPath(), new HttpHelper.DownloadCallback() {
                                @Override
                                public void onFinished() {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onSuccess(File file) {
                                    Logger.info("已保存到" + file);
                                }

                                @Override
                                public void onError(String msg) {
                                    showToast(getResources().getString(R.string.error_data));
                                }

                                @Override
                                public void onLoading(long total, long current, boolean isDownloading) {
                                    // Multiplies before dividing so integer division does not
                                    // truncate to 0; e.g. 512 of 2048 bytes gives 51200 / 2048 =
                                    // 25.
                                    int progress = (int) (current * 100 / total);
                                    Runnable task = () -> {
                                        progressView.setProgress(progress, 3000L);
                                        String custom = progress + "%";
                                        percentTv.setText(custom);
                                    };
                                    // ThreadUtils.runOnMain hands the view updates to the main
                                    // thread.
                                    ThreadUtils.runOnMain(task);
                                }

                                @Override
                                public void onStart() {
                                    progressView.setVisibility(View.VISIBLE);
                                }
                            });
                        }

                        @Override
                        public void onDenied(Context context) {

                        }
                    }, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                }
                break;
            case R.id.clearLyt:
                // Clearing the Editable fires the TextWatcher, which resets the counter to 0.
                editTv.getText().clear();
                break;
        }
    }

    /**
     * 创建fragment实例
     *
     * @return 返回fragment
     */
    public static SpeechSynthesisFragment newInstance() {
        // An empty argument Bundle is attached; nothing in this class reads it.
        Bundle args = new Bundle();
        SpeechSynthesisFragment fragment = new SpeechSynthesisFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 声音列表
     */
    private void requestList() {
        String url = "https://soundclone.example/api/speaker/public";
        // Plain GET with no parameters; the response is parsed in onSuccess.
        HttpHelper.getInstance().get(url, null, new HttpHelper.JsonCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    // Only code 200 is handled; any other code leaves the list unchanged and shows
                    // nothing.
                    if (code == 200) {
                        int len = json.getJSONArray("list").length();
                        if (len > 0) {
                            // Each list entry supplies id, name and gender; the third constructor
                            // argument is passed as an empty string.
                            for (int i = 0; i < json.getJSONArray("list").length(); i++) {
                                String name = json.getJSONArray("list").getJSONObject(i).getString("name");
                                int id = json.getJSONArray("list").getJSONObject(i).getInt("id");
                                boolean gender = json.getJSONArray("list").getJSONObject(i).getBoolean("gender");
                                SpeechUserData m = new SpeechUserData(id,
                                        name, "", gender);
                                userAdapter.addItem(m);
                            }
                        } else {
                            // An empty list shows an error and pops this fragment, since no
                            // speaker is available to synthesize with.
                            showToast(getResources().getString(R.string.error_data));
                            pop();
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON or an entry missing a field stops parsing; entries already
                    // added stay in the adapter.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(HttpException e) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Created in initView and set to null in onDestroy; the synthesis callback checks for null so
     * a response arriving after destruction does not play.
     */
    private AudioPlayer leesAudioPlayer;
    /**
     * Audio URL from the last successful synthesis, shared by playback and the download button;
     * each new synthesis overwrites it.
     */
    private String downloadUrl;

    /**
     * 开始合成语音
     */
    private void requestSpeech() {
        // Without a loaded speaker, adapterIndex has no item to point at, so the request is
        // dropped silently.
        if (userAdapter.getItems().isEmpty()) {
            return;
        }
        String content = editTv.getText().toString().trim();
        if (content.isEmpty()) {
            showToast(getResources().getString(R.string.please_enter_content));
            return;
        }
        if (NetworkStateHelper.getNetworkType(App.getContext()).equals(NetworkType.NETWORK_NO)) {
            showToast(App.getContext().getString(R.string.no_network_currently));
            return;
        }
        // When cloning is off in AppConfig or AppUtils.isRestricted reports true, the method
        // returns without any message.
        if (!AppConfig.cloneEnabled || AppUtils.isRestricted(App.getContext()))
            return;
        // The loading shown here is dismissed in onFinish.
        showSoundLoading();
        HashMap<String, Object> params = new HashMap<>();

        String url = "https://soundclone.example/api/tts/voice";
        // speaker_id and gender come from the item at adapterIndex, and text is the trimmed editor
        // content read again.
        params.put("speaker_id", userAdapter.getItems().get(adapterIndex).getId());
        params.put("text", editTv.getText().toString().trim());
        params.put("gender",userAdapter.getItems().get(adapterIndex).isGender());
        HttpHelper.getInstance().post(url, params, new HttpHelper.JsonCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {
                if (leesAudioPlayer == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    if (code == 200) {
                        // downloadUrl is overwritten before playing, so the download button saves
                        // the clip that is now playing.
                        downloadUrl = json.getString("url");
                        leesAudioPlayer.play(downloadUrl);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(HttpException e) {
                HttpHelper.getInstance().showError(e);
            }

            @Override
            public void onFinish() {
                dismissSoundLoading();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        requestList();
    }

    @Override
    public void initView() {
        setTitle("skin:speech:text");
        editTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter updates only while the length is at most 500; past that it keeps its
                // last text.
                if (s.length() <= 500) {
                    String custom = String.format(getResources().getString(R.string.speech_count_text), s.length(), 500);
                    countTv.setText(custom);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Sets the initial count from the trimmed text, while the watcher counts the untrimmed
        // length, so leading or trailing spaces can make them differ.
        String custom = String.format(getResources().getString(R.string.speech_count_text), editTv.getText().toString().trim().length(), 500);
        countTv.setText(custom);
        item_picker.setCurrentItemChangeListener(this);
        // The adapter starts empty and is filled later by requestList.
        userAdapter = new SpeakerListAdapter();
        item_picker.setAdapter(userAdapter);
        item_picker.setItemTransitionTimeMillis(150);
        // Items away from the centre shrink to 80% scale, with 150 ms transitions between items.
        item_picker.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(0.8f)
                .build());
        leesAudioPlayer = new AudioPlayer();
        // 4: 停止状态
        leesAudioPlayer.setStateListener(4, new AudioPlayer.AudioStateListener() {
            @Override
            public void onStateChanged(AudioPlayer player, int state, @Nullable Object extra) {
                // Resets the icon of the item that last played; it is null before any playback.
                if (audioImg != null)
                    audioImg.setImageResource(R.drawable.ic_music_play);
            }
        // 1: 播放状态
        }).setStateListener(1, new AudioPlayer.AudioStateListener() {
            @Override
            public void onStateChanged(AudioPlayer player, int state, @Nullable Object extra) {
                // Looks up stateIv of the current carousel item and stores it, so the stop
                // listener resets that same view; the null check covers a lookup that finds no
                // view.
                audioImg = (ImageView) userAdapter.getItemView(adapterIndex, R.id.stateIv);
                if (audioImg != null)
                    audioImg.setImageResource(R.drawable.ic_music_pause);
            }
        });
    }

    @Override
    public void onCurrentItemChanged(RecyclerView.ViewHolder viewHolder, int adapterPosition) {
        // Acts when something is playing or the position actually changed, so a repeated callback
        // for the same position while idle does nothing; e.g. moving from 0 to 2 sets adapterIndex
        // to 2, stops the player and restores the play icon.
        if (leesAudioPlayer.isPlaying() || adapterPosition != adapterIndex) {
            adapterIndex = adapterPosition;
            leesAudioPlayer.stop();
            if (audioImg != null)
                audioImg.setImageResource(R.drawable.ic_music_play);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the player once and nulls the field so later callbacks skip playback.
        if (leesAudioPlayer != null) {
            leesAudioPlayer.release();
            leesAudioPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onNetConnected(NetworkType networkType) {

    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        //入场动画执行完成后加载数据
        initData();
    }


    @Override
    public int getLayout() {
        return R.layout.fragment_speech_synthesis;
    }
}
