/*
 * Lets the user pick a speaker from a list fetched from a server, type up to 500 characters, and
 * get synthesized speech that is played back and can be saved to shared media storage. initView
 * builds the horizontal speaker list, the player's icon listeners and the CacheManager; lazy init
 * then fetches the speakers. adapterIndex holds the selected position, and its string form is the
 * cache key for that speaker's audio URL. The speech button pauses, resumes, replays a cached URL
 * or posts a new synthesis request, and the download button fetches the cached URL and hands the
 * file to MediaSaver. Cached URLs are dropped when the trimmed text changes and when the fragment
 * is destroyed.
 */
package com.cyredor.vellavio.ui.learning.music_clone;

import android.animation.ObjectAnimator;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.SpeechUserData;
import com.cyredor.vellavio.utils.AudioPlayer;
import com.cyredor.vellavio.utils.CacheManager;
import com.cyredor.vellavio.utils.CenterLayoutManager;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.MediaSaver;
import com.cyredor.vellavio.utils.ThreadUtils;
import com.cyredor.vellavio.view.CircularProgressView;
import com.cyredor.vellavio.view.UIEdt;
import com.cyredor.vellavio.view.UIText;

import app.adapter.SpeechUserAdapter;

import java.io.File;
import java.util.HashMap;

import com.cyredor.vellavio.receiver.NetworkState;
import com.cyredor.vellavio.language.LocaleUtils;
import app.network.XutilsHttpClient;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class SpeechSynthesisFragment extends BaseFragment {
    @ViewInject(R.id.bottomLyt)
    LinearLayout bottomLyt;
    @ViewInject(R.id.speechLyt)
    LinearLayout speechLyt;
    @ViewInject(R.id.speechList)
    RecyclerView speechList;
    @ViewInject(R.id.playIv)
    ImageView playIv;
    @ViewInject(R.id.editTv)
    UIEdt editTv;
    @ViewInject(R.id.countTv)
    UIText countTv;
    @ViewInject(R.id.progressBarV)
    CircularProgressView progressBarV;
    @ViewInject(R.id.downloadLyt)
    LinearLayout downloadLyt;
    @ViewInject(R.id.downIv)
    ImageView downIv;
    /**
     * Position of the selected speaker in userAdapter, starting at the first item; its decimal
     * string is the cache key, so position 2 stores its URL under "2".
     */
    private int adapterIndex = 0;
    private SpeechUserAdapter userAdapter;
    private CacheManager cache;
    private CenterLayoutManager centerLayoutManager;
    /**
     * One player shared by the speech button, item clicks and onDestroy; onDestroy releases and
     * nulls it, and the synthesis callback returns early when it is null.
     */
    private AudioPlayer leesAudioPlayer = new AudioPlayer();
    /**
     * Last URL returned by synthesis; the download button reads the cache instead of this field.
     */
    private String downloadUrl;
    //缓存文案
    private String speechContent = "";

    @Override
    public int getLayout() {
        return R.layout.fragment_speech_synthesis;

    }

    @Event({R.id.speechLyt, R.id.clearIv, R.id.downloadLyt})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.clearIv:
                editTv.getText().clear();
                break;
            case R.id.speechLyt:
                requestSpeech();
                break;
            case R.id.downloadLyt:

                // A download needs a URL already cached for the currently selected speaker;
                // without one only a toast is shown.
                String cacheUrl = cache.getAsString(adapterIndex + "");
                if (cacheUrl == null) {
                    showToast(getResources().getString(R.string.not_speech));
                    return;
                }

                // The timestamp in the temp name gives each download its own file in the app cache
                // directory.
                File tempFile = new File(GeneralUtils.getCacheDirectory(_mActivity), "temp_speech_" + System.currentTimeMillis() + ".mp3");
                XutilsHttpClient.getInstance().download(cacheUrl, tempFile.getPath(), new XutilsHttpClient.DownloadListener() {
                    // Animates the progress ring from its current value to i over 5000 ms.
                    private void updateProgress(int i) {
                        progressBarV.animateProgress(i, 5000);

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        // Multiplies before dividing in long arithmetic, then truncates: current
                        // 512 of total 2048 gives 51200 / 2048 = 25.
                        int progress = (int) (current * 100 / total);
                        // Progress arrives from the HTTP layer, so the view update is posted to
                        // the main thread.
                        ThreadUtils.runOnMainThread(() -> updateProgress(progress));
                    }

                    @Override
                    public void onStart() {
                        // The ring replaces the download icon while the transfer runs; onFinished
                        // swaps them back.
                        progressBarV.setVisibility(View.VISIBLE);
                        downIv.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFinished() {
                        progressBarV.setVisibility(View.GONE);
                        downIv.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(File result) {


                        // The saved file gets its own timestamped name, independent of the temp
                        // file's name.
                        String displayName = "speech_" + System.currentTimeMillis() + ".mp3";
                        // Resets the ring so the save phase animates up from zero.
                        progressBarV.setProgress(0);

                        // 使用MediaSaver保存文件
                        MediaSaver.saveFileAsync(_mActivity, result, "audio/mpeg", displayName, "DictApp", new MediaSaver.SaveCallback() {
                            @Override
                            public void onProgress(int progress) {
                                // Each save progress report shows the ring again and animates it;
                                // onSuccess and onError both restore the download icon.
                                progressBarV.setVisibility(View.VISIBLE);
                                downIv.setVisibility(View.GONE);
                                progressBarV.animateProgress(progress, 5000);


                            }

                            @Override
                            public void onSuccess(Uri uri) {
                                progressBarV.setVisibility(View.GONE);
                                downIv.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError(String message) {
                                progressBarV.setVisibility(View.GONE);
                                downIv.setVisibility(View.VISIBLE);
                            }
                        });

                    }

                    @Override
                    public void onError(String errorMsg) {

                    }
                });
                break;
        }
    }

    public static SpeechSynthesisFragment newInstance() {
        // Arguments are an empty Bundle; the fragment reads nothing from them.
        Bundle args = new Bundle();
        SpeechSynthesisFragment fragment = new SpeechSynthesisFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onNetConnected(NetworkState networkState) {

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // Speakers are loaded through initData when the fragment first becomes lazily initialized.
        super.onLazyInitView(savedInstanceState);
        initData();
    }

    /**
     * GETs the public speaker list and appends each entry as SpeechUserData(id, name, gender). A
     * non-200 code, an empty list, a network or HTTP error leaves the list unchanged; a JSON error
     * is only printed.
     */
    private void requestList() {
        XutilsHttpClient.getInstance().get("https://soundclone.example/api/speaker/public",
                null, new XutilsHttpClient.RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getInt("code") == 200) {
                                if (jsonObject.getJSONArray("list").length() > 0) {
                                    for (int i = 0; i < jsonObject.getJSONArray("list").length(); i++) {
                                        String name = jsonObject.getJSONArray("list").getJSONObject(i).getString("name");
                                        int id = jsonObject.getJSONArray("list").getJSONObject(i).getInt("id");
                                        boolean gender = jsonObject.getJSONArray("list").getJSONObject(i).getBoolean("gender");
                                        userAdapter.addData(new SpeechUserData(id, name, gender));
                                    }

                                    // Highlights the speaker at adapterIndex by id; on first load
                                    // that is the first entry.
                                    userAdapter.setSelectedId(jsonObject.getJSONArray("list").getJSONObject(adapterIndex).getInt("id"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNoNetwork() {

                    }

                    @Override
                    public void onHttpError(HttpException ex) {


                    }

                    @Override
                    public void onFinish() {

                    }
                });

    }

    /**
     * Step order matters: stale cache is cleared first, then a tap toggles the current audio, then
     * a cached URL is replayed, and only then is a new request sent.
     */
    private void requestSpeech() {
        // 检查文案是否改变，如果改变则清除所有缓存
        if (!speechContent.equals(editTv.getText().toString().trim()) && null != userAdapter) {
            for (int index = 0; index < userAdapter.getData().size(); index++) {
                cache.remove(index + "");
            }
        }

        String cacheUrl = cache.getAsString(adapterIndex + "");
        // Player state is checked before the cache so a tap while in state 2 pauses and in state 3
        // resumes, instead of starting the audio over.
        if (leesAudioPlayer.getState() == 2) {
            leesAudioPlayer.pause();
            return;
        }
        if (leesAudioPlayer.getState() == 3) {
            leesAudioPlayer.resume();
            return;
        }

        // A URL already cached for this speaker and text is replayed with no network request.
        if (cacheUrl != null) {
            leesAudioPlayer.play(cacheUrl);
            return;
        }

        // Nothing to synthesize until the speaker list has loaded.
        if (userAdapter.getData().isEmpty()) {
            return;
        }

        // 更新缓存文案
        speechContent = editTv.getText().toString().trim();

        // speechContent is already updated here, so whitespace-only text stores "" and shows the
        // hint toast without a request.
        if (speechContent.isEmpty()) {
            showToast(getResources().getString(R.string.hint_edt));
            return;
        }
        // The button stays dimmed and disabled until onFinish, so a second request cannot start
        // while one is pending.
        speechLyt.setAlpha(0.5f);
        speechLyt.setEnabled(false);

        playIv.setImageResource(R.mipmap.icon_speech_loading);
        // 创建旋转动画
        ObjectAnimator rotation = ObjectAnimator.ofFloat(playIv, "rotation", 0f, 360f);
        // One full turn every 800 ms, repeating with a constant speed until onFinish cancels it.
        rotation.setDuration(800);
        rotation.setRepeatCount(ObjectAnimator.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.start();

        // The request carries the selected speaker's id and gender along with the trimmed text.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("speaker_id", userAdapter.getData().get(adapterIndex).getId());
        hashMap.put("text", speechContent);
        hashMap.put("gender", userAdapter.getData().get(adapterIndex).isGender());
        hashMap.put("is_habit", true);
        final int requestIndex = adapterIndex;
        XutilsHttpClient.getInstance().post("https://soundclone.example/api/tts/voice",
                hashMap, new XutilsHttpClient.RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if (leesAudioPlayer == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getInt("code") == 200) {
                                // The same URL is kept in downloadUrl, cached, and played at once.
                                downloadUrl = jsonObject.getString("url");
                                // The URL is stored under the speaker index captured when the
                                // request was sent, so a selection change while the request is
                                // pending does not move the audio to another speaker's key.
                                cache.put(requestIndex + "", downloadUrl);
                                leesAudioPlayer.play(downloadUrl);
                                // The download button's background is switched once synthesized
                                // audio exists.
                                downloadLyt.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.sharp_r_ff5a3c_20));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNoNetwork() {

                    }

                    @Override
                    public void onHttpError(HttpException ex) {

                    }

                    @Override
                    public void onFinish() {
                        // Runs after the request ends either way, restoring the button and the
                        // play icon.
                        speechLyt.setAlpha(1f);
                        speechLyt.setEnabled(true);
                        rotation.cancel();
                        if (playIv.getAnimation() != null) {
                            playIv.getAnimation().cancel();
                        }
                        // Cancelling an ObjectAnimator leaves the view at its current angle, so
                        // the rotation is reset to 0 explicitly.
                        playIv.setRotation(0f);
                        playIv.setImageResource(R.drawable.icon_music_play);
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
        editTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter is refreshed only up to 500 characters; past that it keeps its last
                // value. It counts untrimmed length.
                if (s.length() <= 500) {
                    String counterStr = String.format(getResources().getString(R.string.text_count_max_3),
                            s.length(), 500);
                    countTv.setText(counterStr);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The initial counter uses the trimmed length, so "  ab " is formatted as 2 out of 500.
        String counterStr = String.format(getResources().getString(R.string.text_count_max_3),
                editTv.getText().toString().trim().length(), 500);
        countTv.setText(counterStr);

        //居中加载
        centerLayoutManager = new CenterLayoutManager(_mActivity, LinearLayoutManager.HORIZONTAL, false);
        userAdapter = new SpeechUserAdapter();
        speechList.setLayoutManager(centerLayoutManager);
        speechList.setAdapter(userAdapter);
        // Maps player states to icons: state 2 shows the pause icon, states 3, 4 and 5 show the
        // play icon.
        leesAudioPlayer
                .addStateListener(4, new AudioPlayer.AudioPlayerListener() {
                    @Override
                    public void onStateChanged(AudioPlayer player, int playState, @Nullable Object attachment) {
                        playIv.setImageResource(R.drawable.icon_music_play);
                    }
                }).addStateListener(2, new AudioPlayer.AudioPlayerListener() {
                    @Override
                    public void onStateChanged(AudioPlayer player, int playState, @Nullable Object attachment) {
                        playIv.setImageResource(R.drawable.icon_music_pause);
                    }
                })
                .addStateListener(3, new AudioPlayer.AudioPlayerListener() {
                    @Override
                    public void onStateChanged(AudioPlayer player, int playState, @Nullable Object attachment) {
                        playIv.setImageResource(R.drawable.icon_music_play);
                    }
                }).addStateListener(5, new AudioPlayer.AudioPlayerListener() {
                    @Override
                    public void onStateChanged(AudioPlayer player, int playState, @Nullable Object attachment) {
                        playIv.setImageResource(R.drawable.icon_music_play);
                    }
                });

        // The bottom bar follows the app's locale direction rather than the system default.
        if (LocaleUtils.isRtl()) {
            bottomLyt.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            bottomLyt.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        // The cache is created here and used by requestSpeech, the download branch and onDestroy.
        cache = CacheManager.get(getContext());
        userAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Tapping the speaker that is already selected, compared by id, does nothing.
                if (userAdapter.getItem(position).getId()
                        == userAdapter.getItem(adapterIndex).getId()) {
                    return;
                }
                userAdapter.setSelectedId(userAdapter.getData().get(position).getId());
                // CenterLayoutManager scrolls the tapped speaker toward the middle of the list.
                centerLayoutManager.smoothScrollToPosition(speechList, new RecyclerView.State(), position);
                adapterIndex = position;
                // Only in state 2 is the previous speaker's audio stopped; in other states the
                // player is left as it is.
                if (leesAudioPlayer.getState() == 2) {
                    leesAudioPlayer.stop();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Releasing and nulling the player also makes any late synthesis callback return early.
        if (leesAudioPlayer != null) {
            leesAudioPlayer.release();
            leesAudioPlayer = null;
        }

        //清除缓存
        for (int index = 0; index < userAdapter.getData().size(); index++) {
            cache.remove(index + "");
        }
        super.onDestroy();

    }
}
