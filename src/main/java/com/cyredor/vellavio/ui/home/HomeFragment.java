/*
 * Runs the home screen. Typed, handwritten, photographed and spoken input all reach
 * getTranslateDataRequest, which picks a streamed AI translation, a cached card, an English
 * dictionary lookup, a word check or a segmented sentence translation, and shows the result as a
 * card in homeMultiTypeAdapter. Cards call back through an AdapterListener to play speech, switch
 * voices, score, open details or raise the copy and collect popup. One AudioPlayer serves every
 * card; media_play_type and the bound row views tell its callbacks which card to redraw. initView
 * wires helpers and listeners first, and initData runs after the enter animation.
 */
package com.cyredor.vellavio.ui.home;

import audio.AudioRecorder;
import audio.RecordFiles;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DictionarySentenceAdapter2;
import app.adapter.HomeAdapter;
import app.wxpay.ShareManager;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.CollectionClickBean;
import com.cyredor.vellavio.bean.DictionaryStatusBean;
import com.cyredor.vellavio.bean.EnUgData;
import com.cyredor.vellavio.bean.HomeBean;
import com.cyredor.vellavio.bean.HomeRandomBean;
import com.cyredor.vellavio.bean.HomeSplitBean;
import com.cyredor.vellavio.bean.ItemLongData;
import com.cyredor.vellavio.bean.SplitDictData;
import com.cyredor.vellavio.bean.UmengPush;
import com.cyredor.vellavio.bean.ZhDictionaryClick;
import com.cyredor.vellavio.dialog.PainWriteDialog;
import com.cyredor.vellavio.dialog.PlaceholderDialog;
import com.cyredor.vellavio.dialog.VoiceCloneDialog;
import com.cyredor.vellavio.dialog.SentenceDetailDialog;
import com.cyredor.vellavio.dialog.ChoiceDialog;
import com.cyredor.vellavio.dialog.OptionDialog;
import com.cyredor.vellavio.dialog.TouchOutsideDialog;
import com.cyredor.vellavio.ui.DialogueFragment;
import com.cyredor.vellavio.ui.camera.CameraFragment;
import com.cyredor.vellavio.ui.human_translation.FileTranslationDetailFragment;
import com.cyredor.vellavio.ui.human_translation.HumanTranslationFragment;
import com.cyredor.vellavio.ui.human_translation.OrderDetailFragment;
import com.cyredor.vellavio.ui.human_translation.OrderPageFragment;
import com.cyredor.vellavio.ui.learning.LearningFragment;
import com.cyredor.vellavio.ui.learning.ai_video_translation.AiVideoTranslationListFragment;
import com.cyredor.vellavio.ui.learning.commonly_chinese_word.CommonlyChineseWordFragment;
import com.cyredor.vellavio.ui.learning.commonly_dictionary.SentenceFragment;
import com.cyredor.vellavio.ui.learning.grammar.GrammarListFragment;
import com.cyredor.vellavio.ui.learning.idiom.IdiomFragment;
import com.cyredor.vellavio.ui.learning.mandarinTest.NewMandarinFragment;
import com.cyredor.vellavio.ui.learning.music_clone.MusicClonePage;
import com.cyredor.vellavio.ui.learning.pronunciation.PronunciationListFragment;
import com.cyredor.vellavio.ui.learning.recommendation.RecommendationListFragment;
import com.cyredor.vellavio.ui.learning.sentence.SentenceListFragment;
import com.cyredor.vellavio.ui.learning.tongue_twister.TongueTwisterFragment;
import com.cyredor.vellavio.ui.learning.video_translation.VideoTranslationFragment;
import com.cyredor.vellavio.ui.learning.vocabulary.VocabularyFragment;
import com.cyredor.vellavio.ui.user.SettingFragment;
import com.cyredor.vellavio.ui.user.UserFragment;
import com.cyredor.vellavio.ui.user.collection.CollectionFragment;
import com.cyredor.vellavio.ui.user.collection.CollectionModel;
import com.cyredor.vellavio.utils.AppConstants;
import com.cyredor.vellavio.utils.AudioPlayer;
import com.cyredor.vellavio.utils.AudioView;
import com.cyredor.vellavio.utils.CacheManager;
import com.cyredor.vellavio.utils.DailyPopupLimiter;
import com.cyredor.vellavio.utils.FileUtils;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.KeyboardHeightWatcher;
import com.cyredor.vellavio.utils.MeasuredPopupWindow;
import com.cyredor.vellavio.utils.ScreenUtils;
import com.cyredor.vellavio.utils.ThreadUtils;
import com.cyredor.vellavio.utils.ToastUtils;
import com.cyredor.vellavio.utils.common.CommonUtils;
import com.cyredor.vellavio.view.FloatViewST;
import com.cyredor.vellavio.view.FloatViewWF;
import com.cyredor.vellavio.view.LineWaveVoiceView;
import com.cyredor.vellavio.view.MediaPlayerWaveView;
import com.cyredor.vellavio.view.UIEdt;
import com.cyredor.vellavio.view.UIText;
import com.cyredor.vellavio.view.chatview.moudle.ChatView;
import com.cyredor.vellavio.view.costum_switch.SwitchView;
import com.google.android.material.appbar.AppBarLayout;
import com.cyredor.vellavio.R;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import com.cyredor.vellavio.event.EventMessage;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import com.cyredor.vellavio.language.LocaleUtils;

import com.cyredor.vellavio.listener.AdapterListener;
import com.cyredor.vellavio.listener.HttpCallback;
import com.cyredor.vellavio.listener.LoginCallback;

import app.network.FastJsonUtils;
import app.network.GsonUtils;
import app.network.StreamHttpManager;
import app.network.XutilsHttpClient;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import com.cyredor.vellavio.receiver.NetworkState;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawable;

import text.numbers.AsrHelper;
import text.numbers.AsrListener;

import com.cyredor.vellavio.view.GoodViewHelper;
import org.greenrobot.eventbus.Subscribe;

public class HomeFragment extends BaseFragment {
    /**
     * Request code passed to startForResult for CameraFragment; onFragmentResult matches it to
     * read the recognised "content" text and send it through getTranslateDataRequest.
     */
    public static final int REQ_CODE = 250;
    @ViewInject(R.id.switchView)
    SwitchView switchView;
    @ViewInject(R.id.searchIv)
    ImageView searchIv;
    @ViewInject(R.id.hitTv)
    UIText hitTv;
    @ViewInject(R.id.float_iv)
    ImageView floatIv;
    @ViewInject(R.id.cameraText)
    UIText animTv;
    @ViewInject(R.id.tipLabel)
    ImageView animIv;
    @ViewInject(R.id.im_camera)
    ImageView rightAudioIv;
    @ViewInject(R.id.im_music)
    ImageView leftAudioIv;
    @ViewInject(R.id.btn_camera)
    AudioView rightAudioLyt;
    @ViewInject(R.id.btn_music)
    AudioView leftAudioLyt;
    @ViewInject(R.id.btn_layout)
    RelativeLayout audioLyt;
    @ViewInject(R.id.LetZhIconTv)
    UIText letZhIconTv;
    @ViewInject(R.id.RightUgIconTv)
    UIText rightUgIconTv;
    @ViewInject(R.id.LetZhIconLyt)
    LinearLayout letZhIconLyt;
    @ViewInject(R.id.overlayLyt)
    FrameLayout audioBottomLyt;
    @ViewInject(R.id.leftTipLabel)
    ImageView moveStudyStateIv;
    @ViewInject(R.id.leftCameraText)
    UIText moveStudyStateTv;
    @ViewInject(R.id.computeTv)
    UIText randomTv;
    @ViewInject(R.id.imageIv)
    ImageView randomIv;
    @ViewInject(R.id.dialogueLyt)
    LinearLayout dialogueLyt;
    @ViewInject(R.id.RightUgIconLyt)
    LinearLayout rightUgIconLyt;
    @ViewInject(R.id.waveVoiceView)
    LineWaveVoiceView wave_view;
    @ViewInject(R.id.edt)
    UIEdt editTv;
    /**
     * The AI translation switch mirrors the "ai_translate" preference; initListener sets its state
     * from isAiTranslate() and its change listener writes the preference back.
     */
    @ViewInject(R.id.duration)
    @SuppressLint("UseSwitchCompatOrMaterialCode") Switch aiTranslateSwitch;
    @ViewInject(R.id.translationList)
    RecyclerView translationList;
    @ViewInject(R.id.animLyt)
    LinearLayout animLyt;
    @ViewInject(R.id.recoderWaveLyt)
    LinearLayout waveLyt;
    @ViewInject(R.id.leftAudioBgView)
    View audioBgView;
    @ViewInject(R.id.editView)
    RelativeLayout editView;
    @ViewInject(R.id.lookStudyBtn)
    FloatViewST studyFloatBtn;
    @ViewInject(R.id.lookFloatBtn)
    FloatViewWF writeFloatBtn;
    @ViewInject(R.id.audioBottomLyt)
    FrameLayout audiLyt;
    @ViewInject(R.id.scrollView)
    NestedScrollView scrollView;
    @ViewInject(R.id.appbarlayout)
    AppBarLayout appbarlayout;
    @ViewInject(R.id.chat_lyt)
    ChatView chatLyt;
    @ViewInject(R.id.advertisingImageLyt)
    RelativeLayout advertisingImageLyt;
    @ViewInject(R.id.floatLyt)
    LinearLayout floatLyt;

    /**
     * Set only in the keyboard-hidden callback of onStateCheckOkBtn, and only while multi-line
     * mode ("home_ok") is on; it is the distance editView is shifted upward.
     */
    private int softKeyBoardHeight;
    /**
     * Adapter for the result cards. Positions taken from it are stored in itemAudioPosition and
     * itemClonePosition, so removing or restoring items must go together with
     * stopAndResetAllPlaybacks.
     */
    final HomeAdapter homeMultiTypeAdapter = new HomeAdapter();
    /**
     * Busy flag read as a guard: while it is true, getTranslateDataRequest and the long-press
     * popup refuse with a toast, and speech results do not set isAudioRequest.
     */
    boolean isTranslate;
    /**
     * The single player shared by voice-clone rows and audio-translation rows. Its state
     * callbacks, registered in initListener, use media_play_type to decide which set of bound
     * views (playIv and audioProgress, or audioIv, timeTv and mediaPlayerWaveView) to update.
     */
    private final AudioPlayer leesAudioPlayer = new AudioPlayer();
    private AsrHelper asrHelper;
    private AudioRecorder audioRecorder;
    /**
     * Cache of HomeBean results keyed by the raw input text, of speech URLs keyed by text plus a
     * "_user", "_system" or "_audioRequest" suffix, and of the learning tile under "randomData".
     */
    CacheManager aCache;
    /**
     * The last card built by a translation path; on event 112233 it is put back into the adapter
     * with restoreItem, or the list is cleared when it is null.
     */
    HomeBean commonData;
    String currentInputText;
    private int audioLytWidth;
    /**
     * True for the first second of searchAnimation, so typing during that second does not start a
     * second animation on searchIv.
     */
    private boolean startAnim = false;
    /**
     * GIF view of the clone row currently bound to the player; replaced on each new clone request
     * and reset to the pause image by stopAndResetAllPlaybacks.
     */
    private ImageView playIv;
    /**
     * Drawable taken from playIv when the state 2 callback sets the animated image; it is stopped
     * in the other clone states and set to null by stopAndResetAllPlaybacks.
     */
    private GifDrawable gifDrawable;
    /**
     * Computed in initData as audiLyt's measured height plus 10dp plus the status bar height;
     * floatInfo uses it as the bottom limit for both draggable float buttons.
     */
    private int audiLytHeight;//底部音视频图标相对于底部的距离
    HomeBean aiHomeData;
    /**
     * Type of the cached learning tile from setRandomBean; it chooses where dialogueLyt leads and
     * whether senderLyt opens the human translation menu or the AI video list.
     */
    private String learning_type;
    private GoodViewHelper mGoodView;
    /**
     * Label of the clone row now bound to the player. onPlayClone pauses or resumes only when both
     * this label and itemClonePosition match; several callbacks reset it to "" so the next tap
     * starts a fresh request.
     */
    String typeTag = "";
    /**
     * Duration text of the bound audio-translation row; onProgress writes the remaining time into
     * it and the reset paths write "00:00".
     */
    private TextView timeTv;
    private ImageView audioIv;
    private MediaPlayerWaveView mediaPlayerWaveView;
    private ProgressBar audioProgress;
    /**
     * Adapter position of the audio-translation row bound to the player, or -1 when none;
     * onPlayAudioItem compares it to decide between pause/resume and a new request.
     */
    private int itemAudioPosition = -1;
    /**
     * Adapter position of the clone row bound to the player, or -1 when none; used together with
     * typeTag in onPlayClone.
     */
    private int itemClonePosition = -1;
    /**
     * Marks that the text came from speech, so onRequestData plays the new card's audio on its
     * own; it is cleared after that autoplay.
     */
    private boolean isAudioRequest = false;
    private final CollectionModel collectionModel = new CollectionModel();
    private ProgressBar audioCloneLoading;
    /**
     * Which kind of playback owns the player: media_clone (1), media_audio (2), or 0 after
     * stopAndResetAllPlaybacks. Every player callback branches on it.
     */
    private int media_play_type;
    private int media_clone = 1;
    private int media_audio = 2;
    /**
     * Text of the latest translation request, stored before the login check; event 112233 removes
     * the cache entry under this key.
     */
    private String requestText = "";
    private MeasuredPopupWindow customTouchPopView;
    /**
     * Set only around the synchronous call in AdapterListener.onTranslate; getTranslateDataRequest
     * reads it once to skip the AI branch and use machine translation for that one call.
     */
    private boolean isMachineTranslation;

    /**
     * Builds the long-press popup for card at position with copy, delete and, for view types 2 and
     * 3, an add-to-collection button. Copy puts content on the clipboard; delete stops playback
     * and removes the card; collect may first run WeChat binding. Each action dismisses the popup
     * when it finishes.
     */
    private void InitCollectionCopyPopup(View mView, int x, int y, String content, int position) {
        // A running translation blocks the popup, since deleting a card during it could shift the
        // positions the running request depends on.
        if (isTranslate) {
            showToast(LocaleUtils.isUyghur() ? "تەرجىمە قىلىۋاتىدۇ تەرجىمىنى توختىتىپ ئاندىن سىناڭ" : "正在翻译 请停止翻译后再试");
            return;
        }
        View popViewContent = getLayoutInflater().inflate(R.layout.popup_collection_copy, null);
        customTouchPopView = new MeasuredPopupWindow();
        customTouchPopView.setContent(popViewContent);
        LinearLayout shareCollectionBtn = customTouchPopView.getContentView().findViewById(R.id.shareCollectionBtn);
        LinearLayout collectionCopyLyt = customTouchPopView.getContentView().findViewById(R.id.collectionCopyLyt);
        LinearLayout collectBtnLyt = customTouchPopView.getContentView().findViewById(R.id.collectBtnLyt);
        // Because && binds tighter than ||, this reads as (top is HomeFragment and type 3) or (top
        // is HomeFragment and type 2); any other view type, or another fragment on top, hides the
        // collect button.
        if (getTopFragment() instanceof HomeFragment && homeMultiTypeAdapter.getItemViewType(position) == 3 ||
                getTopFragment() instanceof HomeFragment && homeMultiTypeAdapter.getItemViewType(position) == 2) {
            shareCollectionBtn.setVisibility(View.VISIBLE);
            shareCollectionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a union id the add request waits for wxBindingDialog to succeed; its
                    // onFinish and onNoNetwork dismiss the popup, so it is closed whether or not
                    // binding worked.
                    if (getUnionId().isEmpty()) {
                        wxBindingDialog(new HttpCallback() {
                            @Override
                            public void onSuccess(String result) {
                                showLoadingDialog();
                                // The Chinese text goes as is, while the Uyghur text is cut at its
                                // first punctuation by GeneralUtils.truncateAtPunctuation before
                                // it is sent.
                                TranslationApi.getInstance().addWord(homeMultiTypeAdapter.getData().get(position).getZh_text(), GeneralUtils.truncateAtPunctuation(homeMultiTypeAdapter.getData().get(position).getUg_text()), new HttpCallback() {
                                    @Override
                                    public void onSuccess(String result) {
                                        // The isAdded/isDetached check keeps getResources from
                                        // being called after the fragment has left its activity
                                        // while the request was in flight.
                                        if (isAdded() && !isDetached()) {
                                            // As the adapter's callers use it, a true isSuccessCode
                                            // result is treated as success here.
                                            if (GeneralUtils.isSuccessCode(result)) {
                                                showToast(getResources().getString(R.string.collectSuccess));
                                            } else {
                                                showToast(getResources().getString(R.string.collectFail));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(HttpException ex) {
                                        showToast(getResources().getString(R.string.collectFail));
                                    }

                                    @Override
                                    public void onNoNetwork() {
                                    }

                                    @Override
                                    public void onFinish() {
                                        // onFinish runs after success or error, so the loading
                                        // dialog opened before the request is closed in every
                                        // outcome.
                                        hideLoadingDialog();
                                        if (customTouchPopView.isShowing()) {
                                            customTouchPopView.dismiss();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError(HttpException ex) {

                            }

                            @Override
                            public void onNoNetwork() {
                                if (customTouchPopView.isShowing()) {
                                    customTouchPopView.dismiss();
                                }
                            }

                            @Override
                            public void onFinish() {
                                if (customTouchPopView.isShowing()) {
                                    customTouchPopView.dismiss();
                                }
                            }
                        });
                    } else {
                        // Same add request as in the binding branch, sent at once because a union
                        // id is already present.
                        showLoadingDialog();
                        TranslationApi.getInstance().addWord(homeMultiTypeAdapter.getData().get(position).getZh_text(), GeneralUtils.truncateAtPunctuation(homeMultiTypeAdapter.getData().get(position).getUg_text()), new HttpCallback() {
                            @Override
                            public void onSuccess(String result) {
                                if (isAdded() && !isDetached()) {
                                    if (GeneralUtils.isSuccessCode(result)) {
                                        showToast(getResources().getString(R.string.collectSuccess));
                                    } else {
                                        showToast(getResources().getString(R.string.collectFail));
                                    }
                                }
                            }

                            @Override
                            public void onError(HttpException ex) {
                                showToast(getResources().getString(R.string.collectFail));
                            }

                            @Override
                            public void onNoNetwork() {

                            }

                            @Override
                            public void onFinish() {
                                hideLoadingDialog();
                                if (customTouchPopView.isShowing()) {
                                    customTouchPopView.dismiss();
                                }
                            }
                        });
                    }
                }
            });
        } else {
            shareCollectionBtn.setVisibility(View.GONE);
        }
        // Posting defers showing until the view has finished the current touch handling, so
        // showNearAnchor can measure the anchor at the reported x and y.
        mView.post(() -> customTouchPopView.showNearAnchor(mView, x, y));
        collectionCopyLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GeneralUtils.copyToClipboard(_mActivity, content);
                if (customTouchPopView.isShowing()) {
                    customTouchPopView.dismiss();
                }
            }
        });
        collectBtnLyt.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onClick(View v) {
                // Playback is reset first because the bound row views may belong to the card being
                // removed; it also sets both stored positions to -1, which would otherwise point
                // at shifted rows.
                stopAndResetAllPlaybacks();
                if (!homeMultiTypeAdapter.getData().isEmpty()) {
                    homeMultiTypeAdapter.removeAt(position);
                }
                if (customTouchPopView.isShowing()) {
                    customTouchPopView.dismiss();
                }
                // Once the last card is gone the float buttons lose their faded state, matching
                // createAlpha, which only fades them while cards exist.
                if (homeMultiTypeAdapter.getData().isEmpty()) {
                    floatAnimStopState();
                }
            }
        });
    }

    /**
     * Plays the audio-translation speech for result. A cached URL is played at once; otherwise the
     * latest recording, taken from the recorder's current file name, is uploaded with the text and
     * the returned "url" is played and cached. The spinner and icon are toggled around the
     * request, and onFinish restores the icon after any outcome.
     */
    private void audioRequest(String result) {
        // Set before playback starts so the player callbacks update the audio row views rather
        // than the clone views.
        media_play_type = media_audio;
        // Key example: text "你好" gives "你好_audioRequest/audio.mp3". Because the key holds only the
        // text, a later recording of the same text reuses the first URL.
        String audioUrl = aCache.getString(result + "_audioRequest/audio.mp3");
        if (audioUrl != null) {
            if (audioCloneLoading != null) {
                audioCloneLoading.setVisibility(View.INVISIBLE);
            }
            if (audioIv != null) {
                audioIv.setVisibility(View.VISIBLE);
            }
            leesAudioPlayer.play(audioUrl);
        } else {
            if (audioCloneLoading != null) {
                audioCloneLoading.setVisibility(View.VISIBLE);
            }
            if (audioIv != null) {
                audioIv.setVisibility(View.INVISIBLE);
            }
            HashMap<String, Object> params = new HashMap<>();
            HashMap<String, File> files = new HashMap<>();
            params.put("text", result);
            // The file is the WAV path built from the recorder's current file name, which
            // onLongPress set with prepare; audioRecorder must be non-null here.
            files.put("audio", new File(RecordFiles.getWavPath(audioRecorder.getFileName())));
            XutilsHttpClient.getInstance().postWithFiles("https://ai.service.example/api/v4/tts/text", params, files, new XutilsHttpClient.RequestCallback() {
                @Override
                public void onSuccess(String result2) {
                    try {
                        JSONObject jsonObject = new JSONObject(result2);
                        // getString throws JSONException when "url" is missing, so a reply without
                        // it only resets the time text and plays nothing.
                        String url = jsonObject.getString("url");
                        leesAudioPlayer.play(url);

                        // Cached only after play has been called, with 604800 as the lifetime
                        // argument, the same as the clone speech caches.
                        aCache.putString(result + "_audioRequest/audio.mp3", url, 604800);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (timeTv != null) {
                            timeTv.setText("00:00");
                        }
                    }
                }

                @Override
                public void onNoNetwork() {
                    if (timeTv != null) {
                        timeTv.setText("00:00");
                    }
                }

                @Override
                public void onHttpError(HttpException ex) {
                    if (timeTv != null) {
                        timeTv.setText("00:00");
                    }
                }

                @Override
                public void onFinish() {
                    if (audioCloneLoading != null) {
                        audioCloneLoading.setVisibility(View.INVISIBLE);
                    }
                    if (audioIv != null) {
                        audioIv.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Event(value = {R.id.lookFloatBtn, R.id.lookStudyBtn, R.id.advertisingImageIv, R.id.advertisingRightIv, R.id.userIcon, R.id.searchIv, R.id.dialogueLyt, R.id.humanTranslationLyt, R.id.sendBtnIv, R.id.shareBtnIv, R.id.senderLyt, R.id.switchView, R.id.closeBtnIv, R.id.aiTranslationLyt})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.lookFloatBtn:
                getWriteDialog();
                createAlpha(writeFloatBtn);
                break;
            case R.id.lookStudyBtn:
                // The "aiAnimState" preference is set before the learning page opens for request
                // 1340; onFragmentResult stores its returned bean as "randomData" and rebuilds the
                // tile.
                sharedPreferencesHelper.put("aiAnimState", true);
                startForResult(LearningFragment.newInstance(), 1340);
                createAlpha(studyFloatBtn);
                break;
            case R.id.aiTranslationLyt:
                // setChecked also fires the switch listener from initListener, which writes the
                // same value and re-syncs, so the preference is written twice with one value.
                if (isAiTranslate()) {
                    aiTranslateSwitch.setChecked(false);
                    sharedPreferencesHelper.put("ai_translate", false);
                } else {
                    aiTranslateSwitch.setChecked(true);
                    sharedPreferencesHelper.put("ai_translate", true);
                }
                break;
            case R.id.humanTranslationLyt:
                // Opens the camera page, after login when needed; requestCameraPermissions only
                // starts CameraFragment for REQ_CODE.
                if (!GeneralUtils.isLoggedIn()) {
                    onDialogLogin(0, new LoginCallback() {
                        @Override
                        public void onSuccess() {
                            requestCameraPermissions();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                } else {
                    requestCameraPermissions();
                }
                break;
            case R.id.sendBtnIv:
                // The emptiness check uses the untrimmed text, so whitespace-only input passes
                // here and is then refused by getTranslateDataRequest with the same toast once
                // trimmed to empty.
                if (!editTv.getText().toString().isEmpty()) {
                    editTv.post(new Runnable() {
                        @Override
                        public void run() {
                            // textSource is a static label read by TranslationApi; each input path
                            // sets its own label just before calling getTranslateDataRequest.
                            TranslationApi.textSource = "文本输入框翻译";
                            getTranslateDataRequest(editTv.getText().toString().trim());
                        }
                    });
                } else {
                    showToast(getString(R.string.textCameraTip));
                }
                break;
            case R.id.closeBtnIv:
                hideSoftInput();
                break;
            case R.id.searchIv:
                if (!editTv.getText().toString().isEmpty()) {
                    TranslationApi.textSource = "文本输入框翻译";
                    getTranslateDataRequest(editTv.getText().toString().trim());
                } else {
                    showToast(getString(R.string.textCameraTip));
                }
                break;
            case R.id.shareBtnIv:
                // Share chooser: onPositive shares AppConstants.shareBean to the WeChat timeline
                // scene and onNegative to the chat session scene; both return early when no share
                // bean has been loaded.
                ChoiceDialog choiceDialog = new ChoiceDialog(_mActivity, 0);
                choiceDialog.show();
                choiceDialog.setListener(new ChoiceDialog.ChoiceListener() {
                    @Override
                    public void onPositive() {
                        if (AppConstants.shareBean == null) {
                            return;
                        }
                        // Cancel, error, complete and failure all dismiss the chooser; only
                        // onError shows a toast.
                        ShareManager.getInstance()
                                .setChannel("share")
                                .onCancel(v -> {
                                    choiceDialog.dismiss();
                                })
                                .onError(v -> {
                                    showToast(getResources().getString(R.string.shareFailed));
                                    choiceDialog.dismiss();
                                })
                                .onComplete(v -> {
                                    choiceDialog.dismiss();
                                })
                                .onFailure((code, message, transaction) -> {
                                    choiceDialog.dismiss();
                                })
                                .share(getContext(), null,
                                        AppConstants.shareBean.getUrl(),
                                        AppConstants.shareBean.getTitle(),
                                        AppConstants.shareBean.getDescription(),
                                        SendMessageToWX.Req.WXSceneTimeline
                                );

                    }

                    @Override
                    public void onNegative() {
                        if (AppConstants.shareBean == null) {
                            return;
                        }
                        ShareManager.getInstance().setChannel("share")
                                .onCancel(v -> {
                                    choiceDialog.dismiss();
                                })
                                .onError(v -> {
                                    showToast(getResources().getString(R.string.shareFailed));
                                    choiceDialog.dismiss();
                                })
                                .onComplete(v -> {
                                    choiceDialog.dismiss();
                                })
                                .onFailure((code, message, transaction) -> {
                                    choiceDialog.dismiss();
                                })
                                .share(getContext(), null, AppConstants.shareBean.getUrl(), AppConstants.shareBean.getTitle(), AppConstants.shareBean.getDescription(),
                                        SendMessageToWX.Req.WXSceneSession);

                    }
                });
                break;
            // Two modes. When learning_type is "ai_video" or isVivo() is true, the button opens
            // the human translation menu when it is enabled, else the learning page. Otherwise it
            // opens the AI video list, which needs login, a phone number and a VIP pass.
            case R.id.senderLyt:
                if ((learning_type != null && learning_type.equals("ai_video")) || AppConstants.isVivo()) {
                    if (isShowHumanTranslation()) {
                        if (!GeneralUtils.isLoggedIn()) {
                            onDialogLogin(0, new LoginCallback() {
                                @Override
                                public void onSuccess() {
                                    // Menu of three actions, each dismissing the dialog first:
                                    // text human translation, the order list starting at tab 0,
                                    // and file human translation.
                                    TouchOutsideDialog touchDialog = new TouchOutsideDialog(_mActivity);
                                    touchDialog.show();
                                    touchDialog.findViewById(R.id.textTranslateTv).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            touchDialog.dismiss();
                                            start(HumanTranslationFragment.newInstance("", HumanTranslationFragment.TYPE_TEXT));
                                        }
                                    });
                                    touchDialog.findViewById(R.id.myOrderTv).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            touchDialog.dismiss();
                                            start(OrderPageFragment.newInstance(0));
                                        }
                                    });
                                    touchDialog.findViewById(R.id.fileTranslateTv).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            touchDialog.dismiss();
                                            start(HumanTranslationFragment.newInstance("", HumanTranslationFragment.TYPE_FILE));
                                        }
                                    });
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        } else {
                            TouchOutsideDialog dialog = new TouchOutsideDialog(_mActivity);
                            dialog.show();
                            dialog.findViewById(R.id.textTranslateTv).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    start(HumanTranslationFragment.newInstance("", HumanTranslationFragment.TYPE_TEXT));
                                }
                            });
                            dialog.findViewById(R.id.myOrderTv).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    start(OrderPageFragment.newInstance(0));
                                }
                            });
                            dialog.findViewById(R.id.fileTranslateTv).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    start(HumanTranslationFragment.newInstance("", HumanTranslationFragment.TYPE_FILE));
                                }
                            });
                        }
                        // Returning here keeps the learning page below from also opening after the
                        // human translation menu.
                        return;
                    }
                    sharedPreferencesHelper.put("aiAnimState", true);
                    startForResult(LearningFragment.newInstance(), 1340);
                    createAlpha(studyFloatBtn);
                } else {
                    // Login mode 1 is also what sentenceRequest uses when the phone number is
                    // missing; the list opens only from onVipAllowed.
                    if (!GeneralUtils.isLoggedIn() || getPhoneNumber().isEmpty()) {
                        onDialogLogin(1, new LoginCallback() {
                            @Override
                            public void onSuccess() {
                                isVipLock(new VipCheckCallback() {
                                    @Override
                                    public void onVipAllowed() {
                                        startIntent(AiVideoTranslationListFragment.newInstance());
                                    }
                                }, "");

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    } else {
                        isVipLock(new VipCheckCallback() {
                            @Override
                            public void onVipAllowed() {
                                startIntent(AiVideoTranslationListFragment.newInstance());
                            }
                        }, "");
                    }
                }
                break;
            case R.id.userIcon:
                start(UserFragment.newInstance());
                break;
            case R.id.switchView:
                onStateLanguage();
                break;
            default:
                break;
        }
    }

    /**
     * Fades view from full to 0.3 alpha over 500 ms and keeps it faded through fillAfter. It runs
     * when cards exist or the view is already faded. For example, after the first result the list
     * has one card, so both float buttons fade; floatAnimStopState clears the animation.
     */
    final void createAlpha(View view) {
        if (!homeMultiTypeAdapter.getData().isEmpty() || view.getAlpha() < 1) {
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.3f);
            animation.setDuration(500);
            animation.setFillAfter(true);
            view.startAnimation(animation);
            writeFloatBtn.setStopAnim(false);
            studyFloatBtn.setStopAnim(false);
        }
    }

    /**
     * Speaks zh_text with the user's cloned voice when isClick is true and
     * VoiceCloneDialog.cloneData is loaded, otherwise with the system voice. Each voice has its
     * own cache key, "text_user/audio.mp3" or "text_system/audio.mp3"; a miss posts the text, plus
     * the clone fields for the user voice, and plays and caches the returned "url".
     */
    private void createAudioCloneTTs(String zh_text, boolean isClick) {
        // Set first so the player's callbacks update playIv and audioProgress rather than the
        // audio-translation row.
        media_play_type = media_clone;
        if (audioProgress != null) {
            audioProgress.setVisibility(View.VISIBLE);
        }
        if (playIv != null) {
            playIv.setVisibility(View.GONE);
        }
        // Callers pass the card's clone-user flag as isClick, so a card marked for the user voice
        // still falls back to the system voice while cloneData is null.
        if (isClick && VoiceCloneDialog.cloneData != null) {
            String audioUrl = aCache.getString(zh_text + "_user/audio.mp3");
            if (audioUrl != null) {
                leesAudioPlayer.play(audioUrl);
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("text", zh_text);
                params.put("clone_key", VoiceCloneDialog.cloneData.getClone_key());
                params.put("audio_url", VoiceCloneDialog.cloneData.getAudio_url());
                params.put("reference_text", VoiceCloneDialog.cloneData.getReference_text());
                XutilsHttpClient.getInstance().postForm("https://ai.service.example/api/v4/tts/text", params, new XutilsHttpClient.RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String url = jsonObject.getString("url");
                            leesAudioPlayer.play(url);
                            // cloneData is checked again when the reply arrives, so if it became
                            // null during the request the URL is stored under the system key.
                            if (isClick && VoiceCloneDialog.cloneData != null) {
                                aCache.putString(zh_text + "_user/audio.mp3", url, 604800);
                            } else {
                                aCache.putString(zh_text + "_system/audio.mp3", url, 604800);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (playIv != null) {
                                playIv.setVisibility(View.VISIBLE);
                                playIv.setImageResource(R.mipmap.error);
                            }
                            if (audioProgress != null) {
                                audioProgress.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onNoNetwork() {
                        if (playIv != null) {
                            playIv.setVisibility(View.VISIBLE);
                            playIv.setImageResource(R.mipmap.error);
                        }

                        if (audioProgress != null) {
                            audioProgress.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onHttpError(HttpException ex) {
                        if (playIv != null) {
                            playIv.setVisibility(View.VISIBLE);
                            playIv.setImageResource(R.mipmap.error);
                        }

                        if (audioProgress != null) {
                            audioProgress.setVisibility(View.GONE);
                        }
                    }

                    // Nothing is done here; on success the progress bar is hidden by the player's
                    // state 1 and state 2 callbacks when playback begins.
                    @Override
                    public void onFinish() {

                    }
                });
            }
        } else {
            // On a cache hit the progress bar stays visible until the player callback hides it, as
            // with a fresh download.
            String audioUrl = aCache.getString(zh_text + "_system/audio.mp3");
            if (audioUrl != null) {
                leesAudioPlayer.play(audioUrl);
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("text", zh_text);
                XutilsHttpClient.getInstance().postForm("https://ai.service.example/api/v4/tts/text", params, new XutilsHttpClient.RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String url = jsonObject.getString("url");
                            leesAudioPlayer.play(url);
                            if (isClick && VoiceCloneDialog.cloneData != null) {
                                aCache.putString(zh_text + "_user/audio.mp3", url, 604800);
                            } else {
                                aCache.putString(zh_text + "_system/audio.mp3", url, 604800);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (playIv != null) {
                                playIv.setVisibility(View.VISIBLE);
                                playIv.setImageResource(R.mipmap.error);
                            }
                            if (audioProgress != null) {
                                audioProgress.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onNoNetwork() {
                        if (playIv != null) {
                            playIv.setVisibility(View.VISIBLE);
                            playIv.setImageResource(R.mipmap.error);
                        }

                        if (audioProgress != null) {
                            audioProgress.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onHttpError(HttpException ex) {
                        if (playIv != null) {
                            playIv.setVisibility(View.VISIBLE);
                            playIv.setImageResource(R.mipmap.error);
                        }

                        if (audioProgress != null) {
                            audioProgress.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
            }
        }
    }

    /**
     * Collapses the app bar and opens the sentence detail dialog for content in layout type 0,
     * passing getOpenId() to setToLang and getUnionId() to setFromLang as the code stands, and
     * sharing collectionModel for collect actions.
     */
    final void createParticiplesDialog(String content) {
        appbarlayout.setExpanded(false);
        SentenceDetailDialog sentenceDetailDialog = new SentenceDetailDialog(_mActivity);
        sentenceDetailDialog.setToLang(getOpenId());
        sentenceDetailDialog.setFromLang(getUnionId());
        sentenceDetailDialog.setWord(content);
        sentenceDetailDialog.setLayoutType(0);
        sentenceDetailDialog.setCollectionHelper(collectionModel);
        sentenceDetailDialog.showDialog();
    }

    /**
     * Clearing the alpha animations returns both float buttons to full opacity, and
     * setStopAnim(true) marks them stopped; createAlpha sets it back to false when it fades them.
     */
    private void floatAnimStopState() {
        studyFloatBtn.clearAnimation();
        writeFloatBtn.clearAnimation();
        writeFloatBtn.setStopAnim(true);
        studyFloatBtn.setStopAnim(true);
    }

    /**
     * Places both float buttons at their saved coordinates, bounds their drag area and shows or
     * hides them from preferences. Defaults: x is screen width minus 50dp; y is half the height
     * plus 50dp (write) or 100dp (study). On a 1080x2340 screen at density 3, write starts at
     * (930, 1320) and study at (930, 1470).
     */
    private void floatInfo() {
        // floatInfo runs from a post in initData, so the fragment may already be gone and
        // getResources would fail.
        if (!isAdded() || isDetached()) return;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 读取保存的X、Y坐标（若未保存过，使用默认值）
        float savedXWF = (float) sharedPreferencesHelper.get("writeFloatX_", (float) dm.widthPixels - DensityUtil.dip2px(50));
        float savedYWF = (float) sharedPreferencesHelper.get("writeFloatY_", (float) (dm.heightPixels / 2f + DensityUtil.dip2px(50)));
        // 应用保存的坐标
        writeFloatBtn.setX(savedXWF);
        writeFloatBtn.setY(savedYWF);

        // The drag area runs from below the app bar and status bar down to audiLytHeight from the
        // bottom, so a button cannot be dragged over the top bar or the voice buttons.
        writeFloatBtn.setMarginBottom(audiLytHeight);
        writeFloatBtn.setMarginTop(appbarlayout.getHeight() + ScreenUtils.getStatusBarHeight(_mActivity));

        // Every move reports new x and y, which are written at once, so the next floatInfo call
        // restores the last dragged position.
        writeFloatBtn.setXyListener(new FloatViewWF.XyListener() {
            @Override
            public void onYChanged(float y) {
                sharedPreferencesHelper.put("writeFloatY_", y);
            }

            @Override
            public void onXChanged(float x) {
                sharedPreferencesHelper.put("writeFloatX_", x);
            }
        });

        float savedXST = (float) sharedPreferencesHelper.get("studyFloatX_", (float) dm.widthPixels - DensityUtil.dip2px(50));
        float savedYST = (float) sharedPreferencesHelper.get("studyFloatY_", (float) (dm.heightPixels / 2f + DensityUtil.dip2px(100)));
        studyFloatBtn.setX(savedXST);
        studyFloatBtn.setY(savedYST);
        studyFloatBtn.setMarginBottom(audiLytHeight);
        studyFloatBtn.setMarginTop(appbarlayout.getHeight() + ScreenUtils.getStatusBarHeight(_mActivity));

        studyFloatBtn.setXyListener(new FloatViewST.XyListener() {
            @Override
            public void onYChanged(float y) {
                sharedPreferencesHelper.put("studyFloatY_", y);
            }

            @Override
            public void onXChanged(float x) {
                sharedPreferencesHelper.put("studyFloatX_", x);
            }
        });

        // Both flags default to true; the settings events "showWriteFloatFloat" and
        // "showStudyFloat" read the same keys to toggle the buttons later.
        boolean floatT = (boolean) sharedPreferencesHelper.get("showWriteFloatFloat", true);
        writeFloatBtn.setVisibility(floatT ? View.VISIBLE : View.GONE);

        boolean floatS = (boolean) sharedPreferencesHelper.get("showStudyFloat", true);
        studyFloatBtn.setVisibility(floatS ? View.VISIBLE : View.GONE);

    }

    /**
     * Vertical manager with reverseLayout true, so adapter position 0 is laid out at the bottom
     * end. IndexOutOfBoundsException thrown during child layout is caught and printed, so that
     * layout pass is dropped rather than ending the app.
     */
    @NonNull
    private LinearLayoutManager getLinearLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity, RecyclerView.VERTICAL, true) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        };
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        return linearLayoutManager;
    }

    /**
     * Handwriting dialog that writes recognised text into editTv. Its request listener translates
     * the text under the handwriting source label and dismisses the dialog inside the same post;
     * empty text gets the hint toast and keeps the dialog open.
     */
    @NonNull
    private PainWriteDialog getPainWriteDialog() {
        PainWriteDialog writeDialog = new PainWriteDialog(_mActivity, getResources().getDisplayMetrics());
        writeDialog.setWriteDatalist(editTv);
        writeDialog.setOnPainRequestListener(() -> {
            if (!editTv.getText().toString().isEmpty()) {
                editTv.post(new Runnable() {
                    @Override
                    public void run() {
                        TranslationApi.textSource = "手写";
                        getTranslateDataRequest(editTv.getText().toString().trim());
                        writeDialog.dismiss();
                    }
                });
            } else {
                showToast(getString(R.string.textCameraTip));
            }
        });
        return writeDialog;
    }

    /**
     * Entry point for every input source. After the empty and busy guards it resets playback,
     * collapses the header and requires login. It then picks the AI stream, a cached card, the
     * English dictionary for letters-only text, a word check for short text, or sentenceRequest.
     * Results from each path are shown through homeMultiTypeAdapter.showResult.
     */
    private void getTranslateDataRequest(String result) {
        if (result == null || result.isEmpty()) {
            showToast(getResources().getString(R.string.textCameraTip));
            return;
        }
        // While a translation runs, a new request is refused with a toast in the current UI
        // language instead of being queued.
        if (isTranslate) {
            showToast(LocaleUtils.isUyghur() ? "تەرجىمە قىلىۋاتىدۇ تەرجىمىنى توختىتىپ ئاندىن سىناڭ" : "正在翻译 请停止翻译后再试");
            return;
        }
        // Playback stops before the list changes, so no bound row view keeps updating from a card
        // that is about to move.
        stopAndResetAllPlaybacks();
        // Saved before the login check, so even a request waiting for login has its text recorded
        // for the cache removal on event 112233.
        requestText = result;
        stopAndResetAllPlaybacks();
        hideSoftInput();
        searchIv.setVisibility(View.GONE);
        appbarlayout.setExpanded(false);
        // Stops the search icon's rotation and scale, which searchAnimation started while typing,
        // since the icon is now hidden.
        if (searchIv.getAnimation() != null) {
            searchIv.getAnimation().cancel();
        }
        if (advertisingImageLyt.getVisibility() == View.VISIBLE) {
            advertisingImageLyt.setVisibility(View.INVISIBLE);
        }
        // After a successful login the same text is sent again through this method, so every guard
        // and branch runs anew; a cancelled login only shows a toast.
        if (!GeneralUtils.isLoggedIn()) {
            onDialogLogin(0, new LoginCallback() {
                @Override
                public void onSuccess() {
                    showToast(getResources().getString(R.string.loginSuccess));
                    getTranslateDataRequest(result);
                }

                @Override
                public void onCancel() {
                    showToast(getResources().getString(R.string.loginCancel));
                }
            });
            return;
        }
        // The AI branch posts to the streaming endpoint and hands the reply to
        // AiTranslateCallback; it skips the cache, and isMachineTranslation forces the machine
        // path instead.
        if (isAiTranslate() && !isMachineTranslation) {
            //AI翻译
            HashMap<String, Object> params = new HashMap<>();
            params.put("content", result);
            params.put("text_source", "Ai翻译");
            StreamHttpManager.getInstance().post("https://ai.service.example/api/v4/translate/ai", params, new AiTranslateCallback(this, result));
            return;
        }
        //机器翻译
        if (aCache != null) {
            // A cache hit is shown at once with its collection view and star forced on, so cards
            // restored from cache always show those controls.
            HomeBean aCacheData = (HomeBean) aCache.getObject(result);
            if (aCacheData != null) {
                if (!aCacheData.isShowCollectionView()) {
                    aCacheData.setShowCollectionView(true);
                }
                if (!aCacheData.isCollectionStar()) {
                    aCacheData.setCollectionStar(true);
                }
                commonData = aCacheData;
                isAudioRequest = false;
                homeMultiTypeAdapter.showResult(aCacheData);
                moveToPosition();
                if (editTv.getText() != null) {
                    editTv.getText().clear();
                }
                return;
            }
        }
        // Without a request configuration there are no dictionary length limits, so any text goes
        // straight to the sentence translator.
        if (getRequestConfig() == null) {
            sentenceRequest(result);
        } else {
            // The English dictionary is on unless the "en_dictionary_api" preference is false;
            // letters-only input with it off only gets a long toast.
            boolean isOpenEnApi = (boolean) sharedPreferencesHelper.get("en_dictionary_api", true);
            if (GeneralUtils.isLettersOnly(result)) {
                if (isOpenEnApi) {
                    showLoadingDialog();
                    HashMap<String, String> enParams = new HashMap<>();
                    enParams.put("word", result);
                    enParams.put("lang", "en");
                    XutilsHttpClient.getInstance().postDictionary("https://dict.service.example/api/v1/word/search_longman", enParams, new XutilsHttpClient.RequestCallback() {
                        @SuppressLint("NotifyDataSetChanged")
                        @Override
                        public void onSuccess(String result2) {
                            try {
                                JSONObject jsonObject = new JSONObject(result2);
                                // Only status 1 counts as found; any other status shows the
                                // translation-failed toast, and a JSON error is just printed.
                                int status = jsonObject.getInt("status");
                                if (status == 1) {
                                    DictionaryStatusBean resultData = FastJsonUtils.getInstance().parseObject(result2, DictionaryStatusBean.class);
                                    // The reply's data carries key index, key text and text, which
                                    // CommonUtils.decode turns into a JSON array string; an empty
                                    // array adds no card and shows no toast.
                                    String decodeResult = CommonUtils.decode(_mActivity, resultData.getData().getKey_index(), resultData.getData().getKey_text(), resultData.getData().getText());
                                    //解码成功
                                    JSONArray jsonArray = new JSONArray(decodeResult);
                                    if (jsonArray.length() > 0) {
                                        HomeBean homeBean = new HomeBean();
                                        homeBean.setFrom("EN-UG");
                                        EnUgData enUgData = new EnUgData();
                                        List<EnUgData.ListData> list = new ArrayList<>();
                                        // The title and translation are read from element 0 on
                                        // each pass, while each element's sub meanings and then
                                        // its sentences are appended to one flat list. Two
                                        // elements with 3 sub meanings and 2 sentences each give
                                        // 10 entries: 3+2 from the first, then 3+2 from the
                                        // second.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            enUgData.setUg(jsonArray.getJSONObject(0).getString("translation"));
                                            enUgData.setEn(jsonArray.getJSONObject(0).getString("title"));
                                            JSONArray sub_meaning_list = jsonArray.getJSONObject(i).getJSONArray("sub_meaning_list");
                                            JSONArray sentence_list = jsonArray.getJSONObject(i).getJSONArray("sentence_list");
                                            if (sub_meaning_list.length() > 0) {
                                                for (int j = 0; j < sub_meaning_list.length(); j++) {
                                                    list.add(new EnUgData.ListData(sub_meaning_list.getJSONObject(j).getString("sub_meaning_marked"), sub_meaning_list.getJSONObject(j).getString("translation"), sub_meaning_list.getJSONObject(j).getInt("id")));
                                                }
                                            }

                                            if (sentence_list.length() > 0) {
                                                for (int j = 0; j < sentence_list.length(); j++) {
                                                    list.add(new EnUgData.ListData(sentence_list.getJSONObject(j).getString("sentence_marked"), sentence_list.getJSONObject(j).getString("translation"), sentence_list.getJSONObject(j).getInt("id")));
                                                }
                                            }
                                        }
                                        enUgData.setListData(list);
                                        homeBean.setEnUgData(enUgData);
                                        updateFontSize(homeBean);
                                        commonData = homeBean;
                                        homeMultiTypeAdapter.showResult(homeBean);
                                        moveToPosition();
                                        // Dictionary results are cached under the input text, with
                                        // 86400 as the lifetime argument, only for VIP users;
                                        // others fetch again next time.
                                        if (isVip()) {
                                            aCache.putObject(result, homeBean, 86400);
                                        }
                                        if (editTv.getText() != null) {
                                            editTv.getText().clear();
                                        }
                                        createAlpha(studyFloatBtn);
                                        createAlpha(writeFloatBtn);
                                        isVipLock(new VipCheckCallback() {
                                            @Override
                                            public void onVipAllowed() {
                                            }
                                        }, "");
                                    }
                                } else {
                                    showToast(getResources().getString(R.string.translationFailed));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        // Network failures are silent here; onFinish still closes the loading
                        // dialog opened before the request.
                        @Override
                        public void onNoNetwork() {
                        }

                        @Override
                        public void onHttpError(HttpException ex) {
                        }

                        @Override
                        public void onFinish() {
                            hideLoadingDialog();
                        }
                    });
                } else {
                    ToastUtils.showLongToast(getResources().getString(R.string.dictionaryFuncTip));
                }
            } else {
                // Text shorter than the larger configured word length is checked as a word; longer
                // text is a sentence. With a Chinese length of 4 and a Uyghur length of 10 the
                // limit is 10, so "你好" (2) is checked and a 12-character sentence goes to
                // sentenceRequest.
                int dictZhWordLen = getRequestConfig().getData().getDictZhWordLen();
                int dictUgWordLen = getRequestConfig().getData().getDictUgWordLen();
                int max = Math.max(dictUgWordLen, dictZhWordLen);

                if (result.length() < max) {
                    String wordLan = "";
                    // Both script tests run and the later one wins, so text that passes both
                    // counts as "ch"; text that passes neither is sent with an empty language.
                    if (GeneralUtils.matchesCharRatio(result, "[\u0600-\u06ff]")) {
                        wordLan = "ug";
                    }
                    if (GeneralUtils.matchesCharRatio(result, "[\u4e00-\u9fa5]")) {
                        wordLan = "ch";
                    }
                    showLoadingDialog();
                    // The full-width period is removed only from the checked word;
                    // SentenceRequestCallback receives the original text and the chosen language.
                    TranslationApi.getInstance().checkWord(result.replace("。", ""), wordLan, new SentenceRequestCallback(this, result, wordLan));
                } else {
                    sentenceRequest(result);
                }
            }
        }
    }

    /**
     * Sends text with Chinese or Arabic-script characters to the split translator, after requiring
     * a phone number through login mode 1 with LoginSuccessCallback. A successful reply goes to
     * onRequestData; an error shows a toast; other text only gets the text-error toast.
     */
    final void sentenceRequest(String result) {
        if (GeneralUtils.hasChineseOrArabicText(result)) {
            if (getPhoneNumber().isEmpty()) {
                onDialogLogin(1, new LoginSuccessCallback(this, result));
            } else {
                showLoadingDialog();
                TranslationApi.getInstance().translateUgToZhSplit(result, getUnionId(), getOpenId(), new HttpCallback() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onSuccess(String result2) {
                        onRequestData(result, result2);
                    }

                    @Override
                    public void onError(HttpException ex) {
                        showToast(getResources().getString(R.string.translateFailed));
                    }

                    @Override
                    public void onNoNetwork() {
                    }

                    @Override
                    public void onFinish() {
                        hideLoadingDialog();
                    }
                });
            }
        } else {
            showToast(getResources().getString(R.string.textError));
        }
    }

    /**
     * Turns the split translator's JSON into a HomeBean, shows it as a card, then in a post clears
     * the input, caches for VIP and, for speech input, binds the new row and plays its audio. The
     * header fields come from the reply's src, ug, result and zh parts; split_dict_data, when
     * present, is decoded into dictionary entries.
     */
    final void onRequestData(String result, String response) {
        // The previously bound clone row gets its play icon back before the new card appears,
        // since its spinner may still be showing.
        if (audioProgress != null) {
            audioProgress.setVisibility(View.GONE);
        }
        if (playIv != null) {
            playIv.setVisibility(View.VISIBLE);
        }
        HomeSplitBean splitBean = FastJsonUtils.getInstance().parseObject(response, HomeSplitBean.class);
        HomeBean homeBean = new HomeBean();
        homeBean.setFrom(splitBean.getSrc());
        // ug_text always holds the Uyghur side: the source text when src is "ug", otherwise the
        // translated result.
        if (splitBean.getSrc().equals("ug")) {
            homeBean.setUg_text(splitBean.getUg());
        } else {
            homeBean.setUg_text(splitBean.getResult());
        }
        updateFontSize(homeBean);
        List<HomeBean.PNYIN> pinyinList = new ArrayList<>();
        StringBuilder wordBuilder = new StringBuilder();
        StringBuilder zhBuilder = new StringBuilder();
        List<String> splitList = new ArrayList<>();
        // Each zh segment adds its words to zh_text and one pinyin entry per word, tagged with the
        // segment index, and its joined words to split_list. Segments [我,们]/[wo,men] and [好]/[hao]
        // give zh_text "我们好", tags 0,0,1 and split_list ["我们","好"]. Each pinyin list must be at
        // least as long as its word list.
        for (int i = 0; i < splitBean.getZh().size(); i++) {
            HomeSplitBean.ZhDTO zhDTO = splitBean.getZh().get(i);
            for (int j = 0; j < zhDTO.getWord().size(); j++) {
                HomeBean.PNYIN pnyin = new HomeBean.PNYIN();
                wordBuilder.append(zhDTO.getWord().get(j));
                zhBuilder.append(zhDTO.getWord().get(j));
                pnyin.setZh(zhDTO.getWord().get(j));
                pnyin.setPy(zhDTO.getPinyin().get(j));
                pnyin.setTag(i);
                pinyinList.add(pnyin);
            }
            splitList.add(wordBuilder.toString());
            wordBuilder.delete(0, wordBuilder.length());
        }
        homeBean.setZh_text(zhBuilder.toString());
        zhBuilder.delete(0, zhBuilder.length());
        homeBean.setPnyins(pinyinList);
        homeBean.setSplit_list(splitList);
        homeBean.setShowCollectionView(true);
        // The audio-translate flag is copied onto the card only for speech input; typed input
        // leaves the bean's default.
        if (isAudioRequest) {
            homeBean.setItemAudioTranslate(isAudioTranslate());
        }
        homeBean.setItemCloneUser(isCloneUser());
        try {
            // getJSONObject throws when split_dict_data is missing or not an object, which is
            // caught and leaves no dictionary data; an empty object is skipped without decoding.
            if (new JSONObject(response).getJSONObject("split_dict_data").length() != 0) {
                String decodeResult = CommonUtils.decode(_mActivity, splitBean.getSplit_dict_data().getKey_index(), splitBean.getSplit_dict_data().getKey_text(), splitBean.getSplit_dict_data().getText());
                homeBean.setSplitDictData(FastJsonUtils.getInstance().parseArray(decodeResult, SplitDictData.class));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        homeBean.setShowHumanTranslation(isShowHumanTranslation());
        commonData = homeBean;
        homeMultiTypeAdapter.showResult(homeBean);
        // Posted so the adapter has laid out the new card and getViewByPosition can return its
        // views; before layout those lookups may be null, which the null checks in the playback
        // methods then absorb.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                createAlpha(studyFloatBtn);
                createAlpha(writeFloatBtn);
                if (editTv.getText() != null) {
                    editTv.getText().clear();
                }
                if (isVip()) {
                    aCache.putObject(result, homeBean, 86400);
                }
                int position = homeMultiTypeAdapter.getItemPosition(homeBean);
                if (isAudioRequest) {
                    // Chinese source with audio translation plays the recording-based speech of
                    // zh_text; Chinese source without it speaks ug_text on the source row views.
                    // Other sources speak either ug_text by recording or zh_text by clone on the
                    // zh audio views.
                    if (homeBean.getFrom().equals("zh")) {
                        if (isAudioTranslate()) {
                            audioIv = (ImageView) homeMultiTypeAdapter.getViewByPosition(position, R.id.translation);
                            mediaPlayerWaveView = (MediaPlayerWaveView) homeMultiTypeAdapter.getViewByPosition(position, R.id.waveLine);
                            audioCloneLoading = (ProgressBar) homeMultiTypeAdapter.getViewByPosition(position, R.id.translationProgress);
                            timeTv = (TextView) homeMultiTypeAdapter.getViewByPosition(position, R.id.translationText);
                            audioRequest(homeBean.getZh_text());
                            itemAudioPosition = position;
                        } else {
                            playIv = (GifImageView) homeMultiTypeAdapter.getViewByPosition(position, R.id.play_iv_3cd);
                            audioProgress = (ProgressBar) homeMultiTypeAdapter.getViewByPosition(position, R.id.sourceProgress);
                            createAudioCloneTTs(homeBean.getUg_text(), homeBean.isItemCloneUser());
                            itemClonePosition = position;
                        }
                    } else if (isAudioTranslate()) {
                        audioIv = (ImageView) homeMultiTypeAdapter.getViewByPosition(position, R.id.translation);
                        mediaPlayerWaveView = (MediaPlayerWaveView) homeMultiTypeAdapter.getViewByPosition(position, R.id.waveLine);
                        audioCloneLoading = (ProgressBar) homeMultiTypeAdapter.getViewByPosition(position, R.id.translationProgress);
                        timeTv = (TextView) homeMultiTypeAdapter.getViewByPosition(position, R.id.translationText);
                        audioRequest(homeBean.getUg_text());
                        itemAudioPosition = position;
                    } else {
                        playIv = (GifImageView) homeMultiTypeAdapter.getViewByPosition(position, R.id.iv_zh_audio_play);
                        audioProgress = (ProgressBar) homeMultiTypeAdapter.getViewByPosition(position, R.id.progressbar_zh_audio);
                        createAudioCloneTTs(homeBean.getZh_text(), homeBean.isItemCloneUser());
                        itemClonePosition = position;
                    }
                    // Cleared after autoplay so a later typed request does not also play on its
                    // own.
                    isAudioRequest = false;
                }
                // Scrolls so the new card's top sits 100dp below the top of the scroll view; with
                // the list at 400px and the card at 900px inside it, at density 3 the target is
                // 400+900-300 = 1000px.
                View itemView = homeMultiTypeAdapter.getViewByPosition(position, R.id.home_fragment_view);
                if (itemView != null) {
                    scrollView.scrollTo(0, translationList.getTop() + itemView.getTop() - DensityUtil.dip2px(100));
                }
            }
        });
        isVipLock(new VipCheckCallback() {
            @Override
            public void onVipAllowed() {
            }
        }, result);
    }

    /**
     * The handwriting dialog needs login; after a successful login the method calls itself and
     * opens it, and a cancelled login does nothing.
     */
    private void getWriteDialog() {
        if (!GeneralUtils.isLoggedIn()) {
            onDialogLogin(0, new LoginCallback() {
                @Override
                public void onSuccess() {
                    getWriteDialog();
                }

                @Override
                public void onCancel() {
                }
            });
            return;
        }
        PainWriteDialog dialog = getPainWriteDialog();
        dialog.show();
    }

    /**
     * Shows the floating start prompt at most once a day and only when the float translation
     * window is not shown. A spring scales floatIv from 0.3 to 1; once active, the chat bubble
     * wobbles for 7 s, then the layout hides 12 s later and the show is recorded. Tapping it ends
     * the prompt early and opens the global window.
     */
    private void initFloatingStartView() {
        // Skipped while AppConstants.isInitialized is true, so the prompt is not restarted in that
        // state.
        if (AppConstants.isInitialized) {
            return;
        }
        boolean canShow = DailyPopupLimiter.shouldShowToday();
        if (canShow && !isFloatTranslationShow()) {

            floatLyt.setVisibility(View.VISIBLE);
            // 初始化弹簧系统
            com.facebook.rebound.Spring mSpring = com.facebook.rebound.SpringSystem.create().createSpring();

            // Starting at 0.3 and ending at 1 makes floatIv grow from 30% to full size; rebound's
            // SpringConfig(100, 5) gives tension 100 and friction 5, a quick spring with
            // overshoot.
            mSpring.setCurrentValue(0.3f);

            com.facebook.rebound.SpringConfig config = new com.facebook.rebound.SpringConfig(100, 5);

            mSpring.setSpringConfig(config);
            // One Handler holds both delayed hides, so removeCallbacksAndMessages(null) in the tap
            // listener or the final step cancels whatever is still pending.
            Handler handler = new Handler();
            mSpring.addListener(new com.facebook.rebound.SimpleSpringListener() {
                @Override
                public void onSpringActivate(@NonNull com.facebook.rebound.Spring spring) {
                    super.onSpringActivate(spring);
                    chatLyt.setVisibility(View.VISIBLE);

                    // 创建一个左右摆动的动画
                    ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(chatLyt, "translationX", chatLyt.getX(), chatLyt.getX() + 30f);
                    translationXAnimator.setDuration(400); // 动画的持续时间为0.4秒
                    translationXAnimator.setRepeatMode(ObjectAnimator.REVERSE); // 设置为反转动画模式，表示左右摆动
                    translationXAnimator.setRepeatCount(ObjectAnimator.INFINITE); // 设置动画重复次数为无限循环

                    // 启动动画
                    translationXAnimator.start();
                    // Timeline: 7000 ms after activation the bubble hides and the endless wobble
                    // is cancelled; 12000 ms later the whole layout hides and DailyPopupLimiter
                    // records the show, 19 s after activation in total.
                    handler.postDelayed(() -> {
                        chatLyt.setVisibility(View.INVISIBLE);
                        translationXAnimator.cancel();

                        handler.postDelayed(() -> {
                            handler.removeCallbacksAndMessages(null);
                            floatLyt.setVisibility(View.INVISIBLE);
                            DailyPopupLimiter.recordShow();
                        }, 12000);
                    }, 7000);
                    // The layout is widened to full width and wrapped in height once the prompt is
                    // active; a null LayoutParams leaves it unchanged.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) floatLyt.getLayoutParams();

                    if (layoutParams != null) {
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                        // 将新的LayoutParams设置给View对象
                        floatLyt.setLayoutParams(layoutParams);
                    }

                }

                @Override
                public void onSpringUpdate(@NonNull com.facebook.rebound.Spring spring) {
                    super.onSpringUpdate(spring);
                    float value = (float) spring.getCurrentValue();
                    floatIv.setScaleX(value);
                    floatIv.setScaleY(value);
                }
            });

            mSpring.setEndValue(1);
            // A tap cancels both pending hides, records today's show at once and opens the global
            // window, so the prompt is not shown again that day.
            floatLyt.setOnClickListener(v -> {
                handler.removeCallbacksAndMessages(null);
                floatLyt.setVisibility(View.INVISIBLE);
                DailyPopupLimiter.recordShow();
                showGlobalWindow(true, aBoolean -> {

                });
            });

        } else {
            floatLyt.setVisibility(View.GONE);
        }

    }

    /**
     * Wires every long-lived listener: both press-and-hold voice buttons, the card callbacks, the
     * input box, the player's state and progress callbacks, the recognizer and the AI switch. It
     * runs from initView once asrHelper, audioRecorder and aCache exist, since the voice listeners
     * call them directly.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        // The width is read after layout; a long press before that pass sizes the highlight to 0/2
        // = 0 pixels.
        audioLyt.post(() -> {
            audioLytWidth = audioLyt.getWidth();
        });
        // Left voice button. A long press lays the wave right to left, highlights the left half,
        // labels the drop zone by isAudioTranslate, starts recognition 100 ms later and starts
        // recording to a timestamp-named file. Moving restyles the zones; release or cancel ends
        // both.
        leftAudioLyt.setAudioViewListener(new AudioView.AudioViewListener() {
            @Override
            public void onLongPress() {
                waveLyt.setLayoutDirection(RelativeLayout.LAYOUT_DIRECTION_RTL);
                waveLyt.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.left_round_solid_bg));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) audioBgView.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
                layoutParams.width = audioLytWidth / 2;
                audioBgView.setLayoutParams(layoutParams);
                audioBgView.setVisibility(View.VISIBLE);
                audioBgView.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.left_solid_bg));
                if (isAudioTranslate()) {
                    animTv.setText("系统翻译");
                } else {
                    animTv.setText("语音翻译");
                }
                animTv.setTextColor(ContextCompat.getColor(_mActivity, R.color.colorPrimary));
                animIv.setColorFilter(ContextCompat.getColor(_mActivity, R.color.colorPrimary));
                animLyt.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.white_oval_bg1));
                audioBottomLyt.setVisibility(View.VISIBLE);
                wave_view.setLineColor(getResources().getColor(R.color.colorPrimary));
                waveLyt.setAlpha(1f);
                letZhIconTv.setTextColor(ContextCompat.getColor(_mActivity, R.color.white));
                letZhIconLyt.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.white_oval_bg1));
                leftAudioIv.setColorFilter(ContextCompat.getColor(_mActivity, R.color.colorPrimary));

                // Recognition starts 100 ms after the press while the recorder starts at once; the
                // left button passes false to asrHelper.start and the right button true.
                ThreadUtils.runOnMainThreadDelayed(this::startAsr, 100);
                // prepare sets the file name that audioRequest later turns into the WAV path, so
                // replaying an audio-translation card uploads the latest recording.
                audioRecorder.prepare(new SimpleDateFormat("yyyyMMddhhmmss").format(new Date()));
                audioRecorder.startRecord((pcmData, read, sampleRate, channels, bitsPerSample) -> {
                });
            }

            private void startAsr() {
                asrHelper.start(false);
            }

            @Override
            public void onMove(float rawY) {
                // The pointer's screen y is the button's top plus rawY. Above animLyt's top is the
                // cancel zone, within its height the toggle zone, below it the normal zone. With
                // the button at 1800, animLyt at 1500 and height 200, rawY -400 gives 1400
                // (cancel), -200 gives 1600 (toggle), -50 gives 1750 (normal).
                int[] animLocation = new int[2];
                animLyt.getLocationOnScreen(animLocation);
                int[] recorderBtnLocation = new int[2];
                leftAudioLyt.getLocationOnScreen(recorderBtnLocation);
                boolean inRecorder = recorderBtnLocation[1] + (int) rawY < animLocation[1];
                boolean inAnim = recorderBtnLocation[1] + (int) rawY >= animLocation[1] && recorderBtnLocation[1] + (int) rawY <= animLocation[1] + animLyt.getHeight();
                if (inRecorder) {
                    wave_view.setLineColor(getResources().getColor(R.color.colorRed));
                    waveLyt.setAlpha(0.5f);
                } else if (inAnim) {
                    animLyt.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.green_oval_bg1));
                    animTv.setTextColor(ContextCompat.getColor(_mActivity, R.color.white));
                    animIv.setColorFilter(ContextCompat.getColor(_mActivity, R.color.white));
                    wave_view.setLineColor(getResources().getColor(R.color.colorPrimary));
                    waveLyt.setAlpha(1f);
                } else {
                    animLyt.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.white_oval_bg1));
                    animTv.setTextColor(ContextCompat.getColor(_mActivity, R.color.colorPrimary));
                    animIv.setColorFilter(ContextCompat.getColor(_mActivity, R.color.colorPrimary));
                    wave_view.setLineColor(getResources().getColor(R.color.colorPrimary));
                    waveLyt.setAlpha(1f);
                }
            }

            @Override
            public void onRelease(float rawY) {
                audioBottomLyt.setVisibility(View.GONE);
                audioBgView.setVisibility(View.INVISIBLE);
                letZhIconTv.setTextColor(ContextCompat.getColor(_mActivity, R.color.textColor));
                letZhIconLyt.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.white_oval_bg));
                leftAudioIv.setColorFilter(ContextCompat.getColor(_mActivity, R.color.white));
                // The same zone test as onMove decides the outcome. Releasing in the toggle zone
                // flips the "audioTranslate" preference by removing it or writing true, so
                // isAudioTranslate reads the other way next time.
                int[] animLocation = new int[2];
                animLyt.getLocationOnScreen(animLocation);
                int[] recorderBtnLocation = new int[2];
                leftAudioLyt.getLocationOnScreen(recorderBtnLocation);
                boolean inRecorder = recorderBtnLocation[1] + (int) rawY < animLocation[1];
                boolean inAnim = recorderBtnLocation[1] + (int) rawY >= animLocation[1] && recorderBtnLocation[1] + (int) rawY <= animLocation[1] + animLyt.getHeight();
                // Cancel stops recognition and drops the recording. The other two zones finish
                // recognition and keep the file, for the later upload in audioRequest.
                if (inRecorder) {
                    //取消录制
                    asrHelper.cancel();
                    audioRecorder.release();
                } else if (inAnim) {
                    if (isAudioTranslate()) {
                        sharedPreferencesHelper.remove("audioTranslate");
                    } else {
                        sharedPreferencesHelper.put("audioTranslate", true);
                    }
                    asrHelper.stop();
                    audioRecorder.stopRecord();
                } else {
                    //机器翻译
                    asrHelper.stop();
                    audioRecorder.stopRecord();
                }
            }

            // A cancelled gesture cancels recognition and releases the recorder as in the cancel
            // zone, and restores the left button's colours.
            @Override
            public void onCancel() {
                audioBgView.setVisibility(View.INVISIBLE);
                asrHelper.cancel();
                audioRecorder.release();
                audioBottomLyt.setVisibility(View.GONE);
                letZhIconTv.setTextColor(ContextCompat.getColor(_mActivity, R.color.textColor));
                letZhIconLyt.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.white_oval_bg));
                leftAudioIv.setColorFilter(ContextCompat.getColor(_mActivity, R.color.white));
            }
        });
        // Right voice button, the mirror of the left one: highlight on the end side, left-to-right
        // wave, green colours and drop-zone labels in the other UI language. It calls
        // asrHelper.start(true) and flips "audioTranslate" after stopping rather than before.
        rightAudioLyt.setAudioViewListener(new AudioView.AudioViewListener() {
            @Override
            public void onLongPress() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) audioBgView.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                layoutParams.width = audioLytWidth / 2;
                audioBgView.setLayoutParams(layoutParams);
                audioBgView.setVisibility(View.VISIBLE);
                rightUgIconTv.setTextColor(ContextCompat.getColor(_mActivity, R.color.white));
                rightUgIconLyt.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.white_oval_bg1));
                rightAudioIv.setColorFilter(ContextCompat.getColor(_mActivity, R.color.green));
                audioBgView.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.right_solid_bg));
                animLyt.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.white_oval_bg1));
                if (isAudioTranslate()) {
                    animTv.setText("سېستىما تەرجىمە");
                } else {
                    animTv.setText("ئۈن تەرجىمە");
                }
                animTv.setTextColor(ContextCompat.getColor(_mActivity, R.color.green));
                animIv.setColorFilter(ContextCompat.getColor(_mActivity, R.color.green));
                audioBottomLyt.setVisibility(View.VISIBLE);
                wave_view.setLineColor(getResources().getColor(R.color.green));
                waveLyt.setAlpha(1f);
                waveLyt.setLayoutDirection(RelativeLayout.LAYOUT_DIRECTION_LTR);
                waveLyt.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.right_round_solid_bg));

                ThreadUtils.runOnMainThreadDelayed(this::startAsr, 100);
                audioRecorder.prepare(new SimpleDateFormat("yyyyMMddhhmmss").format(new Date()));
                audioRecorder.startRecord(((pcmData, read, sampleRate, channels, bitsPerSample) -> {
                }));
            }

            private void startAsr() {
                asrHelper.start(true);
            }

            @Override
            public void onMove(float rawY) {
                int[] animLocation = new int[2];
                animLyt.getLocationOnScreen(animLocation);
                int[] recorderBtnLocation = new int[2];
                rightAudioLyt.getLocationOnScreen(recorderBtnLocation);
                boolean inRecorder = recorderBtnLocation[1] + (int) rawY < animLocation[1];
                boolean inAnim = recorderBtnLocation[1] + (int) rawY >= animLocation[1] && recorderBtnLocation[1] + (int) rawY <= animLocation[1] + animLyt.getHeight();
                if (inRecorder) {
                    wave_view.setLineColor(getResources().getColor(R.color.colorRed));
                    waveLyt.setAlpha(0.5f);
                } else if (inAnim) {
                    animLyt.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.ag_btn_shape_green));
                    animTv.setTextColor(ContextCompat.getColor(_mActivity, R.color.white));
                    animIv.setColorFilter(ContextCompat.getColor(_mActivity, R.color.white));
                    wave_view.setLineColor(getResources().getColor(R.color.green));
                    waveLyt.setAlpha(1f);
                } else {
                    animLyt.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.white_oval_bg1));
                    animTv.setTextColor(ContextCompat.getColor(_mActivity, R.color.green));
                    animIv.setColorFilter(ContextCompat.getColor(_mActivity, R.color.green));
                    wave_view.setLineColor(getResources().getColor(R.color.green));
                    waveLyt.setAlpha(1f);

                }
            }

            @Override
            public void onRelease(float rawY) {
                audioBottomLyt.setVisibility(View.GONE);
                audioBgView.setVisibility(View.INVISIBLE);
                rightUgIconTv.setTextColor(ContextCompat.getColor(_mActivity, R.color.textColor));
                rightAudioIv.setColorFilter(ContextCompat.getColor(_mActivity, R.color.white));
                rightUgIconLyt.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.audio_right_item_shape));
                int[] animLocation = new int[2];
                animLyt.getLocationOnScreen(animLocation);
                int[] recorderBtnLocation = new int[2];
                rightAudioLyt.getLocationOnScreen(recorderBtnLocation);
                boolean inRecorder = recorderBtnLocation[1] + (int) rawY < animLocation[1];
                boolean inAnim = recorderBtnLocation[1] + (int) rawY >= animLocation[1] && recorderBtnLocation[1] + (int) rawY <= animLocation[1] + animLyt.getHeight();
                if (inRecorder) {
                    //取消录制
                    asrHelper.cancel();
                    audioRecorder.release();
                } else if (inAnim) {
                    asrHelper.stop();
                    audioRecorder.stopRecord();
                    if (isAudioTranslate()) {
                        sharedPreferencesHelper.remove("audioTranslate");
                    } else {
                        sharedPreferencesHelper.put("audioTranslate", true);
                    }
                } else {
                    //机器翻译
                    asrHelper.stop();
                    audioRecorder.stopRecord();
                }
            }

            @Override
            public void onCancel() {
                audioBgView.setVisibility(View.INVISIBLE);
                audioBottomLyt.setVisibility(View.GONE);
                asrHelper.cancel();
                audioRecorder.release();
                rightUgIconTv.setTextColor(ContextCompat.getColor(_mActivity, R.color.textColor));
                rightAudioIv.setColorFilter(ContextCompat.getColor(_mActivity, R.color.white));
                rightUgIconLyt.setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.audio_right_item_shape));
            }
        });
        // Card callbacks from homeMultiTypeAdapter: human translation, re-translation by machine,
        // audio and clone playback, long press, voice-clone switching, detail dialog and scoring.
        homeMultiTypeAdapter.setListener(new AdapterListener() {
            @Override
            public void onHumanTranslate(String text) {
                startIntent(HumanTranslationFragment.newInstance(text, HumanTranslationFragment.TYPE_TEXT));
            }

            @Override
            public void onTranslate(String text) {
                // The flag is read synchronously near the start of getTranslateDataRequest, so
                // setting and clearing it around the call forces the machine path for this one
                // request.
                isMachineTranslation = true;
                getTranslateDataRequest(text);
                isMachineTranslation = false;
            }

            @Override
            public void onPlayAudioItem(String resultText, int position, ProgressBar audioProgress, ImageView audioIv, MediaPlayerWaveView mediaPlayerWaveView, TextView mediaDuration) {
                // Switching from a clone row resets everything first, which also sets
                // itemAudioPosition to -1, so the position match below fails and a fresh request
                // starts.
                if (media_play_type == media_clone) {
                    stopAndResetAllPlaybacks();
                }
                // Tapping the bound row again only pauses or resumes; the state 3 callback keeps
                // itemAudioPosition, which makes resume possible after a pause.
                if (position == itemAudioPosition) {
                    if (leesAudioPlayer.isPlaying()) {
                        leesAudioPlayer.pause();
                    } else {
                        leesAudioPlayer.resume();
                    }
                } else {
                    stopAndResetAllPlaybacks();
                    // The new row's views are bound before audioRequest so its spinner, icon, wave
                    // and timer receive the callbacks for this playback.
                    HomeFragment.this.audioIv = audioIv;
                    HomeFragment.this.mediaPlayerWaveView = mediaPlayerWaveView;
                    HomeFragment.this.timeTv = mediaDuration;
                    HomeFragment.this.audioCloneLoading = audioProgress;
                    audioRequest(resultText);
                    itemAudioPosition = position;
                }
            }

            @Override
            public void onPlayClone(String resultText, boolean cloneUser, int position, GifImageView playIv, ProgressBar audioProgress, String tipLabel) {
                // Switching from an audio-translation row resets first, clearing typeTag and
                // itemClonePosition so the match below fails.
                if (media_play_type == media_audio) {
                    stopAndResetAllPlaybacks();
                }
                // Both the row label and the position must match for pause/resume; a different
                // label at the same position, such as the other speaker on one card, starts a new
                // request.
                if (typeTag.equals(tipLabel) && itemClonePosition == position) {
                    if (leesAudioPlayer.isPlaying()) {
                        leesAudioPlayer.pause();
                    } else {
                        leesAudioPlayer.resume();
                    }
                } else {
                    stopAndResetAllPlaybacks();
                    itemClonePosition = position;
                    HomeFragment.this.playIv = playIv;
                    HomeFragment.this.audioProgress = audioProgress;
                    HomeFragment.this.typeTag = tipLabel;
                    createAudioCloneTTs(resultText, cloneUser);
                }
            }

            @Override
            public void onItemLongPress(String foundItem, View view, int x, int y, int position) {
                InitCollectionCopyPopup(view, x, y, foundItem, position);
            }

            // Toggles the card between the user's cloned voice and the system voice. Turning it
            // off removes "audio_clone_user" and resets the card from isCloneUser(); turning it on
            // needs clone data, opening VoiceCloneDialog to record it first when missing. The
            // "update_clone_state" payload asks the adapter for a partial rebind of that card.
            @Override
            public void onCloneClick(int position, int viewId) {
                itemClonePosition = position;
                HomeBean data = homeMultiTypeAdapter.getItem(position);
                if (data.isItemCloneUser()) {
                    sharedPreferencesHelper.remove("audio_clone_user");
                    data.setItemCloneUser(isCloneUser());
                    homeMultiTypeAdapter.notifyItemChanged(position, "update_clone_state");
                } else {
                    if (VoiceCloneDialog.cloneData == null) {
                        showToast(getResources().getString(R.string.cloneDataTip));
                        VoiceCloneDialog voiceCloneDialog = new VoiceCloneDialog(_mActivity);
                        voiceCloneDialog.show();
                        // The card switches to the user voice only when the upload succeeds;
                        // onUploadFinish closes the loading dialog after success or failure.
                        voiceCloneDialog.setListener(new VoiceCloneDialog.CloneListener() {
                            @Override
                            public void onUploadStart() {
                                showLoadingDialog();
                            }

                            @Override
                            public void onUploadSuccess() {
                                sharedPreferencesHelper.put("audio_clone_user", true);
                                data.setItemCloneUser(true);
                                homeMultiTypeAdapter.notifyItemChanged(position, "update_clone_state");
                            }

                            @Override
                            public void onUploadFinish() {
                                hideLoadingDialog();
                            }
                        });
                    } else {
                        sharedPreferencesHelper.put("audio_clone_user", true);
                        data.setItemCloneUser(true);
                        homeMultiTypeAdapter.notifyItemChanged(position, "update_clone_state");
                    }
                }

            }

            @Override
            public void onShowDetail(String foundItem) {
                createParticiplesDialog(foundItem);
            }

            // Sends a thumbs-up or thumbs-down for a translation. Good posts the score and, on
            // success, recolours both icons and plays the GoodViewHelper pop. Bad recolours at
            // once and opens OptionDialog with the translation prefilled for correction; when the
            // dialog is dismissed the score is posted, with "correct" added only after a submit.
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onScore(boolean isGood, ImageView goodIv, ImageView badIv, String from, String to) {
                HashMap<String, Object> mapScore = new HashMap<>();
                mapScore.put("score", isGood);
                mapScore.put("text", from);
                mapScore.put("result", to);
                if (isGood) {
                    XutilsHttpClient.getInstance().postScore("https://ai.service.example/api/v4/translate/score", mapScore, new XutilsHttpClient.RequestCallback() {
                        @Override
                        public void onSuccess(String result) {
                            badIv.setImageResource(R.mipmap.bad);
                            badIv.setColorFilter(getResources().getColor(R.color.colorBadGray));
                            goodIv.setImageResource(R.mipmap.good);
                            goodIv.setColorFilter(getResources().getColor(R.color.green));
                            mGoodView.setImage(R.mipmap.good);
                            mGoodView.show(goodIv);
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
                } else {
                    OptionDialog optionDialog = new OptionDialog(_mActivity);
                    optionDialog.show();
                    goodIv.setImageResource(R.mipmap.good);
                    goodIv.setColorFilter(getResources().getColor(R.color.colorBadGray));
                    mGoodView.reset();
                    badIv.setImageResource(R.mipmap.bad);
                    badIv.setColorFilter(getResources().getColor(R.color.colorBadBlue));

                    UIEdt edt = optionDialog.findViewById(R.id.edt);

                    ImageView deleteIv = optionDialog.findViewById(R.id.deleteIv);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) deleteIv.getLayoutParams();
                    // The delete icon sits bottom-start for Arabic-script text and bottom-end for
                    // Chinese; both tests run and the later one wins when both match.
                    if (GeneralUtils.matchesCharRatio(to, "[\u0600-\u06ff]")) {
                        layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
                        deleteIv.setLayoutParams(layoutParams);
                    }
                    if (GeneralUtils.matchesCharRatio(to, "[\u4e00-\u9fa5]")) {
                        layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
                        deleteIv.setLayoutParams(layoutParams);
                    }
                    edt.setText(to);
                    edt.setSelection(to.length());
                    edt.requestFocus();
                    deleteIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View ac) {
                            edt.getText().clear();
                        }
                    });
                    edt.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (s.length() > 0) {
                                // Gravity is recomputed only when the delete icon reappears after
                                // the box was emptied, so editing within non-empty text keeps the
                                // earlier side.
                                if (deleteIv.getVisibility() == View.GONE) {
                                    if (GeneralUtils.matchesCharRatio(s.toString(), "[\u0600-\u06ff]")) {
                                        layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
                                        deleteIv.setLayoutParams(layoutParams);
                                    }
                                    if (GeneralUtils.matchesCharRatio(s.toString(), "[\u4e00-\u9fa5]")) {
                                        layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
                                        deleteIv.setLayoutParams(layoutParams);
                                    }
                                    deleteIv.setVisibility(View.VISIBLE);
                                }
                            } else {
                                deleteIv.setVisibility(View.GONE);
                            }

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    // Submit needs non-blank text; it marks the dialog checked before dismissing
                    // so the dismiss listener adds the correction.
                    optionDialog.findViewById(R.id.submitBtnLyt).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!edt.getText().toString().trim().isEmpty()) {
                                optionDialog.setChecked(true);
                                optionDialog.dismiss();
                            } else {
                                showToast(getResources().getString(R.string.textCameraTip));
                            }
                        }
                    });
                    // Any dismissal posts the bad score, including back or outside taps; only a
                    // checked dialog adds the "correct" field.
                    optionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (optionDialog.isChecked()) {
                                mapScore.put("correct", edt.getText().toString().trim());
                            }
                            XutilsHttpClient.getInstance().postScore("https://ai.service.example/api/v4/translate/score", mapScore, new XutilsHttpClient.RequestCallback() {
                                @Override
                                public void onSuccess(String result) {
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
                    });
                }
            }
        });
        // When the text has more lines than maxLines, the parent is asked not to intercept touches
        // so the box scrolls its own text, and the request is released on ACTION_UP. Returning
        // false leaves normal EditText handling in place.
        editTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (v.getId()) {
                    case R.id.edt:
                        if (editTv.getLineCount() > editTv.getMaxLines()) {
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_UP:
                                    v.getParent().requestDisallowInterceptTouchEvent(false);
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // Player state handlers keyed by the AudioPlayer state codes 1, 4, 9, 3, 5 and 2. Each
        // branches on media_play_type and updates only the bound views, null-checking each since
        // rows may not be bound. Codes 4, 9 and 5 clear typeTag or itemAudioPosition so the next
        // tap starts fresh; code 3 keeps them so the same row can resume.
        leesAudioPlayer.addStateCallback(1, new AudioPlayer.StateCallback() {
            @Override
            public void onStateChanged(AudioPlayer player, int newState, @Nullable Object extra) {
                if (media_play_type == media_clone) {
                    if (audioProgress != null) {
                        audioProgress.setVisibility(View.GONE);
                    }
                    if (playIv != null) {
                        playIv.setVisibility(View.VISIBLE);
                        playIv.setImageResource(R.mipmap.pause_clone);
                    }
                } else {
                    if (audioIv != null) {
                        audioIv.setImageResource(R.mipmap.icon_audio_pause);
                    }
                    // For audio rows this state starts the player's progress updates, which arrive
                    // in onProgress below, and shows the current position when it is past 0.
                    leesAudioPlayer.startProgressUpdate();
                    if (timeTv != null) {
                        if (player != null) {
                            int currentPosition = player.getCurrentPosition();
                            if (currentPosition > 0) {
                                String currentPositionStr = AudioPlayer.formatTime(currentPosition);
                                ThreadUtils.runOnMainThread(() -> timeTv.setText(currentPositionStr));
                            }
                        }
                    }
                }
            }
        }).addStateCallback(4, new AudioPlayer.StateCallback() {
            @Override
            public void onStateChanged(AudioPlayer player, int newState, @Nullable Object extra) {
                if (media_play_type == media_clone) {
                    if (gifDrawable != null) {
                        if (playIv != null) {
                            gifDrawable.stop();
                            playIv.setImageResource(R.mipmap.pause_clone);
                        }

                    }
                    typeTag = "";
                } else {
                    if (audioIv != null) {
                        audioIv.setImageResource(R.mipmap.icon_audio_play);
                    }
                    if (timeTv != null) {
                        timeTv.setText("00:00");
                    }
                    itemAudioPosition = -1;
                }
            }
        }).addStateCallback(9, new AudioPlayer.StateCallback() {
            @Override
            public void onStateChanged(AudioPlayer player, int newState, @Nullable Object extra) {
                if (media_play_type == media_clone) {
                    typeTag = "";
                    if (gifDrawable != null) {
                        gifDrawable.stop();
                    }
                    if (playIv != null) {
                        playIv.setVisibility(View.VISIBLE);
                        playIv.setImageResource(R.mipmap.error);
                    }
                    if (audioProgress != null) {
                        audioProgress.setVisibility(View.GONE);
                    }
                } else {
                    if (audioIv != null) {
                        audioIv.setImageResource(R.mipmap.icon_audio_play);
                    }
                    if (timeTv != null) {
                        timeTv.setText("00:00");
                    }
                    itemAudioPosition = -1;
                }

            }
        }).addStateCallback(3, new AudioPlayer.StateCallback() {
            @Override
            public void onStateChanged(AudioPlayer player, int newState, @Nullable Object extra) {
                if (media_play_type == media_clone) {
                    if (gifDrawable != null) {
                        gifDrawable.stop();
                    }
                    if (playIv != null) {
                        playIv.setVisibility(View.VISIBLE);
                        playIv.setImageResource(R.mipmap.pause_clone);
                    }
                } else if (audioIv != null) {
                    audioIv.setImageResource(R.mipmap.icon_audio_play);
                }
            }
        }).addStateCallback(5, new AudioPlayer.StateCallback() {
            @Override
            public void onStateChanged(AudioPlayer player, int newState, @Nullable Object extra) {
                if (media_play_type == media_clone) {
                    typeTag = "";
                    if (gifDrawable != null) {
                        gifDrawable.stop();
                    }
                    if (playIv != null) {
                        playIv.setVisibility(View.VISIBLE);
                        playIv.setImageResource(R.mipmap.pause_clone);
                    }
                } else {
                    if (audioIv != null) {
                        audioIv.setImageResource(R.mipmap.icon_audio_play);
                    }
                    if (timeTv != null) {
                        timeTv.setText("00:00");
                    }
                    itemAudioPosition = -1;
                }

            }
        }).addStateCallback(2, new AudioPlayer.StateCallback() {
            @Override
            public void onStateChanged(AudioPlayer player, int newState, @Nullable Object extra) {
                if (media_play_type == media_clone) {
                    if (audioProgress != null) {
                        audioProgress.setVisibility(View.GONE);
                    }
                    if (playIv != null) {
                        playIv.setVisibility(View.VISIBLE);
                        playIv.setImageResource(R.drawable.play_audio_new);
                        // The animated image is set first so getDrawable returns its GifDrawable,
                        // which the stop paths in the other states and stopAndResetAllPlaybacks
                        // halt later.
                        gifDrawable = (GifDrawable) playIv.getDrawable();
                        if (gifDrawable != null) {
                            gifDrawable.start();
                        }
                    }
                } else if (media_play_type == media_audio && audioIv != null) {
                    audioIv.setImageResource(R.mipmap.icon_audio_pause);
                }
            }
        });
        // Drives the waveform of the bound audio row from the player's start, pause and stop, and
        // writes progress only while an audio-translation row owns the player.
        leesAudioPlayer.setPlaybackStateListener(new AudioPlayer.PlaybackStateListener() {
            @Override
            public void onStart() {
                if (mediaPlayerWaveView != null) {
                    mediaPlayerWaveView.start();
                }
            }

            @Override
            public void onPause() {
                if (mediaPlayerWaveView != null) {
                    mediaPlayerWaveView.pause();
                }
            }

            @Override
            public void onStop() {
                if (mediaPlayerWaveView != null) {
                    mediaPlayerWaveView.stop();
                }
            }

            @Override
            public void onProgress(float percent, int currentPosition, int duration) {
                if (media_play_type == media_audio) {
                    if (mediaPlayerWaveView != null && timeTv != null) {
                        mediaPlayerWaveView.setProgress(percent);
                        // The timer counts down: duration 10000 ms at position 3500 ms shows
                        // formatTime(6500). The text update is posted with
                        // ThreadUtils.runOnMainThread.
                        String currentPositionStr = AudioPlayer.formatTime(duration - currentPosition);
                        ThreadUtils.runOnMainThread(() -> timeTv.setText(currentPositionStr));
                    }
                }
            }
        });
        // Typing hides the hint and shows the search icon with one animation; startAnim keeps a
        // running animation from restarting. Clearing the box brings the hint back and cancels any
        // icon animation.
        editTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    hitTv.setVisibility(View.INVISIBLE);
                    searchIv.setVisibility(View.VISIBLE);
                    if (!startAnim) {
                        searchAnimation();
                    }
                } else {
                    hitTv.setVisibility(View.VISIBLE);
                    searchIv.setVisibility(View.GONE);
                    if (searchIv.getAnimation() != null) {
                        searchIv.getAnimation().cancel();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        asrHelper.asrMode = 0;
        // Recognizer callbacks: a final result starts a translation under a label for the
        // recognised language, end of speech stops recognition, volume drives the wave and errors
        // fall back to server recognition.
        asrHelper.setListener(new AsrListener() {
            @Override
            public void onResult(String result) {
                // Only a finished recognition with text starts a translation. isAudioRequest is
                // set only when the request will not be refused, and a cache hit clears it again
                // because no network reply will follow.
                if (AsrHelper.recognitionState == 0 && result != null && !result.isEmpty()) {
                    if (!asrHelper.isUyghur()) {
                        TranslationApi.textSource = "科大讯飞语音zh翻译";
                    } else {
                        TranslationApi.textSource = "科大讯飞语音ug翻译";
                    }
                    if (!isTranslate) {
                        isAudioRequest = true;
                    }
                    getTranslateDataRequest(result);
                }
            }

            @Override
            public void onPartialResult(String partialResult) {

            }

            @Override
            public void onBeginOfSpeech() {
                if (isAdded() && !isDetached()) {
                    if (asrHelper.isUyghur()) {
                        wave_view.setLineColor(getResources().getColor(R.color.green));
                    } else {
                        wave_view.setLineColor(getResources().getColor(R.color.colorPrimary));
                    }
                }
            }

            @Override
            public void onEndOfSpeech() {
                asrHelper.stop();
            }

            @Override
            public void onError(int errorCode) {
                // Error 20001 only shows the permission toast. Any other non-zero code uploads the
                // audio saved at the "asr_audio_path" parameter to postUgFile or postZhFile by the
                // recognizer's language; code 0 is ignored.
                if (errorCode == 20001) {
                    //未获取录音权限
                    showToast(getResources().getString(R.string.no_permission));
                } else if (errorCode != 0) {
                    if (asrHelper.isUyghur()) {
                        //ug
                        postUgFile(new File(asrHelper.getParams().getParameter("asr_audio_path")));
                    } else {
                        //zh
                        postZhFile(new File(asrHelper.getParams().getParameter("asr_audio_path")));
                    }
                }
            }

            @Override
            public void onVolumeChanged(int volume) {
                ThreadUtils.runOnMainThread(() -> {
                    // Volume is divided by 35: 35 gives 1.0 and 7 gives 0.2; values above 35 give
                    // more than 1.
                    float normalizedVolume = volume / 35f;
                    wave_view.setVolume(normalizedVolume);
                });
            }
        });

        // The switch is set before its listener is attached, so this first setChecked does not
        // write the preference.
        aiTranslateSwitch.setChecked(isAiTranslate());
        // The listener writes the new state and sets the switch from the stored value again; the
        // resulting second callback writes the same value.
        aiTranslateSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            sharedPreferencesHelper.put("ai_translate", isChecked);
            aiTranslateSwitch.setChecked(isAiTranslate());
        });
    }

    /**
     * Creates the fragment with a "content" argument that initData hands to umengPush, either as a
     * push JSON or as plain text to translate.
     */
    public static HomeFragment newInstance(String content) {
        Bundle args = new Bundle();
        args.putString("content", content);
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Applies the "home_ok" input mode. When on, the box is multi-line up to 3 lines with no IME
     * action; otherwise it is single-line with a search action that translates. A keyboard watcher
     * is attached either way to move editView.
     */
    private void onStateCheckOkBtn() {
        boolean okTv = (boolean) sharedPreferencesHelper.get("home_ok", false);
        if (okTv) {
            editTv.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            editTv.setSingleLine(false);
            editTv.setImeOptions(EditorInfo.IME_ACTION_NONE);
            editTv.setGravity(Gravity.START);
            editTv.setMaxLines(3);
        } else {
            editTv.setSingleLine(true);
            editTv.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            editTv.setMaxLines(1);
            editTv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            // The search-action listener is set only in single-line mode; returning true marks the
            // search action as consumed.
            editTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        if (!editTv.getText().toString().isEmpty()) {
                            TranslationApi.textSource = "文本输入框翻译";
                            getTranslateDataRequest(editTv.getText().toString().trim());
                        } else {
                            showToast(getString(R.string.textCameraTip));
                        }
                        // 在这里处理搜索按钮的点击事件
                        return true; // 表示我们已处理事件
                    }
                    return false; // 表示事件未被处理，继续传递给下一个处理者
                }
            });
        }
        // Moves the cursor to the end so text kept across a mode change stays visible.
        if (!editTv.getText().toString().isEmpty()) {
            editTv.setSelection(editTv.getText().toString().length());
        }
        // When the keyboard shows, editView's offset is reset and it is hidden. When it hides in
        // multi-line mode with a positive height, editView is shown shifted up by that height at
        // once; single-line mode stores 0 and returns.
        KeyboardHeightWatcher.attach(_mActivity, new KeyboardHeightWatcher.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                editView.animate().translationY(0).start();
                editView.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                if (okTv) {
                    softKeyBoardHeight = keyboardHeight;
                } else {
                    softKeyBoardHeight = 0;
                }
                if (softKeyBoardHeight > 0) {
                    editView.animate().translationY(-softKeyBoardHeight).setDuration(0).start();
                    editView.setVisibility(View.VISIBLE);
                } else {
                    return;
                }
            }
        });
    }

    /**
     * Sends the saved Uyghur audio to server recognition and translates data.result, marking it as
     * speech input unless a translation is running. getString throws when data or result is
     * missing, which is caught and printed; network failures do nothing.
     */
    private void postUgFile(File file) {
        TranslationApi.getInstance().asrUg(file, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (isAdded() && !isDetached()) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (!isTranslate) {
                            isAudioRequest = true;
                        }
                        TranslationApi.textSource = "维语语音翻译";
                        getTranslateDataRequest(jsonObject.getJSONObject("data").getString("result"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(HttpException ex) {

            }

            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Chinese counterpart of postUgFile. optString gives "" when result is missing, which
     * getTranslateDataRequest answers with the empty-text toast. An HTTP error shows a toast, and
     * with no network the audio file is deleted.
     */
    private void postZhFile(File file) {
        TranslationApi.getInstance().asrZh(file, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.getJSONObject("data");
                    if (!isTranslate) {
                        isAudioRequest = true;
                    }
                    TranslationApi.textSource = "国语语音翻译";
                    getTranslateDataRequest(data.optString("result"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(HttpException ex) {
                showToast(getResources().getString(R.string.loginCancel));
            }

            @Override
            public void onNoNetwork() {
                FileUtils.deleteFile(file.getPath());
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Only starts CameraFragment for REQ_CODE; the recognised text returns through
     * onFragmentResult.
     */
    private void requestCameraPermissions() {
        startForResult(CameraFragment.newInstance(), REQ_CODE);
    }

    /**
     * Rotates searchIv to 75 degrees and scales it to 1.2 over one second, then animates it back
     * over one second. setAutoCancel lets a new animator on the same property cancel the old one,
     * and startAnim blocks restarts during the first second.
     */
    private void searchAnimation() {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(searchIv, "rotation", 0, 75);
        animator1.setAutoCancel(true);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(searchIv, "scaleX", 1, 1.2f);
        animator2.setAutoCancel(true);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(searchIv, "scaleY", 1, 1.2f);
        animator3.setAutoCancel(true);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator1, animator2, animator3);
        set.setDuration(1000);
        set.start();
        startAnim = true;
        searchIv.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchIv.animate().rotation(0).setDuration(1000).start();
                searchIv.animate().scaleX(1).setDuration(1000).start();
                searchIv.animate().scaleY(1).setDuration(1000).start();
                searchIv.clearAnimation();
                startAnim = false;
            }
        }, 1000);
    }

    /**
     * Builds the learning tile and the study tile from the cached "randomData" bean. With no bean
     * it shows defaults and opens the music clone page after WeChat binding and a VIP check. With
     * a bean it uses its icon, title and type, and the click routes by type. Both paths then
     * localise the two labels and set their text direction.
     */
    private void setRandomBean() {
        HomeRandomBean item = (HomeRandomBean) aCache.getObject("randomData");
        if (item == null) {
            if (AppConstants.isVivo()) {
                if (isShowHumanTranslation()) {
                    moveStudyStateIv.setImageResource(R.mipmap.human_translation);
                    moveStudyStateTv.setTag(R.id.skin_tag_id, "skin:human_translation:text");
                } else {
                    moveStudyStateIv.setImageResource(R.mipmap.study);
                    moveStudyStateTv.setTag(R.id.skin_tag_id, "skin:study:text");
                }
            } else {
                moveStudyStateIv.setImageResource(R.mipmap.ai_translation);
                moveStudyStateTv.setTag(R.id.skin_tag_id, "skin:ai_video_translation:text");
            }
            randomIv.setImageResource(R.mipmap.music);
            randomTv.setTag(R.id.skin_tag_id, "skin:sound_cloning:text");
            // performClick after binding replays this handler, so with a union id the VIP check
            // and navigation run as if tapped again.
            dialogueLyt.setOnClickListener(view -> {
                if (getUnionId().isEmpty()) {
                    wxBindingDialog(new HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            dialogueLyt.performClick();
                        }

                        @Override
                        public void onError(HttpException ex) {
                        }

                        @Override
                        public void onNoNetwork() {
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
                } else {
                    isPageType = "cloning";
                    isVipLock(new VipCheckCallback() {
                        @Override
                        public void onVipAllowed() {
                            startIntent(MusicClonePage.newInstance());
                        }
                    }, "");
                }
            });
        } else {
            randomIv.setImageResource(item.getIcon());
            randomTv.setTag(R.id.skin_tag_id, item.getTitle());
            learning_type = item.getType();
            dialogueLyt.setOnClickListener(view -> {
                if (GeneralUtils.isLoggedIn()) {
                    // isPageType is set only for logged-in users, before any login or binding
                    // step.
                    isPageType = learning_type;
                }
                // Dialogue, video translation and AI video need a phone number through login mode
                // 1; other types need a WeChat union id. Both reach their page through
                // onVipAllowed.
                if (learning_type.equals("dialog") || learning_type.equals("video_translate") || learning_type.equals("ai_video")) {
                    if (getPhoneNumber().isEmpty()) {
                        onDialogLogin(1, new LoginCallback() {
                            @Override
                            public void onSuccess() {
                                dialogueLyt.performClick();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    } else {
                        isVipLock(new VipCheckCallback() {
                            @Override
                            public void onVipAllowed() {
                                if (learning_type.equals("dialog")) {
                                    startIntent(DialogueFragment.newInstance());
                                } else if (learning_type.equals("video_translate")) {
                                    startIntent(VideoTranslationFragment.newInstance());
                                } else {
                                    startIntent(AiVideoTranslationListFragment.newInstance());
                                }
                            }
                        }, "");
                    }
                } else {
                    if (getUnionId().isEmpty()) {
                        wxBindingDialog(new HttpCallback() {
                            @Override
                            public void onSuccess(String result) {
                                dialogueLyt.performClick();
                            }

                            @Override
                            public void onError(HttpException ex) {
                            }

                            @Override
                            public void onNoNetwork() {
                            }

                            @Override
                            public void onFinish() {
                            }
                        });
                    } else {
                        isVipLock(new VipCheckCallback() {
                            @Override
                            public void onVipAllowed() {
                                AppConstants.unionId = getUnionId();
                                // Known learning types open their own pages; any other type opens
                                // VocabularyFragment with the type and the bean's title.
                                switch (learning_type) {
                                    case "single_word_3650":
                                        startIntent(CommonlyChineseWordFragment.newInstance());
                                        break;
                                    case "word_6000":
                                        startIntent(SentenceFragment.newInstance());
                                        break;
                                    case "sentence_1000":
                                        startIntent(SentenceListFragment.newInstance());
                                        break;
                                    case "idiom":
                                        startIntent(IdiomFragment.newInstance());
                                        break;
                                    case "grammar":
                                        startIntent(GrammarListFragment.newInstance());
                                        break;
                                    case "pronunciation":
                                        startIntent(PronunciationListFragment.newInstance());
                                        break;
                                    case "rkl":
                                        startIntent(TongueTwisterFragment.newInstance());
                                        break;
                                    case "psc":
                                        startIntent(NewMandarinFragment.newInstance());
                                        break;
                                    case "recommend":
                                        startIntent(RecommendationListFragment.newInstance());
                                        break;
                                    case "cloning":
                                        startIntent(MusicClonePage.newInstance());
                                        break;
                                    case "collect":
                                        startIntent(CollectionFragment.newInstance());
                                        break;
                                    default:
                                        startIntent(VocabularyFragment.newInstance(learning_type, item.getTitle()));
                                        break;
                                }
                            }
                        }, "");
                    }

                }
            });
            // Same choice as the no-bean defaults, except a tile of type "ai_video" also switches
            // the study tile to human translation or study.
            if (learning_type.equals("ai_video") || AppConstants.isVivo()) {
                if (isShowHumanTranslation()) {
                    moveStudyStateIv.setImageResource(R.mipmap.human_translation);
                    moveStudyStateTv.setTag(R.id.skin_tag_id, "skin:human_translation:text");
                } else {
                    moveStudyStateIv.setImageResource(R.mipmap.study);
                    moveStudyStateTv.setTag(R.id.skin_tag_id, "skin:study:text");
                }
            } else {
                moveStudyStateIv.setImageResource(R.mipmap.ai_translation);
                moveStudyStateTv.setTag(R.id.skin_tag_id, "skin:ai_video_translation:text");
            }

        }
        LocaleUtils.getInstance().applyToView(randomTv);
        LocaleUtils.getInstance().applyToView(moveStudyStateTv);
        // Labels follow the UI language: right to left for Uyghur, left to right otherwise.
        if (LocaleUtils.isUyghur()) {
            randomTv.setTextDirection(View.TEXT_DIRECTION_RTL);
            moveStudyStateTv.setTextDirection(View.TEXT_DIRECTION_RTL);
        } else {
            randomTv.setTextDirection(View.TEXT_DIRECTION_LTR);
            moveStudyStateTv.setTextDirection(View.TEXT_DIRECTION_LTR);
        }
    }

    /**
     * Cancels any pending speech request first so a late reply cannot start playback, then stops
     * the player and returns both kinds of bound row to their idle look. The view references are
     * kept, but typeTag, media_play_type and both positions are cleared, so the next tap on any
     * row starts a new request.
     */
    private void stopAndResetAllPlaybacks() {
        XutilsHttpClient.getInstance().cancelTtsRequest();
        leesAudioPlayer.stop();
        if (playIv != null) {
            playIv.setVisibility(View.VISIBLE);
            playIv.setImageResource(R.mipmap.pause_clone);
            if (gifDrawable != null) {
                gifDrawable.stop();
                gifDrawable = null;
            }
        }
        if (audioProgress != null) {
            audioProgress.setVisibility(View.GONE);
        }
        if (audioCloneLoading != null) {
            audioCloneLoading.setVisibility(View.GONE);
        }

        typeTag = "";

        if (audioIv != null) {
            audioIv.setVisibility(View.VISIBLE);
            audioIv.setImageResource(R.mipmap.icon_audio_play);
        }
        if (timeTv != null) {
            timeTv.setText("00:00");
        }
        media_play_type = 0;
        itemAudioPosition = -1;
        itemClonePosition = -1;
    }

    /**
     * Handles launch or new-bundle content. When AppConstants.pendingTextIsPlain is true the
     * content is text to translate. Otherwise it is parsed as push JSON whose userinfo type opens
     * AI video, an order detail, a file translation detail or music clone; other types translate
     * the userinfo content when present. A missing extra or userinfo does nothing.
     */
    private void umengPush(String content) {
        if (!AppConstants.pendingTextIsPlain) {
            if (content != null && !content.isEmpty()) {
                UmengPush umengPush = GsonUtils.getInstance().fromJson(content, UmengPush.class);
                if (umengPush != null && umengPush.getExtra() != null && umengPush.getExtra().getUserinfo() != null) {
                    switch (umengPush.getExtra().getUserinfo().getType()) {
                        case "ai_video_translation":
                            startIntent(AiVideoTranslationListFragment.newInstance());
                            break;
                        case "human_translate":
                            startIntent(OrderDetailFragment.newInstance(umengPush.getExtra().getUserinfo().getOrder_id()));
                            break;
                        case "file_translate":
                            startIntent(FileTranslationDetailFragment.newInstance(umengPush.getExtra().getUserinfo().getOrder_id()));
                            break;
                        case "sound_clone":
                            startIntent(MusicClonePage.newInstance());
                            break;
                        default:
                            if (umengPush.getExtra().getUserinfo().getContent() != null && !umengPush.getExtra().getUserinfo().getContent().isEmpty()) {
                                getTranslateDataRequest(umengPush.getExtra().getUserinfo().getContent());
                            }
                            break;
                    }
                }
            }
        } else {
            if (content != null && !content.isEmpty()) {
                getTranslateDataRequest(content);
            }
        }
    }

    /**
     * After a language change the switch is set from LocaleUtils in a post, after the current
     * layout, and the input area turns right to left for Uyghur.
     */
    @Override
    protected void getChangeLang() {
        super.getChangeLang();
        switchView.post(() -> switchView.setChecked(LocaleUtils.isUyghur()));
        editView.setLayoutDirection(LocaleUtils.isUyghur() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    }

    /**
     * Runs after the enter animation. It builds the tiles, handles pushed content and checks for
     * updates. After audiLyt is measured it computes audiLytHeight and places the float buttons.
     * Two seconds later it collapses the app bar, then shows the global window from its
     * preference.
     */
    @Override
    public void initData() {
        super.initData();
        setRandomBean();
        if (getArguments() != null) {
            umengPush(getArguments().getString("content"));
        }
        upDateAPP(false);
        audiLyt.post(() -> {
            // Example: a 180px bar, 10dp at density 3 (30px) and a 72px status bar give 282px as
            // the float buttons' bottom limit.
            audiLytHeight = audiLyt.getMeasuredHeight() + DensityUtil.dip2px(10) + ScreenUtils.getStatusBarHeight(_mActivity);
            floatInfo();
        });
        appbarlayout.postDelayed(() -> {
            appbarlayout.setExpanded(false);
        }, 2000);
        showGlobalWindow(isFloatTranslationShow(), aBoolean -> {

        });
    }

    @Override
    public void onNetConnected(NetworkState networkType) {
    }

    @Override
    public void onNetDisconnected() {
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initView() {
        // The helpers are created before initListener, which registers listeners on asrHelper and
        // the player and calls the recorder and cache from them.
        asrHelper = new AsrHelper();
        audioRecorder = AudioRecorder.getInstance();
        aCache = CacheManager.getInstance(_mActivity);
        translationList.setLayoutManager(getLinearLayoutManager());
        translationList.setNestedScrollingEnabled(false);
        translationList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity);
                    int visibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    if (visibleItemPosition == 0) {
                        appbarlayout.setExpanded(true, true);
                    }
                }
            }
        });
        // The adapter is attached after the layout manager, so the reversed layout is in place
        // before the first result.
        translationList.setAdapter(homeMultiTypeAdapter);
        onStateCheckOkBtn();
        com.zzhoujay.richtext.e_2.o(getContext());
        initListener();
        // GoodViewHelper is built with the application context; onScore uses it for the thumbs-up
        // pop.
        mGoodView = new GoodViewHelper(App.getAppContext());
        // Clone info is fetched at start so VoiceCloneDialog.cloneData may already be loaded when
        // a card first asks for the user voice.
        VoiceCloneDialog.fetchCloneInfo();
        initFloatingStartView();
    }

    /**
     * Collapses the app bar and scrolls the page to the top after a cached or dictionary card is
     * shown; onRequestData scrolls to the new card instead.
     */
    public void moveToPosition() {
        appbarlayout.setExpanded(false);
        scrollView.smoothScrollTo(0, 0);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_home;
    }

    /**
     * Order of teardown: reset bound rows and stop playback, release the player, release and drop
     * the recorder, release the wave view, then cancel streaming and HTTP requests before the base
     * class finishes.
     */
    @Override
    public void onDestroy() {
        stopAndResetAllPlaybacks();
        leesAudioPlayer.release();
        if (audioRecorder != null) {
            audioRecorder.releaseRecorder();
            audioRecorder = null;
        }
        wave_view.release();
        com.zzhoujay.richtext.e_2.h(getContext());
        StreamHttpManager.getInstance().cancel();
        XutilsHttpClient.getInstance().cancelRequest();
        super.onDestroy();
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        initData();
    }

    /**
     * Event bus handler on the main thread. Code 1010 redraws every card; 200 opens the long-press
     * popup from outside the list; the collection code toggles a card's collected state; the
     * dictionary code plays a word with the system voice; 112233 restores the last card and drops
     * its cache; setting_code applies settings.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMessage(EventMessage event) {
        super.onEventMessage(event);
        if (event.getCode() == 1010) {
            homeMultiTypeAdapter.notifyDataSetChanged();
        } else if (event.getCode() == 200) {
            ItemLongData itemLongData = (ItemLongData) event.getData();
            InitCollectionCopyPopup(itemLongData.getmView(), itemLongData.getX(), itemLongData.getY(), itemLongData.getContent(), itemLongData.getPosition());
        } else if (event.getCode() == DictionarySentenceAdapter2.ACTION_COLLECTION) {
            // The collected state follows isCollection: 0 adds the word and sets 1, anything else
            // deletes it and sets 0, each only after a success code. Without a WeChat union id,
            // binding runs first and then the same toggle.
            CollectionClickBean collectionClickBean = (CollectionClickBean) event.getData();
            if (collectionClickBean != null) {
                // The clicked position is kept in a local and read again inside async callbacks,
                // so playback state changes cannot change which row they update.
                int collectPosition = collectionClickBean.getPosition();
                //有收藏功能权限
                if (getUserBean() != null && getUserBean().getData().getUserInfo().getWechat().getUnionid() != null && !getUserBean().getData().getUserInfo().getWechat().getUnionid().isEmpty()) {
                    if (homeMultiTypeAdapter.getData().get(collectPosition).getIsCollection() == 0) {
                        TranslationApi.getInstance().addWord(homeMultiTypeAdapter.getData().get(collectPosition).getZh_text(), GeneralUtils.truncateAtPunctuation(homeMultiTypeAdapter.getData().get(collectPosition).getUg_text()), new HttpCallback() {
                            @Override
                            public void onSuccess(String result) {
                                if (isAdded() && !isDetached()) {
                                    if (GeneralUtils.isSuccessCode(result)) {
                                        homeMultiTypeAdapter.getData().get(collectPosition).setIsCollection(1);
                                        homeMultiTypeAdapter.notifyItemChanged(collectPosition);
                                    }
                                }
                            }

                            @Override
                            public void onError(HttpException ex) {
                                showToast(getResources().getString(R.string.collectFail));
                            }

                            @Override
                            public void onNoNetwork() {
                            }

                            @Override
                            public void onFinish() {
                            }
                        });
                    } else {
                        //取消收藏
                        collectionModel.deleteCollection(homeMultiTypeAdapter.getData().get(collectPosition).getZh_text(), new HttpCallback() {
                            @Override
                            public void onSuccess(String result) {
                                if (isAdded() && !isDetached()) {
                                    if (GeneralUtils.isSuccessCode(result)) {
                                        homeMultiTypeAdapter.getData().get(collectPosition).setIsCollection(0);
                                        homeMultiTypeAdapter.notifyItemChanged(collectPosition);
                                    }
                                }
                            }

                            @Override
                            public void onError(HttpException ex) {
                                showToast(getResources().getString(R.string.cancelCollectionFail));
                            }

                            @Override
                            public void onNoNetwork() {

                            }

                            @Override
                            public void onFinish() {

                            }
                        });
                    }

                } else {
                    wxBindingDialog(new HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            //微信绑定成功 继续收藏或者取消收藏
                            if (homeMultiTypeAdapter.getData().get(collectPosition).getIsCollection() == 0) {
                                TranslationApi.getInstance().addWord(homeMultiTypeAdapter.getData().get(collectPosition).getZh_text(), GeneralUtils.truncateAtPunctuation(homeMultiTypeAdapter.getData().get(collectPosition).getUg_text()), new HttpCallback() {
                                    @Override
                                    public void onSuccess(String result) {
                                        if (isAdded() && !isDetached()) {
                                            if (GeneralUtils.isSuccessCode(result)) {
                                                homeMultiTypeAdapter.getData().get(collectPosition).setIsCollection(1);
                                                homeMultiTypeAdapter.notifyItemChanged(collectPosition);
                                            } else {
                                                showToast(getResources().getString(R.string.collectFail));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(HttpException ex) {
                                        showToast(getResources().getString(R.string.collectFail));
                                    }

                                    @Override
                                    public void onNoNetwork() {

                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                });
                            } else {
                                collectionModel.deleteCollection(homeMultiTypeAdapter.getData().get(collectPosition).getZh_text(), new HttpCallback() {
                                    @Override
                                    public void onSuccess(String result) {
                                        if (isAdded() && !isDetached()) {
                                            if (GeneralUtils.isSuccessCode(result)) {
                                                homeMultiTypeAdapter.getData().get(collectPosition).setIsCollection(0);
                                                homeMultiTypeAdapter.notifyItemChanged(collectPosition);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(HttpException ex) {
                                        showToast(getResources().getString(R.string.cancelCollectionFail));
                                    }

                                    @Override
                                    public void onNoNetwork() {

                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(HttpException ex) {

                        }

                        @Override
                        public void onNoNetwork() {

                        }

                        @Override
                        public void onFinish() {

                        }
                    });
                }
            }
        } else if (event.getCode() == DictionarySentenceAdapter2.ACTION_ZH_DICTIONARY) {
            ZhDictionaryClick zhDictionaryClick = (ZhDictionaryClick) event.getData();
            if (zhDictionaryClick != null) {
                // The dictionary row's GIF view and progress bar are bound as the clone row, and
                // isClick false picks the system voice.
                stopAndResetAllPlaybacks();
                itemClonePosition = zhDictionaryClick.getPosition();
                playIv = zhDictionaryClick.getImageView();
                audioProgress = zhDictionaryClick.getProgressBar();
                createAudioCloneTTs(zhDictionaryClick.getText(), false);

            }
        } else if (event.getCode() == 112233) {
            // Puts back the last shown card, or clears the list when none exists, and removes the
            // cache entry for requestText so the next identical request is fetched again.
            if (commonData != null) {
                homeMultiTypeAdapter.restoreItem(commonData);
            } else {
                homeMultiTypeAdapter.getData().clear();
                homeMultiTypeAdapter.notifyDataSetChanged();
            }
            aCache.remove(requestText);
        } else if (event.getCode() == SettingFragment.setting_code) {
            String floatType = (String) event.getData();
            // Settings keys: "clearCache" empties the list; "changeFont" and "showPinyin" reapply
            // font size to every card; "showOk" switches the input mode; the two float keys stop
            // the fade and reread their visibility.
            if (floatType.equals("clearCache")) {
                homeMultiTypeAdapter.getData().clear();
                homeMultiTypeAdapter.refreshData(homeMultiTypeAdapter.getData());
            }
            if (floatType.equals("changeFont") || floatType.equals("showPinyin")) {
                if (!homeMultiTypeAdapter.getData().isEmpty()) {
                    for (int i = 0; i < homeMultiTypeAdapter.getData().size(); i++) {
                        HomeBean homeBean = homeMultiTypeAdapter.getData().get(i);
                        updateFontSize(homeBean);
                    }
                    homeMultiTypeAdapter.refreshData(homeMultiTypeAdapter.getData());
                }
            }
            if (floatType.equals("showOk")) {
                hideSoftInput();
                onStateCheckOkBtn();
            }
            if (floatType.equals("showStudyFloat")) {
                floatAnimStopState();
                boolean key = (boolean) sharedPreferencesHelper.get("showStudyFloat", true);
                studyFloatBtn.setVisibility(key ? View.VISIBLE : View.GONE);
            }
            if (floatType.equals("showWriteFloatFloat")) {
                floatAnimStopState();
                boolean key = (boolean) sharedPreferencesHelper.get("showWriteFloatFloat", true);
                writeFloatBtn.setVisibility(key ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Handles page results that return RESULT_OK with data: REQ_CODE brings camera text to
     * translate, and 1340 brings a learning bean that is cached as "randomData" before
     * setRandomBean rebuilds the tiles from it.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data != null) {
                if (requestCode == REQ_CODE) {
                    String text = data.getString("content");
                    TranslationApi.textSource = "拍照翻译";
                    getTranslateDataRequest(text);
                } else if (requestCode == 1340) {
                    Serializable randomBean = data.getSerializable("data");
                    if (randomBean != null) {
                        aCache.putSerializable("randomData", randomBean);
                        setRandomBean();
                    }
                }
            }
        }
    }

    /**
     * When the existing fragment is reused with new arguments, their "content" goes through
     * umengPush as on first launch.
     */
    @Override
    public void onNewBundle(Bundle args) {
        super.onNewBundle(args);
        if (args == null) {
            return;
        }
        umengPush(args.getString("content"));
    }

    /**
     * Shows a push alert with the Uyghur or Chinese texts from userinfo, matching the confirm
     * row's direction to the language. Confirm is handled by UmengPushClickListener; cancel only
     * dismisses.
     */
    public void onPushAlertDialog(UmengPush.ExtraBean.UserinfoBean userinfo) {
        PlaceholderDialog dialog = new PlaceholderDialog(_mActivity);
        dialog.showDialog();
        UIText titleTv = dialog.findViewById(R.id.titleTv);
        TextView hintTv = dialog.findViewById(R.id.hintTv);
        UIText confirmBtn = dialog.findViewById(R.id.confirmBtn);
        TextView cancelBtn = dialog.findViewById(R.id.cancelBtn);
        LinearLayout confirmBtnLyt = dialog.findViewById(R.id.confirmBtnLyt);
        if (LocaleUtils.isUyghur()) {
            titleTv.setText(userinfo.getUgAlert().getAlertTitle());
            hintTv.setText(userinfo.getUgAlert().getAlertMessage());
            confirmBtn.setText(userinfo.getUgAlert().getConfirm());
            cancelBtn.setText(userinfo.getUgAlert().getCancel());
            confirmBtnLyt.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            titleTv.setText(userinfo.getZhAlert().getAlertTitle());
            hintTv.setText(userinfo.getZhAlert().getAlertMessage());
            confirmBtn.setText(userinfo.getZhAlert().getConfirm());
            cancelBtn.setText(userinfo.getZhAlert().getCancel());
            confirmBtnLyt.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        confirmBtn.setOnClickListener(new UmengPushClickListener(this, confirmBtn, userinfo, dialog));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The VIP state is rechecked each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        isVipState();
    }

    /**
     * Pauses playback when the fragment is hidden; nothing here resumes it when it becomes visible
     * again.
     */
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        if (leesAudioPlayer.isPlaying()) {
            leesAudioPlayer.pause();
        }
    }
}
