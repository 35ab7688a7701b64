/*
 * Runs a two-sided spoken dialogue screen: holding the ug or zh record button feeds speech to an
 * AsrHelper, the recognized text goes to TranslationApi, and each finished pair is appended to one
 * shared list shown by two RecyclerViews. Once a pair is added, the row on the translated side is
 * looked up after layout, and its text is played through leesAudioPlayer from a cached or freshly
 * requested audio URL. When recognition reports certain errors, the recorded file is uploaded
 * instead and follows the same translate, append and play path. The fields playIv, progressBar,
 * gifDrawable, itemIndex and itemTag are shared by all these callbacks and point at the row last
 * chosen for playback, which the player's state listeners redraw. initView must run first, because
 * it creates the helper, adapters, listeners and cache that every later callback uses.
 */
package com.cyredor.vellavio.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.DialogueListData;
import com.cyredor.vellavio.bean.RequestAudioBean;
import com.cyredor.vellavio.dialog.GifLoadingDialog;
import com.cyredor.vellavio.ui.home.TranslationApi;
import com.cyredor.vellavio.utils.AudioView;
import com.cyredor.vellavio.utils.AudioPlayer;
import com.cyredor.vellavio.utils.CacheManager;
import com.cyredor.vellavio.utils.CenterLayoutManager;
import com.cyredor.vellavio.utils.AppConstants;
import com.cyredor.vellavio.utils.FileUtils;
import com.cyredor.vellavio.view.UIText;
import com.cyredor.vellavio.view.Wave.WaveLineView;

import app.adapter.DialogueUgAdapter;
import app.adapter.DialogueZhAdapter;

import app.network.FastJsonUtils;
import app.network.XutilsHttpClient;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import com.cyredor.vellavio.listener.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import com.cyredor.vellavio.receiver.NetworkState;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawable;

import text.numbers.AsrHelper;
import text.numbers.AsrListener;

/**
 * Holds one shared list of dialogue rows behind two adapters, so a position means the same pair in
 * both lists, with different text shown on each side.
 */
public class DialogueFragment extends BaseFragment {

    //旋转标志位
    private static final int ROTATION_ZH = 0;
    /**
     * The two values current_rotation toggles between; only refreshRotationLyt reads or writes
     * them.
     */
    private static final int ROTATION_UG = 1;
    /**
     * Starts at ROTATION_UG, so the single refreshRotationLyt call at the end of initView leaves
     * the screen at ROTATION_ZH with rotation 0.
     */
    private int current_rotation = ROTATION_UG;

    @ViewInject(R.id.itemLyt)
    RelativeLayout itemLyt;
    //维吾尔语模块
    @ViewInject(R.id.ugContentList)
    RecyclerView ugContentList;
    /**
     * Press-and-hold record button for the ug side. Its listener drives ugClearIv and disables
     * zhAudioIv while a recording is in progress.
     */
    @ViewInject(R.id.ugAudioIv)
    AudioView ugAudioIv;
    /**
     * Shown only while recording on the ug side. Its icon switches to the selected variant when
     * the drag passes the cancel threshold.
     */
    @ViewInject(R.id.ugClearIv)
    ImageView ugClearIv;
    /**
     * Hidden by the playback setup code once the first translated row is played; it is only ever
     * hidden here, never shown again.
     */
    @ViewInject(R.id.ugTv)
    UIText ugTv;

    //汉语模块
    @ViewInject(R.id.zhContentList)
    RecyclerView zhContentList;
    /**
     * Press-and-hold record button for the zh side. While it is held, ugAudioIv is disabled.
     */
    @ViewInject(R.id.zhAudioIv)
    AudioView zhAudioIv;
    /**
     * zh counterpart of ugClearIv; it uses a different drag threshold (yOffset above 250).
     */
    @ViewInject(R.id.zhClearIv)
    ImageView zhClearIv;
    /**
     * Hidden together with ugTv once a new translated row starts playing.
     */
    @ViewInject(R.id.zhTv)
    UIText zhTv;

    //声音滚动控件
    @ViewInject(R.id.waveLyt)
    WaveLineView waveLineView;

    //切换按钮
    @ViewInject(R.id.changeLyt)
    LinearLayout changeLyt;

    //输入帮助类
    private AsrHelper asrHelper;

    /**
     * Both managers are kept as fields because every new row scrolls both lists through
     * smoothScrollToPosition to the last index.
     */
    private CenterLayoutManager ugLayoutManager;
    private CenterLayoutManager zhLayoutManager;

    /**
     * Both adapters receive the same mData instance. After each append, setList is called on both
     * so they stay in step.
     */
    private DialogueZhAdapter zhListAdapter;
    private DialogueUgAdapter ugListAdapter;

    /**
     * Maps the text plus a "/zh.mp3" or "/ug.mp3" suffix to an audio URL, so repeated taps on the
     * same text skip the speech request.
     */
    private CacheManager aCache;


    /**
     * Shared by both record buttons. It is true while the clear icon is at normal size and false
     * once the enlarge animation has started, so each threshold crossing animates only once. Every
     * touch-up resets it to true.
     */
    private boolean isAnim = true;
    /**
     * Single source of rows for both lists. Rows are only appended, and only after the translation
     * response has filled both texts.
     */
    private final List<DialogueListData> mData = new ArrayList<>();

    /**
     * One player for the whole screen. Starting a new row or a new recording stops it first, so at
     * most one clip plays at a time.
     */
    private final AudioPlayer leesAudioPlayer = new AudioPlayer();
    /**
     * Position of the row last chosen for playback. Its start value of -1 cannot equal any adapter
     * position, so the first tap always starts fresh playback.
     */
    private int itemIndex = -1;
    /**
     * Tag of the list the last tapped row came from. It is needed because the same position exists
     * in both lists but plays different text.
     */
    private String itemTag = "";

    /**
     * Set by the state-2 listener when it starts the animated icon, so the other state listeners
     * can stop that same animation later.
     */
    private GifDrawable gifDrawable;
    /**
     * The play icon inside the row currently chosen for playback. It is replaced on every new
     * selection and may be null if the row's view was not found.
     */
    private GifImageView playIv;

    /**
     * Spinner in the same row as playIv. It is shown while an audio URL is being requested and
     * hidden when playback starts or the request fails.
     */
    private ProgressBar progressBar;
    /**
     * Modal loading dialog for translation and upload requests. Outside taps do not close it; the
     * request callbacks close it through dismissAfterDelay.
     */
    private GifLoadingDialog noStatusBarLoadDialog;
    @Event({R.id.backIv, R.id.changeLyt})
    private void click(View v) {
        // backIv leaves the screen through pop(). changeLyt flips the item layout between 0 and
        // 180 degrees.
        if (v.getId() == R.id.backIv) {
            pop();
        } else if (v.getId() == R.id.changeLyt) {
            refreshRotationLyt();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_dialogue_lyt;
    }

    @Override
    public void onNetConnected(NetworkState networkState) {

    }

    @Override
    public void onNetDisconnected() {

    }

    /**
     * Builds the recognizer, both lists, the player's state listeners, the row click handlers, the
     * two record buttons and the cache, then sets the initial rotation. It must complete before
     * any recognition or playback callback can arrive.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {

        // Created before initAudioRecorder, which sets a field and the listener on it and would
        // fail on a null helper.
        asrHelper = new AsrHelper();

        initAudioRecorder();

        // ug list uses the default CenterLayoutManager constructor. The zh list below is vertical
        // with reversed layout.
        ugLayoutManager = new CenterLayoutManager(_mActivity);
        ugContentList.setLayoutManager(ugLayoutManager);

        zhLayoutManager = new CenterLayoutManager(_mActivity, RecyclerView.VERTICAL, false);
        zhLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // With reverse layout, position 0 is placed at the far end of the zh list. Scrolling to
        // mData.size() - 1 therefore moves toward the opposite end compared with the ug list.
        zhLayoutManager.setReverseLayout(true);
        zhContentList.setLayoutManager(zhLayoutManager);

        ugListAdapter = new DialogueUgAdapter(mData);
        ugContentList.setAdapter(ugListAdapter);

        zhListAdapter = new DialogueZhAdapter(mData);
        zhContentList.setAdapter(zhListAdapter);

        // callbacks keyed by the player's state code
        leesAudioPlayer
                .addStateListener(4, (player, state, extra) -> {
                    // State 4 handler. Unlike the others, it posts the icon change onto playIv's
                    // message queue instead of changing it directly.
                    if (gifDrawable != null && playIv != null) {
                        // The lambda reads the field gifDrawable when it runs. It stops whatever
                        // animation is current at that moment, not necessarily the one present
                        // when the state arrived.
                        playIv.post(() -> {
                            gifDrawable.stop();
                            playIv.setImageResource(R.mipmap.ic_audio_stand);
                        });
                    }
                })
                .addStateListener(9, (player, state, extra) -> {
                    // State 9 handler: it hides the spinner, stops the animation and shows
                    // ic_audio_icon, the same icon the speech-request error paths use.
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if (gifDrawable != null) {
                        gifDrawable.stop();
                    }
                    if (playIv != null) {
                        playIv.setVisibility(View.VISIBLE);
                        playIv.setImageResource(R.drawable.ic_audio_icon);
                    }
                })
                .addStateListener(3, (player, state, extra) -> {
                    // State 3 handler: it stops the animation and returns the row to the idle
                    // ic_audio_stand icon without touching the spinner.
                    if (gifDrawable != null) {
                        gifDrawable.stop();
                    }
                    if (playIv != null) {
                        playIv.setVisibility(View.VISIBLE);
                        playIv.setImageResource(R.mipmap.ic_audio_stand);
                    }
                })
                .addStateListener(2, (player, state, extra) -> {
                    // State 2 handler: it hides the spinner and swaps the row's icon to the
                    // animated resource so it plays while the state lasts.
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if (playIv != null) {
                        playIv.setVisibility(View.VISIBLE);
                        playIv.setImageResource(R.drawable.ic_audio_animation);
                        // The drawable is read back after setImageResource and kept in
                        // gifDrawable. It is started only if non-null.
                        gifDrawable = (GifDrawable) playIv.getDrawable();

                        if (gifDrawable != null) {
                            gifDrawable.start();
                        }
                    }
                });
        // Created once here and reused by every request path. Each path calls startAndShow, and
        // dismisses only if isShowing is true, which keeps a second dismiss harmless.
        noStatusBarLoadDialog = new GifLoadingDialog(_mActivity);
        noStatusBarLoadDialog.setCanceledOnOutside(false);
        // Tapping a ug row either toggles pause and resume on the row already selected, or stops
        // playback and starts the tapped row's ug text.
        ugListAdapter.setOnItemClickListener((holder, view, position) -> {
            // At this point progressBar and playIv still point at the previously selected row.
            // Resetting them to idle prevents an old row from keeping a spinner or animation after
            // the fields move on.
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (playIv != null) {
                playIv.setVisibility(View.VISIBLE);
                playIv.setImageResource(R.mipmap.ic_audio_stand);
            }
            // Same row means same list tag and same position. Example: position 2 was last played
            // from the zh list, so tapping position 2 in the ug list fails the tag check and
            // starts new playback.
            if (itemTag.equals(ugContentList.getTag().toString()) && (itemIndex == position)) {
                if (leesAudioPlayer.isPlaying()) {
                    leesAudioPlayer.pause();
                } else {
                    leesAudioPlayer.resume();
                }
            } else {
                // Stopped before the fields are reassigned, so state listeners fired by the stop
                // still act on the old row's views.
                leesAudioPlayer.stop();
                itemIndex = position;
                itemTag = ugContentList.getTag().toString();
                // The row's own views become the targets of every later state callback until
                // another row is chosen.
                playIv = view.findViewById(R.id.playIv);
                progressBar = view.findViewById(R.id.progressBar);
                // Passes the stored ug text, including its leading spaces, with isZh false, so the
                // ug speech path and the "/ug.mp3" cache key are used.
                initListAudioPlay(mData.get(position).getUgContent(), false);
            }
        });

        // Mirror of the ug handler for the zh list: it compares against zhContentList's tag and
        // plays getZhContent through the zh speech path.
        zhListAdapter.setOnItemClickListener((holder, view, position) -> {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (playIv != null) {
                playIv.setVisibility(View.VISIBLE);
                playIv.setImageResource(R.mipmap.ic_audio_stand);
            }
            // Same toggle rule as the ug list. A repeat tap on the current row pauses or resumes
            // instead of restarting.
            if (itemTag.equals(zhContentList.getTag().toString()) && (itemIndex == position)) {
                if (leesAudioPlayer.isPlaying()) {
                    leesAudioPlayer.pause();
                } else {
                    leesAudioPlayer.resume();
                }
            } else {
                leesAudioPlayer.stop();
                itemIndex = position;
                itemTag = zhContentList.getTag().toString();
                playIv = view.findViewById(R.id.playIv);
                progressBar = view.findViewById(R.id.progressBar);
                initListAudioPlay(mData.get(position).getZhContent(), true);
            }
        });
        // Sets the wave view's scroll speed; its amplitude is later fed from onVolumeChanged.
        waveLineView.setMoveSpeed(150);

        // ug record button. Press starts recognition with start(true); dragging up past 80 pixels
        // arms cancel; release either cancels or stops recognition.
        ugAudioIv.setAudioViewListener(new AudioView.AudioViewListener() {
            @Override
            public void onTouchDown() {
                // Playback is stopped before recording starts so the player does not keep playing
                // while the microphone records.
                leesAudioPlayer.stop();
                // The ug button passes true and the zh button passes false. The AsrListener later
                // branches on asrHelper.isUg() to decide which column the recognized text fills.
                asrHelper.start(true);
                ugClearIv.setVisibility(View.VISIBLE);
                ugClearIv.setImageResource(R.mipmap.ic_dialogue_audio_offset);
                waveLineView.setLineColor(getResources().getColor(R.color.color_30b6e6));
                // The other record button is disabled for the whole gesture so only one
                // recognition runs. Touch-up, cancel and onEndOfSpeech each enable it again.
                zhAudioIv.setEnabled(false);
                // INVISIBLE keeps the swap control's space in the layout while hiding it, so the
                // layout does not shift during recording.
                changeLyt.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onMove(float yOffset) {
                // Negative yOffset means the finger moved up. Example: -100 enlarges the clear
                // icon once, and moving back to -50 shrinks it again. isAnim keeps repeated move
                // events from restarting the animation.
                if (yOffset < -80) {
                    if (isAnim) {
                        // Scales from 1 to 1.5 around the icon's centre. setFillAfter keeps it
                        // enlarged after the 100 ms animation ends.
                        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.5f, 1, 1.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setFillAfter(true);
                        scaleAnimation.setDuration(100);
                        ugClearIv.startAnimation(scaleAnimation);
                        ugClearIv.setImageResource(R.mipmap.ic_dialogue_audio_offset_sel);
                        isAnim = false;
                    }
                } else {
                    // Back inside the threshold after being armed: the enlarged state is cleared
                    // and the normal icon is restored.
                    if (!isAnim) {
                        ugClearIv.clearAnimation();
                        if (ugClearIv.getAnimation() != null) {
                            ugClearIv.getAnimation().cancel();
                        }
                        ugClearIv.setImageResource(R.mipmap.ic_dialogue_audio_offset);
                        isAnim = true;
                    }
                }
            }

            @Override
            public void onTouchUp(float yOffset) {
                // The clear icon, wave view and swap control are reset before the recognizer is
                // told how the gesture ended.
                ugClearIv.clearAnimation();
                ugClearIv.setVisibility(View.GONE);
                changeLyt.setVisibility(View.VISIBLE);
                waveLineView.stopAnim();
                waveLineView.setVisibility(View.GONE);
                if (ugClearIv.getAnimation() != null) {
                    ugClearIv.getAnimation().cancel();
                }
                zhAudioIv.setEnabled(true);
                // Uses the same -80 threshold as onMove. Example: release at -120 calls cancel,
                // release at -30 calls stop.
                if (yOffset < -80) {
                    asrHelper.cancel();
                } else {
                    asrHelper.stop();
                }
                // Reset so the next gesture on either button can animate the clear icon again.
                isAnim = true;
            }

            @Override
            public void onCancel() {
                // The reset runs 250 ms later through the wave view's queue, then cancels
                // recognition. It mirrors onTouchUp's visual reset without a threshold check.
                waveLineView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ugClearIv.clearAnimation();
                        ugClearIv.setVisibility(View.GONE);
                        changeLyt.setVisibility(View.VISIBLE);
                        waveLineView.setVisibility(View.GONE);
                        waveLineView.stopAnim();
                        zhAudioIv.setEnabled(true);
                        asrHelper.cancel();
                    }
                }, 250);
            }
        });

        // zh record button. It works like the ug one, but the cancel zone is yOffset above 250 and
        // the wave view is shown at touch-down instead of in onBeginOfSpeech.
        zhAudioIv.setAudioViewListener(new AudioView.AudioViewListener() {
            @Override
            public void onTouchDown() {
                leesAudioPlayer.stop();
                // The two sides use different line colours, so the wave shows which side is
                // recording.
                waveLineView.setLineColor(getResources().getColor(R.color.color_50D764));
                zhClearIv.setVisibility(View.VISIBLE);
                zhClearIv.setImageResource(R.mipmap.ic_dialogue_audio_offset);
                asrHelper.start(false);
                waveLineView.setVisibility(View.VISIBLE);
                waveLineView.startAnim();
                ugAudioIv.setEnabled(false);
                changeLyt.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onMove(float yOffset) {
                // Here the cancel zone is a positive offset. Example: 300 arms cancel, 200 does
                // not. The ug side uses -80 instead.
                if (yOffset > 250) {
                    if (isAnim) {
                        // Same 1 to 1.5 centred scale as the ug side, but no duration is set here,
                        // so the animation's default duration applies.
                        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.5f, 1, 1.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setFillAfter(true);
                        zhClearIv.startAnimation(scaleAnimation);
                        zhClearIv.setImageResource(R.mipmap.ic_dialogue_audio_offset_sel);
                        isAnim = false;
                    }
                } else {
                    if (!isAnim) {
                        zhClearIv.clearAnimation();
                        if (zhClearIv.getAnimation() != null) {
                            zhClearIv.getAnimation().cancel();
                        }
                        zhClearIv.setImageResource(R.mipmap.ic_dialogue_audio_offset);
                        isAnim = true;
                    }
                }
            }

            @Override
            public void onTouchUp(float yOffset) {
                zhClearIv.clearAnimation();
                zhClearIv.setVisibility(View.GONE);
                changeLyt.setVisibility(View.VISIBLE);
                waveLineView.stopAnim();
                waveLineView.setVisibility(View.GONE);
                ugAudioIv.setEnabled(true);
                // Same 250 threshold as onMove. Above it, the recording is cancelled; otherwise
                // stop is called.
                if (yOffset > 250) {
                    asrHelper.cancel();
                } else {
                    asrHelper.stop();
                }
                isAnim = true;

            }

            @Override
            public void onCancel() {
                // Delayed reset identical in effect to the ug onCancel, applied to the zh
                // controls.
                waveLineView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        zhClearIv.clearAnimation();
                        zhClearIv.setVisibility(View.GONE);
                        changeLyt.setVisibility(View.VISIBLE);
                        waveLineView.setVisibility(View.GONE);
                        waveLineView.stopAnim();
                        ugAudioIv.setEnabled(true);
                        asrHelper.cancel();
                    }
                }, 250);
            }
        });

        // Assigned at the end, which works only because the cache is first read inside
        // initListAudioPlay, and that runs only from later taps and request callbacks.
        aCache = CacheManager.get(_mActivity);

        // Since current_rotation starts as ROTATION_UG, this call sets ROTATION_ZH and rotation 0.
        // The first tap on changeLyt then gives 180.
        refreshRotationLyt();
    }

    /**
     * Installs the single AsrListener that turns recognition results into dialogue rows and drives
     * the recording visuals.
     */
    private void initAudioRecorder() {
        asrHelper.format = 0;
        asrHelper.setListener(new AsrListener() {
            @Override
            public void onResult(String message) {
                // Results are dropped if the fragment is no longer attached, if the static
                // AsrHelper.status is not 0, or if the text is null or empty. In those cases no
                // dialog appears and no row is added.
                if (!isAdded() || isDetached() || (AsrHelper.status != 0) || (message == null || message.isEmpty())) {
                    return;
                }
                // Shown before the translation request. For this request, onFinish and onCancelled
                // dismiss it, and onError shows a toast.
                noStatusBarLoadDialog.startAndShow();
                DialogueListData listData = new DialogueListData();
                // The row's recognized side comes from isUg(). The translated result fills the
                // opposite column, and the opposite list's row is the one played.
                if (asrHelper.isUg()) {
                    // Five spaces are prepended to the stored text only. The request below still
                    // receives the bare message.
                    listData.setUgContent("     " + message);
                    // listData is captured by the callback and added to mData only on success, so
                    // a failed or empty response never leaves a half-filled row.
                    TranslationApi.getInstance().translateUgToZh(message, getUnionId(), getOpenId(), new HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            RequestAudioBean requestAudioBean = FastJsonUtils.getInstance().parseObject(result, RequestAudioBean.class);
                            if (requestAudioBean == null || requestAudioBean.getData() == null) {
                                return;
                            }
                            listData.setZhContent("     " + requestAudioBean.getData().getResult());
                            // Append, then refresh both adapters with the same list so both lists
                            // show the new pair at the same position.
                            mData.add(listData);
                            zhListAdapter.setList(mData);
                            ugListAdapter.setList(mData);
                            // The lookup and playback are posted so they run after the adapters
                            // have laid out the new row. The item views that getViewByPosition returns may not
                            // exist until then.
                            zhContentList.post(() -> playResult(listData, requestAudioBean));
                        }

                        @Override
                        public void onError(HttpException ex) {
                            showToast(getResources().getString(R.string.server_error));
                        }

                        @Override
                        public void onFinish() {
                            if (noStatusBarLoadDialog != null && noStatusBarLoadDialog.isShowing()) {
                                noStatusBarLoadDialog.dismissAfterDelay();
                            }
                        }

                        @Override
                        public void onCancelled() {
                            if (noStatusBarLoadDialog != null && noStatusBarLoadDialog.isShowing()) {
                                noStatusBarLoadDialog.dismissAfterDelay();
                            }
                        }
                    });
                } else {
                    // zh branch: the recognized text fills the zh column, and the response result
                    // fills the ug column of the new row.
                    listData.setZhContent("     " + message);
                    // A response without data returns without adding the row, so the recognized
                    // text is not shown.
                    TranslationApi.getInstance().translateUgToZh(message, getUnionId(), getOpenId(), new HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            RequestAudioBean requestAudioBean = FastJsonUtils.getInstance().parseObject(result, RequestAudioBean.class);
                            if (requestAudioBean == null || requestAudioBean.getData() == null) {
                                return;
                            }
                            listData.setUgContent("     " + requestAudioBean.getData().getResult());
                            mData.add(listData);
                            zhListAdapter.setList(mData);
                            ugListAdapter.setList(mData);
                            // Posted so getItemPosition and getViewByPosition run after the
                            // adapters lay out the new row. Without the post, the row's views may
                            // not exist yet.
                            ugContentList.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The new row's position is looked up by object, and playIv
                                    // and progressBar are redirected to that row's views in the ug
                                    // list.
                                    itemIndex = ugListAdapter.getItemPosition(listData);
                                    playIv = (GifImageView) ugListAdapter.getViewByPosition(itemIndex, R.id.playIv);
                                    progressBar = (ProgressBar) ugListAdapter.getViewByPosition(itemIndex, R.id.progressBar);
                                    if (ugTv.getVisibility() == View.VISIBLE) {
                                        ugTv.setVisibility(View.GONE);
                                    }
                                    if (zhTv.getVisibility() == View.VISIBLE) {
                                        zhTv.setVisibility(View.GONE);
                                    }
                                    // Plays the bare translated result, not the space-prefixed
                                    // stored text, as ug audio.
                                    initListAudioPlay(requestAudioBean.getData().getResult(), false);
                                    // Both lists scroll to the last index. Example: after the
                                    // third pair, mData.size() is 3, so both scroll to position 2.
                                    ugLayoutManager.smoothScrollToPosition(ugContentList, new RecyclerView.State(), mData.size() - 1);
                                    zhLayoutManager.smoothScrollToPosition(zhContentList, new RecyclerView.State(), mData.size() - 1);
                                }
                            });
                        }

                        @Override
                        public void onError(HttpException ex) {
                            // Errors in this branch only close the dialog; no toast is shown here.
                            if (noStatusBarLoadDialog != null && noStatusBarLoadDialog.isShowing()) {
                                noStatusBarLoadDialog.dismissAfterDelay();
                            }
                        }

                        @Override
                        public void onFinish() {
                            if (noStatusBarLoadDialog != null && noStatusBarLoadDialog.isShowing()) {
                                noStatusBarLoadDialog.dismissAfterDelay();
                            }
                        }

                        @Override
                        public void onCancelled() {
                            if (noStatusBarLoadDialog != null && noStatusBarLoadDialog.isShowing()) {
                                noStatusBarLoadDialog.dismissAfterDelay();
                            }
                        }
                    });
                }
            }

            @Override
            public void onPartialResult(String text) {

            }

            // Shared playback step for results whose translation landed in the zh column: it
            // selects the new row in the zh list, hides the hint texts, plays the translation and
            // scrolls both lists.
            private void playResult(final DialogueListData listData, final RequestAudioBean requestAudioBean) {
                // itemIndex is updated but itemTag is not, so the next tap compares against the
                // tag left by the last row tap.
                itemIndex = zhListAdapter.getItemPosition(listData);
                playIv = (GifImageView) zhListAdapter.getViewByPosition(itemIndex, R.id.playIv);
                progressBar = (ProgressBar) zhListAdapter.getViewByPosition(itemIndex, R.id.progressBar);
                if (ugTv.getVisibility() == View.VISIBLE) {
                    ugTv.setVisibility(View.GONE);
                }
                if (zhTv.getVisibility() == View.VISIBLE) {
                    zhTv.setVisibility(View.GONE);
                }
                // true selects the zh speech request and the "/zh.mp3" cache key.
                initListAudioPlay(requestAudioBean.getData().getResult(), true);
                ugLayoutManager.smoothScrollToPosition(ugContentList, new RecyclerView.State(), mData.size() - 1);
                zhLayoutManager.smoothScrollToPosition(zhContentList, new RecyclerView.State(), mData.size() - 1);
            }

            @Override
            public void onVolumeChanged(int volume) {
                if (waveLineView != null) {
                    // The recognizer's volume is multiplied by 15 before reaching the wave view.
                    // Example: volume 4 draws amplitude 60.
                    waveLineView.setVolume(volume * 15);
                }
            }

            @Override
            public void onBeginOfSpeech() {
                // This is where the ug side's wave view first appears. It also shows the clear
                // icon for whichever side isUg() reports.
                waveLineView.setVisibility(View.VISIBLE);
                waveLineView.startAnim();
                // Only the recording side's clear icon is shown. The other side's stays hidden.
                if (asrHelper.isUg()) {
                    ugClearIv.setVisibility(View.VISIBLE);
                } else {
                    zhClearIv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onEndOfSpeech() {
                // Both sides are reset here, because the listener does not track which button
                // started the recording.
                ugClearIv.clearAnimation();
                ugClearIv.setVisibility(View.GONE);
                zhClearIv.clearAnimation();
                zhClearIv.setVisibility(View.GONE);
                changeLyt.setVisibility(View.VISIBLE);
                waveLineView.setVisibility(View.GONE);
                waveLineView.stopAnim();
                // Both record buttons are re-enabled regardless of which one was disabled.
                zhAudioIv.setEnabled(true);
                ugAudioIv.setEnabled(true);
                // Called on the helper after its end-of-speech event; the same call is made in
                // onTouchUp and onCancel paths.
                asrHelper.cancel();
            }

            @Override
            public void onError(int errorCode) {
                // 20001 shows an error; any other non-zero code falls back to uploading the recorded audio
                if (errorCode == 20001) {
                    showToast(getResources().getString(R.string.recognition_error));
                } else if (errorCode != 0) {
                    if (asrHelper.isUg()) {
                        // The recording is located through the recognizer's "asr_audio_path"
                        // parameter and uploaded through the route that matches isUg().
                        postUgFile(new File(asrHelper.getRecognizer().getParameter("asr_audio_path")));
                    } else {
                        postZhFile(new File(asrHelper.getRecognizer().getParameter("asr_audio_path")));
                    }
                }
            }
        });
    }

    /**
     * Fallback for the zh side: it uploads the recording for recognition, then translates the
     * recognized text and adds a row whose ug column is played.
     */
    private void postZhFile(final File audioPth) {
        // The dialog is shown before the upload starts, so it covers both the recognition and the
        // translation requests.
        noStatusBarLoadDialog.startAndShow();
        TranslationApi.getInstance().asrZh(audioPth, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                RequestAudioBean requestAudioBean = FastJsonUtils.getInstance().parseObject(result, RequestAudioBean.class);
                // If recognition returns no data, the dialog is dismissed here, because this
                // callback's onFinish only deletes the file.
                if (requestAudioBean == null || requestAudioBean.getData() == null) {
                    noStatusBarLoadDialog.dismissAfterDelay();
                    return;
                }
                // The row is built from the server's recognized text, since the local recognizer
                // returned an error instead of text.
                final DialogueListData listData = new DialogueListData();
                listData.setZhContent("     " + requestAudioBean.getData().getResult());
                // A second request nested inside the first: its callbacks own the dialog from here
                // on, and the outer onFinish has no effect on it.
                TranslationApi.getInstance().translateUgToZh(requestAudioBean.getData().getResult(), getUnionId(), getOpenId(), new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        RequestAudioBean requestAudioBean = FastJsonUtils.getInstance().parseObject(result, RequestAudioBean.class);
                        if (requestAudioBean == null || requestAudioBean.getData() == null) {
                            return;
                        }
                        listData.setUgContent("     " + requestAudioBean.getData().getResult());
                        // As in the direct path, the row is appended only when the translation
                        // carries data.
                        mData.add(listData);
                        zhListAdapter.setList(mData);
                        ugListAdapter.setList(mData);
                        // Posted for the same reason as in onResult: the new row's views are
                        // looked up after the adapters have laid it out.
                        ugContentList.post(new Runnable() {
                            @Override
                            public void run() {
                                itemIndex = ugListAdapter.getItemPosition(listData);
                                playIv = (GifImageView) ugListAdapter.getViewByPosition(itemIndex, R.id.playIv);
                                progressBar = (ProgressBar) ugListAdapter.getViewByPosition(itemIndex, R.id.progressBar);
                                if (ugTv.getVisibility() == View.VISIBLE) {
                                    ugTv.setVisibility(View.GONE);
                                }
                                if (zhTv.getVisibility() == View.VISIBLE) {
                                    zhTv.setVisibility(View.GONE);
                                }
                                initListAudioPlay(requestAudioBean.getData().getResult(), false);
                                ugLayoutManager.smoothScrollToPosition(ugContentList, new RecyclerView.State(), mData.size() - 1);
                                zhLayoutManager.smoothScrollToPosition(zhContentList, new RecyclerView.State(), mData.size() - 1);
                            }
                        });
                    }

                    @Override
                    public void onError(HttpException ex) {
                        if (noStatusBarLoadDialog != null && noStatusBarLoadDialog.isShowing()) {
                            noStatusBarLoadDialog.dismissAfterDelay();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (noStatusBarLoadDialog != null && noStatusBarLoadDialog.isShowing()) {
                            noStatusBarLoadDialog.dismissAfterDelay();
                        }
                    }

                    @Override
                    public void onCancelled() {
                        if (noStatusBarLoadDialog != null && noStatusBarLoadDialog.isShowing()) {
                            noStatusBarLoadDialog.dismissAfterDelay();
                        }
                    }
                });
            }

            // Upload failures close the dialog; the recording is still deleted by onFinish.
            @Override
            public void onError(HttpException ex) {
                if (noStatusBarLoadDialog != null && noStatusBarLoadDialog.isShowing()) {
                    noStatusBarLoadDialog.dismissAfterDelay();
                }
            }

            @Override
            public void onFinish() {
                // The uploaded recording is deleted whether the request succeeds or fails. The
                // loading dialog here is dismissed by onError, onCancelled, an answer without data,
                // or the inner translation request.
                FileUtils.deleteFile(audioPth.getPath());
            }

            @Override
            public void onCancelled() {
                if (noStatusBarLoadDialog != null && noStatusBarLoadDialog.isShowing()) {
                    noStatusBarLoadDialog.dismissAfterDelay();
                }
            }
        });
    }

    /**
     * Fallback for the ug side: it uploads the recording, reads data.result from the raw JSON,
     * translates it and plays the zh column of the new row.
     */
    private void postUgFile(final File audioPth) {
        // If the fragment is detached, nothing is uploaded.
        if (!isAdded() || isDetached()) {
            return;
        }
        // Unlike postZhFile, no dialog is shown for the upload itself; it appears only once
        // recognized text is available.
        TranslationApi.getInstance().asrUg(audioPth, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // Re-checked because the fragment may have been detached while the upload was in
                // flight.
                if (!isAdded() || isDetached()) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    // Throws JSONException if "data" or "result" is missing. The catch below only
                    // prints it, and no row or dialog appears.
                    String txt = json.getJSONObject("data").getString("result");

                    final DialogueListData listData = new DialogueListData();
                    listData.setUgContent("     " + txt);
                    // The dialog is shown only after parsing succeeds, so a malformed response
                    // shows nothing.
                    noStatusBarLoadDialog.startAndShow();
                    // Same translate step as onResult's ug branch. A success adds the row and
                    // plays the zh translation.
                    TranslationApi.getInstance().translateUgToZh(txt, getUnionId(), getOpenId(), new HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            RequestAudioBean requestAudioBean = FastJsonUtils.getInstance().parseObject(result, RequestAudioBean.class);
                            if (requestAudioBean == null || requestAudioBean.getData() == null) {
                                return;
                            }
                            listData.setZhContent("     " + requestAudioBean.getData().getResult());
                            mData.add(listData);
                            zhListAdapter.setList(mData);
                            ugListAdapter.setList(mData);
                            // Selection and playback are posted so they run after the zh adapter
                            // has laid out the new row.
                            zhContentList.post(new Runnable() {
                                @Override
                                public void run() {
                                    itemIndex = zhListAdapter.getItemPosition(listData);
                                    playIv = (GifImageView) zhListAdapter.getViewByPosition(itemIndex, R.id.playIv);
                                    progressBar = (ProgressBar) zhListAdapter.getViewByPosition(itemIndex, R.id.progressBar);
                                    if (ugTv.getVisibility() == View.VISIBLE) {
                                        ugTv.setVisibility(View.GONE);
                                    }
                                    if (zhTv.getVisibility() == View.VISIBLE) {
                                        zhTv.setVisibility(View.GONE);
                                    }
                                    // The bare translated text is played with isZh true. This
                                    // looks up or fills the "/zh.mp3" cache entry for it.
                                    initListAudioPlay(requestAudioBean.getData().getResult(), true);
                                    ugLayoutManager.smoothScrollToPosition(ugContentList, new RecyclerView.State(), mData.size() - 1);
                                    zhLayoutManager.smoothScrollToPosition(zhContentList, new RecyclerView.State(), mData.size() - 1);
                                }
                            });
                        }

                        @Override
                        public void onError(HttpException ex) {
                            showToast(getResources().getString(R.string.server_error));
                        }

                        @Override
                        public void onFinish() {
                            if (noStatusBarLoadDialog != null && noStatusBarLoadDialog.isShowing()) {
                                noStatusBarLoadDialog.dismissAfterDelay();
                            }
                        }

                        @Override
                        public void onCancelled() {
                            if (noStatusBarLoadDialog != null && noStatusBarLoadDialog.isShowing()) {
                                noStatusBarLoadDialog.dismissAfterDelay();
                            }
                        }
                    });
                } catch (JSONException e) {
                    // Parse failures end the flow here, with no user-visible message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(HttpException ex) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onCancelled() {

            }
        });
    }

    /**
     * Plays txt as speech. It uses the cached URL if one exists for txt plus the language suffix;
     * otherwise it requests one while the row shows its spinner. playIv and progressBar must
     * already point at the target row.
     */
    private void initListAudioPlay(final String txt, boolean isZh) {
        if (isZh) {
            // The key is the exact string passed in, so text with and without the leading spaces
            // gets separate entries.
            String audioUrl = aCache.getAsString(txt + "/zh.mp3");
            // A null lookup means no entry (or an expired one), which triggers a network request.
            if (audioUrl == null) {
                // While the request runs, the spinner replaces the play icon. State listener 2
                // later restores the icon when playback begins.
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                if (playIv != null) {
                    playIv.setVisibility(View.GONE);
                }
                // The zh path asks TranslationApi for speech and reads the URL from data.url in
                // the JSON response.
                TranslationApi.getInstance().ttsZh(txt, new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Skips caching and playback if the fragment detached during the request.
                        if (!isAdded() || isDetached()) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String audioUrl = jsonObject.getJSONObject("data").getString("url");
                            // The lifetime is 24 * 60 * 60 = 86400, so repeated taps within that
                            // period reuse the same URL.
                            aCache.put(txt + "/zh.mp3", audioUrl, 24 * 60 * 60);
                            // If the JSON lacks data.url, getString throws before this line, and
                            // neither cache nor playback happens.
                            leesAudioPlayer.play(audioUrl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(HttpException ex) {
                        // Errors and cancellations restore the ic_audio_icon and hide the spinner.
                        // The row returns to a tappable state without playing.
                        if (playIv != null) {
                            playIv.setVisibility(View.VISIBLE);
                            playIv.setImageResource(R.drawable.ic_audio_icon);
                        }
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onCancelled() {
                        if (playIv != null) {
                            playIv.setVisibility(View.VISIBLE);
                            playIv.setImageResource(R.drawable.ic_audio_icon);
                        }
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                // Cache hit: the icon is shown at once and playback starts with no request.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (playIv != null) {
                    playIv.setVisibility(View.VISIBLE);
                }
                // Only the URL is cached, so playback still goes through the network or the
                // player's own source handling.
                leesAudioPlayer.play(audioUrl);
            }
        } else {
            // ug path: same cache pattern with the "/ug.mp3" suffix.
            String audioUrl = aCache.getAsString(txt + "/ug.mp3");
            if (audioUrl == null) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                if (playIv != null) {
                    playIv.setVisibility(View.GONE);
                }
                String encodedTxt;
                try {
                    // Encoding falls back to the raw text on UnsupportedEncodingException.
                    encodedTxt = URLEncoder.encode(txt, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    // With the fallback, the request URL contains unencoded text.
                    encodedTxt = txt;
                }
                // The Uyghur request appends the UTF-8 encoded txt to ttsUrl. The response body is
                // ignored, and success only triggers playback from a URL built with the encoded
                // text.
                XutilsHttpClient.getInstance().get(AppConstants.ttsUrl + encodedTxt, null,
                        new XutilsHttpClient.RequestCallback() {
                            @Override
                            public void onSuccess(String message) {
                                // Playback and caching are skipped if the fragment detached while
                                // the GET was pending.
                                if (!isAdded() || isDetached()) {
                                    return;
                                }
                                try {
                                    // The text is encoded again instead of reusing encodedTxt,
                                    // which is not visible inside this callback.
                                    String encode = URLEncoder.encode(txt, "utf-8");
                                    String ugUrl = AppConstants.ttsUrl + encode;
                                    // Played before caching. A failed encode skips both, leaving
                                    // the row without audio and without a cache entry.
                                    leesAudioPlayer.play(ugUrl);
                                    // Stores the URL built from the encoded text for 86400, so a
                                    // later cache hit plays the same URL without the preliminary
                                    // GET.
                                    aCache.put(txt + "/ug.mp3", ugUrl, 24 * 60 * 60);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancelled() {
                                if (playIv != null) {
                                    playIv.setVisibility(View.VISIBLE);
                                    playIv.setImageResource(R.drawable.ic_audio_icon);
                                }
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onError(HttpException e) {
                                if (playIv != null) {
                                    playIv.setVisibility(View.VISIBLE);
                                    playIv.setImageResource(R.drawable.ic_audio_icon);
                                }
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onFinish() {

                            }
                        });
            } else {
                // ug cache hit behaves like the zh one: the spinner is hidden, the icon is shown
                // and the stored URL is played.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (playIv != null) {
                    playIv.setVisibility(View.VISIBLE);
                }
                leesAudioPlayer.play(audioUrl);
            }
        }
    }

    /**
     * Toggles the item layout rotation between 0 and 180 degrees.
     */
    private void refreshRotationLyt() {
        // A two-state toggle: each call flips current_rotation and applies the matching angle to
        // itemLyt.
        if (current_rotation == ROTATION_UG) {
            current_rotation = ROTATION_ZH;
            // ROTATION_ZH shows the item layout unrotated.
            itemLyt.setRotation(0);
        } else {
            current_rotation = ROTATION_UG;
            // ROTATION_UG turns the whole item layout upside down.
            itemLyt.setRotation(180);
        }
    }

    /**
     * Releases the player and the wave view and cancels recognition, so no callback keeps using
     * them after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released here, after super.onDestroy. Any posted runnable that later calls play on it
        // would run after release.
        leesAudioPlayer.release();
        if (waveLineView != null) {
            waveLineView.release();
        }
        // asrHelper is created in initView, so this assumes initView has run.
        asrHelper.cancel();
    }

    @Override
    public void onPause() {
        // The wave view's rendering is paused with the fragment and resumed in onResume.
        super.onPause();
        waveLineView.pauseRender();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the rendering paused in onPause.
        waveLineView.resumeRender();
    }

    /**
     * Factory that attaches an empty argument Bundle; the fragment reads no arguments.
     */
    public static DialogueFragment newInstance() {

        // Left empty: no values are put into the Bundle.
        Bundle args = new Bundle();

        DialogueFragment fragment = new DialogueFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Forwards visibility changes to the hosting activity through its onFragmentInvisible
        // hook.
        _mActivity.onFragmentInvisible();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Counterpart of onSupportInvisible: it tells the hosting activity the fragment is visible
        // again.
        _mActivity.onFragmentVisible();
    }
}
