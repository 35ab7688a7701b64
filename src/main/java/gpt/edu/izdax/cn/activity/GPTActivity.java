/*
 * Runs a chat screen. Typed or spoken input becomes a user row and a placeholder reply row, and
 * the server's reply (text, and images when present) is appended through handleChatResponse. Voice
 * input goes through the speech recognizer when AppConfig.ugLanguage is set, or otherwise through
 * the audio recorder and a server upload. Any reply row can be read aloud: requestTts fetches one
 * audio URL, or chains requests for split segments, and the TtsPlayer state listeners walk ttsUrls
 * using ttsIndex, ttsSegmentIndex and ttsSegments as shared state. initView must create the
 * player, handler and recognizer before setupViews, because setupViews uses them at once.
 */
package gpt.edu.izdax.cn.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;
import com.previewlibrary.GPreviewBuilder;

import gpt.edu.izdax.cn.AppConfig;
import gpt.edu.izdax.cn.AppContext;
import gpt.edu.izdax.cn.R;
import gpt.edu.izdax.cn.adapter.GptChatAdapter;
import gpt.edu.izdax.cn.base.BaseActivity;
import gpt.edu.izdax.cn.bean.HomeData;
import gpt.edu.izdax.cn.bean.UserViewInfo;
import gpt.edu.izdax.cn.databinding.ActivityGptBinding;
import gpt.edu.izdax.cn.dialog.MessageDialog;
import gpt.edu.izdax.cn.http.HttpClient;
import com.cyredor.vellavio.receiver.NetworkType;
import gpt.edu.izdax.cn.i18n.store.LanguagePrefs;
import gpt.edu.izdax.cn.i18n.text.LocaleStrings;
import com.cyredor.vellavio.utils.ClickUtils;
import gpt.edu.izdax.cn.utils.CommonUtils;
import gpt.edu.izdax.cn.utils.ImageLoader;
import com.cyredor.vellavio.utils.KeyboardUtils;
import gpt.edu.izdax.cn.utils.PermissionUtils;
import com.blankj.utilcode.util.ThreadUtils;
import gpt.edu.vellavio.cn.utils.TypeTextView;
import audio.AudioDataCallback;
import gpt.edu.vellavio.cn.utils.record.AudioRecorder;
import gpt.edu.izdax.cn.utils.speech.SpeechListener;
import gpt.edu.izdax.cn.utils.speech.SpeechRecognizer;
import gpt.edu.vellavio.cn.view.AudioView;
import gpt.edu.izdax.cn.view.TtsPlayer;
import com.cyredor.vellavio.view.UIText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GPTActivity extends BaseActivity<ActivityGptBinding> {
    private GptChatAdapter chatAdapter;
    private TtsPlayer ttsPlayer;
    /**
     * Play icon of the row whose audio was last started. The player state listeners swap its image
     * and animation, and each null check covers rows with no bound view.
     */
    private GifImageView playIcon;
    private GifDrawable gifDrawable;
    private SpeechRecognizer speechRecognizer;
    /**
     * Row the latest action applies to: the welcome row at first, then whichever row had a child
     * view tapped.
     */
    private HomeData currentData;
    private AudioRecorder audioRecorder;
    private Handler handler;
    /**
     * ttsIndex is the position in ttsUrls that is playing or is next to play. ttsSegmentIndex is
     * the next segment to request; 0 means no segment chain is running.
     */
    private int ttsIndex, ttsSegmentIndex;
    /** The segments of the reply being spoken; a chain of an earlier reply stops when it sees another. */
    private ArrayList<String> ttsSegments;

    /**
     * The two values inputMode takes; DotsRunnable and the toggle button read it to pick the voice
     * or text layout.
     */
    private final int MODE_VOICE = 0;
    private final int MODE_TEXT = 1;

    private int inputMode = MODE_VOICE;

    /**
     * True between setRequestBusy and setRequestIdle; while set, the send button and the
     * long-press recording both return early.
     */
    private boolean requesting = false;
    /**
     * Adapter position whose reply is loaded in the player, or -1 when none. A second tap on this
     * position toggles pause and resume instead of fetching audio again.
     */
    private int playingPosition = -1;

    /**
     * 解析聊天响应并追加为新消息；
     * data 不为 null 时，另将其交给适配器的 updateLastItem 处理
     */
    private void handleChatResponse(String responseStr, String userText, HomeData data) {
        try {
            // A missing "text" or "lang" key throws here or below, and the catch then drops the
            // reply without adding any row.
            JSONObject responseObject = new JSONObject(responseStr);
            HomeData responseData = new HomeData();
            responseData.setGptContent(responseObject.getString("text"));

            // Images take effect only when the key is present, not JSON null, and non-empty. Each
            // array entry is read as a URL string for one UserViewInfo, and the row becomes an
            // image row.
            if (!responseObject.isNull("images") && responseObject.getJSONArray("images").length() > 0) {
                responseData.setItemViewType(HomeData.TYPE_IMG);
                List<UserViewInfo> userViewInfoList = new ArrayList<>();
                for (int k = 0; k < responseObject.getJSONArray("images").length(); k++) {
                    UserViewInfo viewInfo = new UserViewInfo(
                            responseObject.getJSONArray("images").getString(k)
                    );
                    userViewInfoList.add(viewInfo);
                }
                responseData.setImgList(userViewInfoList);
            } else {
                responseData.setItemViewType(HomeData.TYPE_GPT);
            }

            responseData.setLang(responseObject.getString("lang"));
            responseData.setMeContent(userText);

            // 统一使用 addData(responseData)，是否更新最后一条由 data 决定
            chatAdapter.addData(responseData);

            // The new row is last, so count minus one scrolls to it. The view cache is then sized
            // to the row count, so every row that scrolls off keeps its view.
            binding.recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
            binding.recyclerView.setItemViewCacheSize(chatAdapter.getData().size());

            // Only the GPT reply path passes its placeholder row here; the image path passes null
            // and skips this step.
            if (data != null) {
                chatAdapter.updateLastItem(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * append=true adds the welcome row at the end of the list. Otherwise it is passed to addData with
     * index 0. Either way it becomes currentData.
     */
    private void addWelcomeMessage(boolean append) {
        HomeData welcome = new HomeData();
        welcome.setGptContent(LocaleStrings.get("gpt_welcome"));
        welcome.setItemViewType(HomeData.TYPE_GPT);

        // The welcome row takes the app language, not a detected one, so its play button asks for
        // matching TTS.
        if (AppConfig.ugLanguage) {
            welcome.setLang("ug");
        } else {
            welcome.setLang("zh");
        }

        if (append) {
            chatAdapter.addData(welcome);
        } else {
            chatAdapter.addData(0, welcome);
        }

        currentData = welcome;
    }

    private void requestTts(String gptContent, boolean isZh) {
        String url;
        if (isZh) {
            url = "https://ai.chatservice.example/api/v3/tts/zh";
        } else {
            url = "https://ai.chatservice.example/api/v3/tts/ug";
        }
        // Reset before any new request, so URLs and segments from the previous reply are not
        // replayed or skipped.
        ttsIndex = 0;
        ttsSegmentIndex = 0;
        ttsSegments = null;
        ttsUrls.clear();
        showLoadingDialog();
        // Text longer than CommonUtils.MAX_TTS_LENGTH is split and requested piece by piece.
        // Shorter text goes out as one request that fills ttsUrls with a single URL.
        if (gptContent.length() > CommonUtils.MAX_TTS_LENGTH) {
            ttsSegments = CommonUtils.splitForTts(gptContent);
            playTtsSegments(url, ttsSegments);
        } else {
            // requestParams is a shared field used only for TTS; each call overwrites its "text"
            // entry before posting.
            requestParams.put("text", gptContent);
            HttpClient.getInstance().post(url, requestParams, new HttpClient.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject responseObject = new JSONObject(response);
                        JSONObject dataObject = responseObject.getJSONObject("data");
                        String ttsUrl = dataObject.getString("url");
                        ttsUrls.add(ttsUrl);
                        // ttsIndex was reset to 0 above, so this plays the one URL just added. The
                        // COMPLETED listener then finds no further index and no running chain, and
                        // it resets the icon.
                        ttsPlayer.play(ttsUrls.get(ttsIndex));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                }

                // The loading dialog opened in requestTts is closed here whether the request
                // succeeded or failed.
                @Override
                public void onFinish() {
                    dismissLoadingDialog();
                }
            });
        }
    }

    /**
     * Animates a dot count in the loading label of the current input mode. It reposts itself every
     * 300 ms until removeCallbacks stops it.
     */
    class DotsRunnable implements Runnable {
        private String dots = "";

        @Override
        public void run() {
            if (inputMode == MODE_VOICE) {
                binding.loadingVoiceTv.setText(dots);
            } else {
                binding.loadingTextTv.setText(dots);
            }

            // Reposting comes before advancing the text, so the label always shows the value from
            // the previous step.
            handler.postDelayed(this, 300);

            // Cycles through four states: a run that shows "" sets ".", then "." leads to "..",
            // ".." to "...", and "..." back to "", so the label repeats every 1200 ms.
            if (dots.length() == 0) {
                dots = ".";
            } else if (dots.length() == 1) {
                dots = "..";
            } else if (dots.length() == 2) {
                dots = "...";
            } else {
                dots = "";
            }
        }
    }

    private final DotsRunnable dotsRunnable = new DotsRunnable();

    private final List<String> ttsUrls = new ArrayList<>();
    /**
     * Shared only by requestTts and playTtsSegments; the chat and image requests build their own
     * local maps.
     */
    private final HashMap<String, Object> requestParams = new HashMap<>();

    /**
     * Wires every listener of the screen and adds the welcome row. It dereferences
     * speechRecognizer and ttsPlayer without null checks, so initView creates them first.
     */
    private void setupViews() {
        // The layout is forced left-to-right whatever the locale, so the Uyghur setting does not
        // mirror the screen.
        binding.getRoot().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        binding.backIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Sets the first visible layout and icon from inputMode; the toggle below keeps those
        // three views and inputMode in step.
        if (inputMode == MODE_VOICE) {
            binding.voiceLayout.setVisibility(View.VISIBLE);
            binding.textLayout.setVisibility(View.INVISIBLE);
            binding.modeToggleIv.setImageResource(R.drawable.ic_audio_state);
        } else {
            binding.voiceLayout.setVisibility(View.INVISIBLE);
            binding.textLayout.setVisibility(View.VISIBLE);
            binding.modeToggleIv.setImageResource(R.drawable.ic_state_edit);
        }

        binding.modeToggleIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (inputMode == MODE_VOICE) {
                    binding.voiceLayout.setVisibility(View.INVISIBLE);
                    binding.textLayout.setVisibility(View.VISIBLE);
                    binding.modeToggleIv.setImageResource(R.drawable.ic_state_edit);
                    inputMode = MODE_TEXT;
                    KeyboardUtils.show(activity, binding.inputEt);
                } else {
                    binding.voiceLayout.setVisibility(View.VISIBLE);
                    binding.textLayout.setVisibility(View.INVISIBLE);
                    binding.modeToggleIv.setImageResource(R.drawable.ic_audio_state);
                    inputMode = MODE_VOICE;
                    KeyboardUtils.hide(activity);
                }
            }
        });

        binding.sendBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Three guards in order: a debounce, any request in flight, then blank text after
                // trimming, which shows the prompt toast.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (requesting) {
                    return;
                }
                if (binding.inputEt.getText().toString().trim().isEmpty()) {
                    showToast(LocaleStrings.get("quiz"));
                    return;
                }
                sendMessage(binding.inputEt.getText().toString().trim());
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        binding.recyclerView.setLayoutManager(layoutManager);
        chatAdapter = new GptChatAdapter();
        binding.recyclerView.setAdapter(chatAdapter);

        chatAdapter.setPreviewListener(new GptChatAdapter.PreviewListener() {

            @Override
            public void onPreview(List<UserViewInfo> infoList, int position) {
                GPreviewBuilder.a(activity)
                        .f(infoList)
                        .e(position)
                        .n(true)
                        .c(false)
                        .p(GPreviewBuilder.IndicatorType.Dot)
                        .l(new com.previewlibrary.c.c_2() {
                            @Override
                            public void b(Activity activity, String tag) {
                                // The preview screen reports a tag through this callback, and it
                                // is shown in a MessageDialog only when the activity and tag are
                                // both non-null.
                                if (activity != null && tag != null) {
                                    MessageDialog msgDialog = new MessageDialog(activity);
                                    msgDialog.show();
                                    msgDialog.setMessage(tag);
                                }
                            }

                            @Override
                            public void a(String str) {
                            }
                        })
                        .r();
            }

            // The adapter reports onStart and onStop, and these switch the busy state that blocks
            // new sends.
            @Override
            public void onStart() {
                setRequestBusy();
            }

            @Override
            public void onStop() {
                setRequestIdle();
            }
        });

        binding.audioView.setAudioViewListener(new AudioView.AudioViewListener() {

            @Override
            public void onLongPress() {
                // No recording starts while a request runs. Any speech playback is paused first,
                // so it is not recorded along with the user.
                if (requesting) {
                    return;
                }
                if (ttsPlayer != null) {
                    ttsPlayer.pause();
                }
                binding.waveformView.setVisibility(View.VISIBLE);
                binding.waveformView.setLineColor(getResources().getColor(R.color.gpt_app_green));
                // Uyghur input uses the streaming recognizer. Other input records raw audio, and
                // its volume is drawn on the UI thread because the recorder callback arrives
                // elsewhere.
                if (AppConfig.ugLanguage) {
                    if (speechRecognizer != null) {
                        speechRecognizer.start();
                    }
                } else {
                    if (audioRecorder != null) {
                        audioRecorder.start(new AudioDataCallback() {
                            @Override
                            public void onAudioData(short[] audioData, int startIndex, int readSize, int volume, int extra) {
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Recorder volume is divided by 8 here, while the
                                        // recognizer path below divides by 35, so each source has
                                        // its own scale on the same waveform.
                                        binding.waveformView.addAmplitude(volume / 8.0f);
                                    }
                                });
                            }
                        });
                    }
                }
            }

            @Override
            public void onMove(float v) {
                // A negative offset from the audio view marks a release that discards the
                // recording, and the line turns gray to show it.
                if (v < 0) {
                    binding.waveformView.setLineColor(getResources().getColor(R.color.gray3));
                } else {
                    binding.waveformView.setLineColor(getResources().getColor(R.color.gpt_app_green));
                }
            }

            @Override
            public void onRelease(float v) {
                binding.waveformView.setVisibility(View.GONE);
                binding.waveformView.reset();
                // A negative release discards the recording just as onCancel does: the recognizer
                // is stopped or the recorder released, with nothing uploaded.
                if (v < 0) {
                    if (AppConfig.ugLanguage) {
                        if (speechRecognizer != null) {
                            speechRecognizer.stop();
                        }
                    } else {
                        if (audioRecorder != null) {
                            audioRecorder.release();
                        }
                    }
                } else {
                    // A kept recording is sent on: the recognizer is released and its result comes
                    // through the SpeechListener below. A recorder file reaches onSuccess and is
                    // uploaded by recognizeAudio.
                    if (AppConfig.ugLanguage) {
                        if (speechRecognizer != null) {
                            speechRecognizer.release();
                        }
                    } else {
                        if (audioRecorder != null) {
                            audioRecorder.stop(false);
                            audioRecorder.setRecordCallback(new AudioRecorder.RecordCallback() {
                                @Override
                                public void onSuccess(File file) {
                                    recognizeAudio(file);
                                }

                                @Override
                                public void onError(String errorMsg) {
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onCancel() {
                binding.waveformView.setVisibility(View.GONE);
                binding.waveformView.reset();
                if (AppConfig.ugLanguage) {
                    if (speechRecognizer != null) {
                        speechRecognizer.stop();
                    }
                } else {
                    if (audioRecorder != null) {
                        audioRecorder.release();
                    }
                }
            }
        });

        speechRecognizer.mode = 0;

        speechRecognizer.setListener(new SpeechListener() {

            @Override
            public void onResult(String results) {
                if (speechRecognizer.STATE_IDLE == 0) {
                    // Empty or null recognition text is ignored, so no blank user row is added.
                    if (results == null || results.isEmpty()) {
                        return;
                    }
                    sendMessage(results);
                }
            }

            @Override
            public void onBeginOfSpeech() {
                binding.waveformView.setLineColor(getResources().getColor(R.color.gpt_app_green));
            }

            @Override
            public void onEndOfSpeech() {
                // End of speech stops the recognizer, so the user need not release the button to
                // finish.
                if (speechRecognizer != null) {
                    speechRecognizer.stop();
                }
            }

            @Override
            public void onError(int status) {
                // On a non-zero status the audio the recognizer saved, read from its last result's
                // "asr_audio_path" parameter, is uploaded for server recognition. Nothing happens
                // when there is no last result.
                if (status != 0) {
                    if (speechRecognizer.getLastResult() == null) {
                        return;
                    }
                    File recordFile = new File(speechRecognizer.getLastResult().getParameter("asr_audio_path"));
                    recognizeAudio(recordFile);
                }
            }

            @Override
            public void onVolumeChanged(int volume) {
                binding.waveformView.addAmplitude(volume / 35.0F);
            }

            @Override
            public void onMessage(String message) {
            }
        });

        KeyboardUtils.register(this.activity, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                // 键盘弹出后再做滚动
                binding.recyclerView.post(() -> scrollToBottom());
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
            }

            private void scrollToBottom() {
                // Called through recyclerView.post, so the scroll runs after the keyboard has
                // resized the layout, and the last row stays in view.
                binding.recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
            }
        });


        // 添加默认欢迎消息
        addWelcomeMessage(true);

        // STARTED and RESUMED show the animated play_audio GIF and start it; STOPPED and PAUSED
        // restore the static icon and stop the GIF.
        ttsPlayer.addStateListener(TtsPlayer.STARTED, new TtsPlayer.PlayerStateListener() {
            @Override
            public void onStateChanged(TtsPlayer player, int state, @Nullable Object data) {
                if (playIcon != null) {
                    playIcon.setImageResource(R.drawable.play_audio);
                    gifDrawable = (GifDrawable) playIcon.getDrawable();
                    if (gifDrawable != null) {
                        gifDrawable.start();
                    }
                }
            }
        }).addStateListener(TtsPlayer.COMPLETED, new TtsPlayer.PlayerStateListener() {
            @Override
            public void onStateChanged(TtsPlayer player, int state, @Nullable Object data) {
                // Example with three segments: after u0 ends while u1 is already in ttsUrls,
                // ttsIndex becomes 1 and u1 plays. If u1 ends before u2 arrives, ttsIndex becomes
                // 2 and the chain plays u2 on arrival. After u2 ends with the chain finished, the
                // last branch resets the icon.
                if (ttsIndex < ttsUrls.size() - 1) {
                    ttsIndex++;
                    ttsPlayer.play(ttsUrls.get(ttsIndex));
                } else if (ttsSegmentIndex > 0) {
                    // The next segment's URL is still on its way; playTtsSegments plays it.
                    ttsIndex++;
                } else {
                    // Playback is over: the icon goes back, and playingPosition returns to -1 so a
                    // new tap on this row fetches audio again.
                    if (playIcon != null) {
                        playIcon.setImageResource(R.drawable.ic_audio_play);
                    }
                    playingPosition = -1;
                }
            }
        }).addStateListener(TtsPlayer.STOPPED, new TtsPlayer.PlayerStateListener() {
            @Override
            public void onStateChanged(TtsPlayer player, int state, @Nullable Object data) {
                if (playIcon != null) {
                    playIcon.setImageResource(R.drawable.ic_audio_play);
                }
                if (gifDrawable != null) {
                    gifDrawable.stop();
                }
            }
        }).addStateListener(TtsPlayer.PAUSED, new TtsPlayer.PlayerStateListener() {
            @Override
            public void onStateChanged(TtsPlayer player, int state, @Nullable Object data) {
                if (playIcon != null) {
                    playIcon.setImageResource(R.drawable.ic_audio_play);
                }
                if (gifDrawable != null) {
                    gifDrawable.stop();
                }
            }
        }).addStateListener(TtsPlayer.RESUMED, new TtsPlayer.PlayerStateListener() {
            @Override
            public void onStateChanged(TtsPlayer player, int state, @Nullable Object data) {
                if (playIcon != null) {
                    playIcon.setImageResource(R.drawable.play_audio);
                    gifDrawable = (GifDrawable) playIcon.getDrawable();
                    if (gifDrawable != null) {
                        gifDrawable.start();
                    }
                }
            }
        });

        chatAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Set first because every branch below, and requestImageReply later, reads
                // currentData.
                currentData = chatAdapter.getData().get(position);
                if (view.getId() == R.id.icPlay) {
                    if (playIcon != null) {
                        playIcon.setImageResource(R.drawable.ic_audio_play);
                    }
                    if (gifDrawable != null) {
                        gifDrawable.stop();
                    }
                    // The previous row's icon is reset before playIcon is pointed at this row, so
                    // only one row shows the playing animation.
                    playIcon = (GifImageView) chatAdapter.getViewByPosition(position, R.id.icPlay);

                    // Same row: toggle pause and resume on the loaded audio. Another row: stop any
                    // playback and fetch new audio in that row's language, where "ug" uses the ug
                    // endpoint and any other value uses zh.
                    if (playingPosition == position) {
                        if (ttsPlayer.isPlaying()) {
                            ttsPlayer.pause();
                        } else {
                            ttsPlayer.resume();
                        }
                    } else {
                        if (ttsPlayer.isPlaying()) {
                            ttsPlayer.stop();
                        }
                        if (currentData.getLang().equals("ug")) {
                            requestTts(currentData.getGptContent(), false);
                        } else {
                            requestTts(currentData.getGptContent(), true);
                        }
                        playingPosition = position;
                    }
                } else if (view.getId() == R.id.refreshIv) {
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    // A text reply is regenerated from the user text in the row just above it,
                    // which sendMessage adds right before the placeholder. An image row uses its
                    // own user text, or its reply text when that is blank.
                    if (chatAdapter.getItemViewType(position) == HomeData.TYPE_GPT) {
                        HomeData temp = chatAdapter.getData().get(position - 1);
                        if (!temp.getMeContent().isEmpty()) {
                            sendMessage(temp.getMeContent());
                        }
                    } else {
                        if (!currentData.getMeContent().trim().isEmpty()) {
                            requestImageReply(currentData.getMeContent().trim());
                        } else {
                            requestImageReply(currentData.getGptContent().trim());
                        }
                    }
                } else if (view.getId() == R.id.stopAnimTv) {
                    TypeTextView typeTextView = (TypeTextView) chatAdapter.getViewByPosition(position, R.id.gptContentTv);
                    UIText stopTv = (UIText) chatAdapter.getViewByPosition(position, R.id.stopAnimTv);
                    // Runs once per row because of the isRequestStop flag. It ends the typing
                    // effect, relabels the button and cancels every HTTP request in flight,
                    // including any TTS requests.
                    if (!currentData.isRequestStop()) {
                        if (typeTextView != null) {
                            typeTextView.finishTyping(false);
                        }
                        if (stopTv != null) {
                            stopTv.setText(LocaleStrings.get("stop"));
                            stopTv.setTextColor(getResources().getColor(R.color.pinyin_color));
                        }
                        HttpClient.getInstance().cancelAll();
                        currentData.setRequestStop(true);
                    }
                } else if (view.getId() == R.id.icDownloadTv) {
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    // The image shown is picked by the adapter's current image position within
                    // this row's image list.
                    String url = currentData.getImgList().get(chatAdapter.getCurrentImagePosition()).getUrl();
                    PermissionUtils.request(activity, new PermissionUtils.PermissionCallback() {

                        @Override
                        public void onGranted(Context context) {
                            if (url != null) {
                                ImageLoader.load(AppContext.get(), url, new RequestListener<File>() {

                                    @Override
                                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                                        CommonUtils.saveToGallery(activity, resource);
                                        // Returning false from both Glide callbacks leaves Glide's
                                        // own handling in place; a failed load saves nothing.
                                        return false;
                                    }

                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                                        return false;
                                    }
                                });
                            }
                        }

                        @Override
                        public void onDenied(Context context) {
                        }
                    }, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                } else if (view.getId() == R.id.icImg) {
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    requestImageReply(currentData.getGptContent());
                }
            }
        });

        chatAdapter.setOnItemChildLongClickListener(new OnItemChildLongClickListener() {

            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.gptContentTv) {
                    // A long press on the reply text copies the reply; a long press on any other
                    // child copies the user text. Returning false does not consume the event.
                    CommonUtils.copyToClipboard(activity, chatAdapter.getData().get(position)
                            .getGptContent());
                } else {
                    CommonUtils.copyToClipboard(activity, chatAdapter.getData().get(position)
                            .getMeContent());
                }
                return false;
            }
        });
        // 设置键盘回车键操作
        binding.inputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME action is set to search at the end of this method, so only that action
                // sends: the trimmed text or the prompt toast. Returning true marks it handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!binding.inputEt.getText().toString().trim().isEmpty()) {
                        sendMessage(binding.inputEt.getText().toString().trim());
                    } else {
                        showToast(LocaleStrings.get("quiz"));
                    }
                    return true;
                }
                return false;
            }
        });
        binding.inputEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    private void requestGptReply(HomeData currentData, String content) {
        // A local map, so this request never shares its "text" entry with the TTS requests that
        // use the field of the same name.
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("text", content);
        HttpClient.getInstance().post("https://gpt.chatservice.example/api/gpt/all", requestParams, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // 复用单一入口
                handleChatResponse(response, content, currentData);
            }

            @Override
            public void onError(String error) {
                // The "timeout" error gets the localized network message; any other error string
                // is shown as it is.
                if (error.equals("timeout")) {
                    showToast(LocaleStrings.get("network_error"));
                } else {
                    showToast(error);
                }
            }

            @Override
            public void onFinish() {
                // onFinish runs after success or error, so the busy state always ends here.
                setRequestIdle();
            }
        });
    }

    /**
     * Reverses every step of setRequestBusy: sending is enabled again, both loading labels are
     * hidden, the input can take focus, and the dot animation stops.
     */
    private void setRequestIdle() {
        requesting = false;
        binding.sendBtn.setEnabled(true);
        binding.loadingVoiceTv.setVisibility(View.GONE);
        binding.loadingTextTv.setVisibility(View.GONE);
        binding.inputEt.setFocusableInTouchMode(true);
        binding.inputEt.setFocusable(true);
        stopLoadingAnimation();
    }

    /**
     * Both loading labels are shown because the user may switch input mode while waiting, and
     * DotsRunnable writes only to the label of the current mode.
     */
    private void setRequestBusy() {
        requesting = true;
        binding.sendBtn.setEnabled(false);
        binding.loadingVoiceTv.setVisibility(View.VISIBLE);
        binding.loadingTextTv.setVisibility(View.VISIBLE);
        binding.inputEt.setFocusableInTouchMode(false);
        binding.inputEt.setFocusable(false);
        startLoadingAnimation();
    }

    private void playTtsSegments(String url, ArrayList<String> segments) {
        // Sends segments one after another: each success adds its URL and then calls this method
        // again for the next segment. The first URL starts playback, and later ones are reached by
        // the state-4 listener, or start here when the player has already finished the one
        // before. A failure or JSON error ends the chain.
        if (ttsSegmentIndex <= segments.size() - 1) {
            String current = segments.get(ttsSegmentIndex);
            requestParams.put("text", current);
            HttpClient.getInstance().post(url, requestParams, new HttpClient.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    // A reply that comes back for an older segment list returns before it adds its
                    // URL, so it cannot mix audio from an earlier reply into ttsUrls.
                    if (segments != ttsSegments) return;
                    try {
                        JSONObject responseObject = new JSONObject(response);
                        JSONObject dataObject = responseObject.getJSONObject("data");
                        String ttsUrl = dataObject.getString("url");
                        ttsUrls.add(ttsUrl);
                        // The URL is played at once only when it is exactly the one the player
                        // needs: after requestTts, ttsIndex is 0 and the first URL makes the size
                        // 1. Later the COMPLETED listener may have moved ttsIndex ahead to a URL
                        // that has not yet arrived.
                        if (ttsUrls.size() == ttsIndex + 1) {
                            ttsPlayer.play(ttsUrls.get(ttsIndex));
                        }
                        // The next segment is requested only after this one succeeds, so URLs
                        // enter ttsUrls in segment order.
                        ttsSegmentIndex++;
                        playTtsSegments(url, segments);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        endTtsChain();
                    }
                }

                @Override
                public void onError(String error) {
                    if (segments == ttsSegments) endTtsChain();
                }

                @Override
                public void onFinish() {
                    // The first segment's request to finish closes the dialog opened in
                    // requestTts; later finishes find it already dismissed.
                    dismissLoadingDialog();
                }
            });
        } else {
            // Every segment has been requested, so the index returns to 0, which tells the
            // COMPLETED listener that no more URLs are coming.
            ttsSegmentIndex = 0;
        }
    }

    /** A piece failed: the chain ends, and a player waiting for that piece stops there. */
    private void endTtsChain() {
        ttsSegmentIndex = 0;
        // ttsIndex equal to the URL count means the player passed the last URL it had and was
        // waiting for this piece, so the icon and playingPosition are reset here.
        if (ttsIndex == ttsUrls.size()) {
            if (playIcon != null) {
                playIcon.setImageResource(R.drawable.ic_audio_play);
            }
            playingPosition = -1;
        }
    }

    private void sendMessage(String content) {
        if (ttsPlayer != null) {
            ttsPlayer.pause();
        }
        // isZhContent picks the placeholder list. Content that matches neither script pattern gets
        // no lang but counts as Chinese, and content matching both ends with lang "zh".
        boolean isZhContent = false;
        final HomeData meData = new HomeData();
        meData.setMeContent(content);
        meData.setItemViewType(HomeData.TYPE_ME);
        if (CommonUtils.matchesPattern(content, "[\u0600-\u06ff]")) {
            meData.setLang("ug");
        } else {
            isZhContent = true;
        }
        if (CommonUtils.matchesPattern(content, "[\u4e00-\u9fa5]")) {
            meData.setLang("zh");
            isZhContent = true;
        }
        // The user row is added and scrolled to before the placeholder list loads, so the message
        // appears right away.
        chatAdapter.addData(meData);
        binding.recyclerView.scrollToPosition(chatAdapter.getItemPosition(meData));
        KeyboardUtils.hide(activity);
        final HomeData gptData = new HomeData();
        gptData.setItemViewType(HomeData.TYPE_GPT);
        // Whichever list callback fires, it adds a placeholder reply row in that language, clears
        // the input and passes the row to requestGptReply.
        loadUserTextList(new BaseActivity.TextListCallback() {
            @Override
            public void onZhListLoaded(List<String> zhTextList) {
                gptData.setLang("zh");
                // Random.nextInt(size) returns 0 to size minus 1, so a list of 3 yields index 0, 1
                // or 2. An empty list would make nextInt throw.
                gptData.setGptContent(zhTextList.get(new Random().nextInt(zhTextList.size())));
                gptData.setMoreLoad(true);
                chatAdapter.addData(gptData);
                binding.inputEt.getText().clear();
                binding.recyclerView.scrollToPosition(chatAdapter.getItemPosition(gptData));
                requestGptReply(gptData, content);
            }

            @Override
            public void onUgListLoaded(List<String> ugTextList) {
                gptData.setLang("ug");
                gptData.setGptContent(ugTextList.get(new Random().nextInt(ugTextList.size())));
                gptData.setMoreLoad(true);
                chatAdapter.addData(gptData);
                binding.inputEt.getText().clear();
                binding.recyclerView.scrollToPosition(chatAdapter.getItemPosition(gptData));
                requestGptReply(gptData, content);
            }
        }, isZhContent);
    }

    /**
     * The server recognition path follows the app language, not the content, and the recognized
     * text goes through sendMessage like typed text.
     */
    private void recognizeAudio(File file) {
        String url;
        if (AppConfig.ugLanguage) {
            url = "/api/v2/asr/ug";
        } else {
            url = "/api/v2/asr/zh";
        }
        showLoadingDialog();
        // The file goes in the multipart part named "audio"; the null argument means no plain form
        // fields are sent.
        HashMap fileParams = new HashMap<>();
        fileParams.put("audio", file);
        HttpClient.getInstance().upload("https://ai.chatservice.example" + url, null, fileParams, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    JSONObject dataObject = responseObject.getJSONObject("data");
                    // The text is read from data.result; a missing key is caught below and nothing
                    // is sent.
                    String result = dataObject.getString("result");
                    sendMessage(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }
        });
    }

    private void requestImageReply(String replyString) {
        // The check is on currentData's reply text, not on the argument, so a row with a blank
        // reply sends no image request.
        if (!currentData.getGptContent().trim().isEmpty()) {
            showLoadingDialog();
            HashMap<String, Object> requestParams = new HashMap<>();
            requestParams.put("text", replyString.trim());
            // currentData is read when the response arrives, so the new row takes the user text of
            // whichever row was tapped last by then.
            HttpClient.getInstance().post("https://gpt.chatservice.example/api/gpt/img", requestParams, new HttpClient.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    // 复用统一入口，data 传 null
                    handleChatResponse(response, currentData.getMeContent().trim(), null);
                }

                @Override
                public void onError(String error) {
                }

                @Override
                public void onFinish() {
                    dismissLoadingDialog();
                }
            });
        }
    }

    /**
     * Any pending run is removed first, so repeated busy calls never start two dot chains at
     * double speed.
     */
    private void startLoadingAnimation() {
        stopLoadingAnimation();
        if (handler != null) {
            handler.post(dotsRunnable);
        }
        binding.inputEt.setHint("");
    }

    /**
     * After onDestroy the handler is null, and this returns before it touches the hint.
     */
    private void stopLoadingAnimation() {
        if (handler == null) {
            return;
        }
        handler.removeCallbacks(dotsRunnable);
        binding.inputEt.setHint(LocaleStrings.get("quiz"));
    }

    @Override
    protected void onDestroy() {
        // Open requests are cancelled first, so their callbacks do not reach the views after
        // teardown.
        HttpClient.getInstance().cancelAll();
        if (ttsPlayer != null) {
            ttsPlayer.release();
        }
        if (speechRecognizer != null) {
            speechRecognizer.release();
        }
        // 清理Handler避免内存泄漏
        if (handler != null) {
            // Nulling the handler makes later start and stop calls of the loading animation return
            // without posting.
            handler.removeCallbacks(dotsRunnable);
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gpt;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(String from) {
        // Delivered on the main thread by EventBus. "restriction" closes the screen, "error" shows
        // the network toast, and any other string is ignored.
        switch (from) {
            case "restriction":
                finish();
                break;
            case "error":
                showToast(LocaleStrings.get("network_error"));
                break;
        }
    }

    @Override
    protected void initView() {
        // The token comes from the launching intent each time. A missing "lang" extra leaves the
        // current language as it is, and any value other than "ug" selects Chinese.
        AppConfig.userToken = getIntent().getStringExtra("user_token");
        String lang = getIntent().getStringExtra("lang");
        if (lang != null) {
            if (lang.equals("ug")) {
                LanguagePrefs.save("ug", CommonUtils.getPref(AppContext.get(), "lang_ug"));
                AppContext.setLanguage("ug", layoutFactory);
                AppConfig.ugLanguage = true;
            } else {
                LanguagePrefs.save("zh", CommonUtils.getPref(AppContext.get(), "lang_zh"));
                AppContext.setLanguage("zh", layoutFactory);
                AppConfig.ugLanguage = false;
            }
        }
        // These four objects must exist before setupViews, which sets listeners on the recognizer
        // and player without null checks; the handler runs on the main looper for the dot
        // animation.
        ttsPlayer = new TtsPlayer();
        handler = new Handler(getMainLooper());
        speechRecognizer = new SpeechRecognizer();
        audioRecorder = AudioRecorder.getInstance();
        setupViews();
        fetchUserText();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses speech playback; the resume branch of the play button can
        // continue it.
        if (ttsPlayer != null) {
            ttsPlayer.pause();
        }
    }

    @Override
    public void onNetworkStateChanged(NetworkType networkType) {
        super.onNetworkStateChanged(networkType);
    }

    @Override
    public void onNetDisconnected() {
        super.onNetDisconnected();
    }
}
