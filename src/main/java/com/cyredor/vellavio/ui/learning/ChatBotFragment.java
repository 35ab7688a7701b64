/*
 * Runs a chat screen where the user talks to a remote chatbot either by typing or by holding a
 * record button whose speech is scored and transcribed. Both input paths end in request, which
 * appends the user's bubble to the shared adapter, posts the text and appends the bot reply parsed
 * from the JSON response. zhSpeechRequest reads any message aloud, first looking up an audio URL
 * cached under the message text and otherwise fetching one and caching it. initView must run first
 * because it creates the adapter, evaluator, player and cache that every other method uses.
 */
package com.cyredor.vellavio.ui.learning;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.adapter.ChatBotListAdapter;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.ChatBotData;
import com.cyredor.vellavio.listener.HttpCallback;
import app.network.XutilsHttpClient;
import com.cyredor.vellavio.receiver.NetworkType;
import com.cyredor.vellavio.ui.home.TranslationApi;
import com.cyredor.vellavio.utils.AudioView;
import com.cyredor.vellavio.utils.KeyboardUtils;
import com.cyredor.vellavio.utils.OralEvaluationUtils;
import com.cyredor.vellavio.utils.AudioPlayer;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.CacheManager;
import com.cyredor.vellavio.view.LineWaveVoiceView;
import com.cyredor.vellavio.view.UIEdt;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.taisdk.TAIOralEvaluationRet;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Screen fragment whose list of bubbles lives only in chatBotListAdapter; every message, from the
 * user, the bot or an error path, is added there and the list is scrolled to its end.
 */
public class ChatBotFragment extends BaseFragment {
    @ViewInject(R.id.chatList)
    RecyclerView chatList;
    @ViewInject(R.id.editTv)
    UIEdt editTv;
    @ViewInject(R.id.sendTv)
    UIText sendTv;
    @ViewInject(R.id.editLyt)
    LinearLayout editLyt;
    @ViewInject(R.id.audioView)
    AudioView audioView;
    @ViewInject(R.id.audioLyt)
    LinearLayout audioLyt;
    @ViewInject(R.id.waveLyt)
    LinearLayout waveLyt;
    @ViewInject(R.id.wave_view)
    LineWaveVoiceView wave_view;

    /**
     * Input mode values held in current_type and read by initType.
     */
    private final int type_edit = 0;
    private final int type_audio = 1;
    /**
     * Starts in audio mode, so the first initType call shows the record panel and hides the
     * keyboard.
     */
    private int current_type = type_audio;
    private OralEvaluationUtils oralEvaluationUtils;
    /**
     * Set while the finger has been dragged to a negative offset, so a finished recording is
     * thrown away instead of sent.
     */
    private boolean isAudioCancel;
    private ChatBotListAdapter chatBotListAdapter;
    private CacheManager aCache;
    /**
     * Adapter position of the latest bot reply, read when that reply is auto-played.
     */
    private int current_index;
    private AudioPlayer audioPlayer;
    /**
     * Set only when a spoken result is sent, so just the reply to speech is read aloud; cleared
     * after one playback.
     */
    private boolean isAutoPlay = false;

    @Event({R.id.audioStateIv, R.id.editStateIv, R.id.chat_bot_fragment_view, R.id.sendTv})
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void click(View view) {
        // Toggle icons switch the input mode; the send button submits the typed text with a score
        // of 0.
        switch (view.getId()) {
            case R.id.audioStateIv:
                current_type = type_audio;
                initType();
                break;
            case R.id.editStateIv:
                current_type = type_edit;
                initType();
                break;
            case R.id.sendTv:
                // A null Editable ends the click with no message and no toast.
                if (editTv.getText() == null) {
                    return;
                }
                // Empty text never reaches request; a toast asks for content instead.
                if (!editTv.getText().toString().isEmpty()) {
                    request(editTv.getText().toString(), 0);
                    // Cleared only after request has copied the string, so the sent text is kept.
                    editTv.getText().clear();
                } else {
                    showToast(getString(R.string.please_enter_content));
                }
                break;
        }
    }

    private void initType() {
        if (current_type == type_edit) {
            editLyt.setVisibility(View.VISIBLE);
            audioLyt.setVisibility(View.GONE);
            // Edit mode opens the keyboard on the text field, audio mode closes it.
            showSoftInput(editTv);
        } else {
            audioLyt.setVisibility(View.VISIBLE);
            editLyt.setVisibility(View.GONE);
            hideSoftInput();
        }
    }

    /**
     * 发送欢迎信息
     */
    private void sendWelcomeMessage(){
        // Type 1 marks a bot-side bubble, so the greeting is drawn on the bot's side.
        ChatBotData welData = new ChatBotData();
        welData.setChatBotContent("你好，有啥我可以帮到您的吗？");
        welData.setType(1);
        chatBotListAdapter.addData(welData);
        // The greeting is also spoken through the same cache-or-fetch path as tapped messages.
        zhSpeechRequest(welData.getChatBotContent());
    }

    /**
     * The arguments bundle is empty; the fragment reads nothing from it.
     */
    public static ChatBotFragment newInstance() {
        Bundle args = new Bundle();
        ChatBotFragment fragment = new ChatBotFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 发送消息并请求机器人回复
     */
    private void request(String str, double score) {
        // Null or empty text returns before any bubble or request is made.
        if (str == null) {
            return;
        }
        if (str.isEmpty()) {
            return;
        }
        ChatBotData userChatBotData = new ChatBotData();
        userChatBotData.setMeContent(str);
        // The avatar is set only when the whole user, data, user info, wechat and head image chain
        // is non-null; otherwise the bubble has no avatar.
        if (getUserBean() != null) {
            if (getUserBean().getData() != null && getUserBean().getData().getUserInfo() != null) {
                if (getUserBean().getData().getUserInfo().getWechat() != null) {
                    if (getUserBean().getData().getUserInfo().getWechat().getHeadimgurl() != null) {
                        userChatBotData.setUser_avatar(getUserBean().getData().getUserInfo().getWechat().getHeadimgurl());
                    }

                }

            }
        }

        // Type 0 marks the user's own bubble; the score is 0 for typed text and the rounded
        // evaluation score for speech.
        userChatBotData.setType(0);
        userChatBotData.setScore(score);
        chatBotListAdapter.addData(userChatBotData);
        // The dialog is hidden again in onNoNetwork and in onFinish.
        showLoadingDialog();
        HashMap<String, String> map = new HashMap<>();
        // Form fields sent with the chat request: the text and a fixed scene value.
        map.put("content", str);
        map.put("scene", "extend");
        XutilsHttpClient.getInstance().post("https://api.learning.example/api/v2/robot/chat-robot", map, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onNoNetwork() {
                hideLoadingDialog();
                ChatBotData chatBotData = new ChatBotData();
                chatBotData.setChatBotContent("亲，没网 请检查你的网络连接哦");
                chatBotData.setType(1);
                chatBotListAdapter.addData(chatBotData);
                // Posted so the scroll runs after the list has taken the new item; size minus one
                // is the last position.
                chatList.post(() -> {
                    chatList.scrollToPosition(chatBotListAdapter.getData().size() - 1);
                });
            }

            @Override
            public void onError(HttpException error) {
                // A failed request shows a bot-side error bubble; the dialog is hidden by
                // onFinish.
                ChatBotData chatBotData = new ChatBotData();
                chatBotData.setChatBotContent("服务器偷懒了");
                chatBotData.setType(1);
                chatBotListAdapter.addData(chatBotData);
                chatList.post(() -> {
                    chatList.scrollToPosition(chatBotListAdapter.getData().size() - 1);
                });
            }

            @Override
            public void onSuccess(String result) {
                // A reply arriving after the fragment has left its activity is dropped so no views
                // are touched.
                if (!isAdded()) {
                    return;
                }
                if (isDetached()) {
                    return;
                }
                try {
                    // The reply is read from data.messages, and only the first entry of that array
                    // is used.
                    JSONObject json = new JSONObject(result).getJSONObject("data");
                    JSONArray jsonArray = json.getJSONArray("messages");
                    if (jsonArray.length() <= 0) {
                        return;
                    }
                    JSONObject messages = jsonArray.getJSONObject(0);
                    // Reply text is picked in order: text.content, else title plus the first
                    // recommendation's title, else knowledge.content. For example title "A" with
                    // recommends [{"title":"B"}] gives "AB". A missing text or knowledge object
                    // throws JSONException and no reply is added.
                    if (!messages.getJSONObject("text").isNull("content")) {
                        ChatBotData chatBotData = new ChatBotData();
                        chatBotData.setChatBotContent(messages.getJSONObject("text").getString("content"));
                        chatBotData.setType(1);
                        chatBotListAdapter.addData(chatBotData);
                        // Records where the reply landed so the auto-play below speaks this
                        // bubble.
                        current_index = chatBotListAdapter.getItemPosition(chatBotData);
                    } else if (!messages.isNull("title") && messages.getJSONArray("recommends").length() > 0) {
                        ChatBotData chatBotData = new ChatBotData();
                        chatBotData.setChatBotContent(messages.getString("title") + messages.getJSONArray("recommends").getJSONObject(0).getString("title"));
                        chatBotData.setType(1);
                        chatBotListAdapter.addData(chatBotData);
                        current_index = chatBotListAdapter.getItemPosition(chatBotData);
                    } else {
                        if (!messages.getJSONObject("knowledge").isNull("content")) {
                            ChatBotData chatBotData = new ChatBotData();
                            chatBotData.setChatBotContent(messages.getJSONObject("knowledge").getString("content"));
                            chatBotData.setType(1);
                            chatBotListAdapter.addData(chatBotData);
                            current_index = chatBotListAdapter.getItemPosition(chatBotData);
                        }
                    }
                    // Only the reply to a spoken message is read aloud; the flag is reset so later
                    // typed messages stay silent.
                    if (isAutoPlay){
                        zhSpeechRequest(chatBotListAdapter.getData().get(current_index).getChatBotContent());
                        isAutoPlay = false;
                    }
                    chatList.post(() -> {
                        chatList.scrollToPosition(chatBotListAdapter.getData().size() - 1);
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                // Runs after the success or error branch and closes the loading dialog.
                hideLoadingDialog();
            }
        });
    }

    /**
     * Despite its name, starts a recording and evaluation session, shows the wave panel and colors
     * it blue, the color that means the recording will be sent.
     */
    private void requestPermissions() {
        oralEvaluationUtils.startEvaluation("", 3);
        waveLyt.setVisibility(View.VISIBLE);
        wave_view.setLineColor(getResources().getColor(R.color.app_blue));
    }

    private void zhSpeechRequest(String text) {
        // Audio URLs are cached under the message text plus "/zh.mp3", so equal texts share one
        // entry.
        String url = aCache.getAsString(text + "/zh.mp3");
        if (url == null) {
            // On a cache miss the URL is fetched; with no network or an error nothing is played.
            TranslationApi.getInstance().ttsZh(text, new HttpCallback() {
                @Override
                public void onNoNetwork() {

                }

                @Override
                public void onError(HttpException error) {

                }

                @Override
                public void onSuccess(String result) {
                    // Skips playback when the fragment has left its activity by the time the URL
                    // arrives.
                    if (!isAdded()) {
                        return;
                    }
                    if (isDetached()) {
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(result).getJSONObject("data");
                        String zhUrl = json.getString("url");
                        audioPlayer.play(zhUrl.replaceAll("https", "http"));
                        // The fetched URL is cached with a lifetime argument of 24 * 60 * 60 =
                        // 86400, so repeat taps play without a request.
                        aCache.put(text + "/zh.mp3", zhUrl, 24 * 60 * 60);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {

                }
            });
        } else {
            // A cache hit plays straight away with no network call.
            audioPlayer.play(url.replace("https", "http"));
        }

    }

    @Override
    public int getLayout() {
        return R.layout.chat_bot_fragment;
    }

    @Override
    public void initView() {
        setTitle("skin:chatBot:text");
        // Each time the keyboard opens the list scrolls to its last bubble so the newest message
        // stays visible.
        KeyboardUtils.register(_mActivity, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                chatList.post(() -> {
                    chatList.scrollToPosition(chatBotListAdapter.getData().size() - 1);
                });
            }

            @Override
            public void onKeyboardHidden(int height) {

            }
        });
        chatBotListAdapter = new ChatBotListAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity);
        chatList.setLayoutManager(linearLayoutManager);
        chatList.setAdapter(chatBotListAdapter);
        // The greeting waits 1500 ms, which also lets initView finish and set aCache, used by the
        // greeting's speech request.
        chatList.postDelayed(this::sendWelcomeMessage, 1500);
        initType();

        audioView.setAudioViewListener(new AudioView.AudioViewListener() {
            @Override
            public void onStart() {
                // Playback is stopped before recording starts.
                if (audioPlayer != null) {
                    audioPlayer.stop();
                }
                requestPermissions();
            }

            @Override
            public void onMove(float v) {
                // Dragging to a negative offset turns the wave gray and arms cancellation; moving
                // back to zero or above turns it blue and sends again.
                if (v < 0) {
                    wave_view.setLineColor(getResources().getColor(R.color.gray3));
                    isAudioCancel = true;
                } else {
                    wave_view.setLineColor(getResources().getColor(R.color.app_blue));
                    isAudioCancel = false;
                }
            }

            @Override
            public void onEnd(float v) {
                // Ending the press stops the evaluator; the transcript arrives later through
                // onResult.
                oralEvaluationUtils.stop();
                waveLyt.setVisibility(View.GONE);
                wave_view.reset();
            }

            @Override
            public void onCancel() {
                waveLyt.setVisibility(View.GONE);
                oralEvaluationUtils.stop();
                wave_view.reset();
            }
        });

        // The send button turns blue while the field holds any text and gray when it is empty.
        editTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    sendTv.setBackground(getResources().getDrawable(R.drawable.blue_bg_border_6));
                } else {
                    sendTv.setBackground(getResources().getDrawable(R.drawable.gray_dc_color_bg_border_6));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        wave_view.setLineColor(getResources().getColor(R.color.app_blue));
        oralEvaluationUtils = new OralEvaluationUtils(_mActivity);
        oralEvaluationUtils.setListener(new OralEvaluationUtils.OralEvaluationListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(String s) {

            }

            @Override
            public void onResult(TAIOralEvaluationRet taiOralEvaluationRet) {
                // A cancelled recording produces no message and leaves isAutoPlay unchanged.
                if (isAudioCancel) {
                    return;
                }
                isAutoPlay = true;
                StringBuilder stringBuilder = new StringBuilder();
                // Recognized words are joined with no separator between them.
                for (int i = 0; i < taiOralEvaluationRet.words.size(); i++) {
                    stringBuilder.append(taiOralEvaluationRet.words.get(i).word);
                }
                // The suggested score is rounded to one decimal and stored on the user's bubble.
                request(stringBuilder.toString(), GeneralUtils.roundToOneDecimal(taiOralEvaluationRet.suggestedScore));
            }

            @Override
            public void onWord(String s) {

            }

            @Override
            public void onSentence(String s) {

            }

            @Override
            public void onError(String s) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onVolumeChanged(int i, float v) {
                // Microphone volume drives the wave's height while recording.
                wave_view.setVolume(v);
            }
        });

        audioPlayer = new AudioPlayer();

        chatBotListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // View type 0 is read as a user bubble, so its own text is spoken; any other type
                // speaks the bot text.
                if (chatBotListAdapter.getItemViewType(position) == 0) {
                    zhSpeechRequest(chatBotListAdapter.getData().get(position).getMeContent());
                } else {
                    zhSpeechRequest(chatBotListAdapter.getData().get(position).getChatBotContent());
                }
            }
        });

        // Tapping a child view of a bubble speaks it exactly as a tap on the whole row does.
        chatBotListAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (chatBotListAdapter.getItemViewType(position) == 0) {
                    zhSpeechRequest(chatBotListAdapter.getData().get(position).getMeContent());
                } else {
                    zhSpeechRequest(chatBotListAdapter.getData().get(position).getChatBotContent());
                }
            }
        });

        // A long press copies the bubble's text; returning true reports the press as handled.
        chatBotListAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (chatBotListAdapter.getItemViewType(position) == 0) {
                    GeneralUtils.copyToClipboard(_mActivity,chatBotListAdapter.getData().get(position).getMeContent());
                } else {
                    GeneralUtils.copyToClipboard(_mActivity,chatBotListAdapter.getData().get(position).getChatBotContent());
                }
                return true;
            }
        });

        // Assigned last in initView, so zhSpeechRequest calls made during setup would find it
        // unset.
        aCache = CacheManager.getInstance(_mActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (oralEvaluationUtils != null) {
            oralEvaluationUtils.stop();
            oralEvaluationUtils.release();
        }
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        wave_view.reset();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        ImmersionBar.with(_mActivity)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .navigationBarColor(R.color.black)
                .keyboardEnable(false)
                .init();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        ImmersionBar.with(_mActivity)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .navigationBarColor(R.color.black)
                .keyboardEnable(true)
                .init();
    }

    @Override
    public void onNetConnected(NetworkType networkType) {

    }

    @Override
    public void onNetDisconnected() {

    }
}
