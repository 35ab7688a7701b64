/*
 * Shows one idiom's detail page: its characters with pinyin, a Uyghur rendering and a list of
 * usage examples, fetched by level and id from a JSON endpoint. The fragment receives a list of
 * idioms and a starting index, loads the current one after its enter animation, and the top arrows
 * move through the list with wrap-around. Audio for the idiom and for each example comes from
 * text-to-speech URLs cached per text. These are played through one shared AudioPlayer whose state
 * listeners update whichever play icon, progress bar and GIF are held in the playIv, progressBar
 * and gifDrawable fields at that moment. A long press on the record area starts a pronunciation
 * evaluation against the joined characters and shows the score, unless the reported release
 * position was negative.
 */
package com.cyredor.vellavio.ui.learning.idiom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.IdiomData;
import com.cyredor.vellavio.bean.IdiomDetailData;
import com.cyredor.vellavio.dialog.VoiceWaveDialog;
import com.cyredor.vellavio.ui.home.TranslationApi;
import com.cyredor.vellavio.utils.AppConstants;
import com.cyredor.vellavio.utils.AudioPlayer;
import com.cyredor.vellavio.utils.AudioView;
import com.cyredor.vellavio.utils.CacheManager;
import com.cyredor.vellavio.utils.ClickThrottle;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.OralEvaluationUtils;
import com.cyredor.vellavio.view.UIText;
import com.tencent.taisdk.TAIOralEvaluationRet;

import app.adapter.IdiomExampleAdapter;
import app.network.FastJsonUtils;
import app.network.XutilsHttpClient;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import com.cyredor.vellavio.listener.HttpCallback;
import com.cyredor.vellavio.receiver.NetworkState;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import com.cyredor.vellavio.language.LocaleUtils;

public class IdiomDetailFragment extends BaseFragment {
    @ViewInject(R.id.assess_tv)
    TextView assessTv;
    @ViewInject(R.id.audio_iv)
    ImageView audioIv;
    @ViewInject(R.id.audio_lyt)
    AudioView audioLyt;
    @ViewInject(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * Starts as the header's play indicator, but together with progressBar it is reassigned to the
     * views of whichever play button was pressed last, so every player callback updates that
     * button.
     */
    @ViewInject(R.id.paly_iv)
    GifImageView playIv;
    @ViewInject(R.id.content_list)
    RecyclerView contentList;
    @ViewInject(R.id.ug_content_tv)
    UIText ugContentTv;
    @ViewInject(R.id.zh_one_tv)
    TextView zhOneTv;
    @ViewInject(R.id.zh_two_tv)
    TextView zhTwoTv;
    @ViewInject(R.id.zh_three_tv)
    TextView zhThreeTv;
    @ViewInject(R.id.zh_four_tv)
    TextView zhFourTv;
    @ViewInject(R.id.pinyin_one_tv)
    TextView pinyinOneTv;
    @ViewInject(R.id.pinyin_two_tv)
    TextView pinyinTwoTv;
    @ViewInject(R.id.pinyin_three_tv)
    TextView pinyinThreeTv;
    @ViewInject(R.id.pinyin_four_tv)
    TextView pinyinFourTv;
    /**
     * Created on the first long press and reused afterwards; the evaluation and swipe callbacks
     * skip it while it is null.
     */
    private VoiceWaveDialog audioDialog;
    /**
     * Last release position reported by the record area; onResult drops the score while it is
     * negative. It starts at 0, so a result that arrives before any release is shown.
     */
    private float audioFloat = 0.0f;
    /**
     * Replaced on every non-empty detail response, and becomes null when parsing fails; click and
     * startRecordAudio do nothing while it is null.
     */
    private IdiomDetailData idiomDetailData;
    private AudioPlayer leesAudioPlayer;
    private IdiomExampleAdapter idiomDetailListAdapter;
    /**
     * Animation taken from playIv when playback starts; it is stopped when playback ends or fails,
     * or when another sound is chosen.
     */
    private GifDrawable gifDrawable;
    /**
     * Maps a text plus the suffix '/zh.mp3' or '/ug.mp3' to the audio URL for that text.
     */
    private CacheManager aCache;
    private OralEvaluationUtils taiOralEvaluationUtils;
    /**
     * Idiom list and current position passed in through newInstance; the arrow buttons keep
     * itemIndex between 0 and size-1.
     */
    private List<IdiomData.DataListBean> pagelist;
    private int itemIndex;

    @Event(value = {R.id.top_iv, R.id.play_iv, R.id.top_next_iv}, type = View.OnClickListener.class)
    private void click(View view) {
        // Both guards make every button, navigation included, do nothing until the first detail
        // response has been parsed.
        if (idiomDetailData == null) return;
        if (pagelist == null) return;
        switch (view.getId()) {
            // Resets whichever indicator was last active, which may belong to an example row, to
            // the idle play icon before the header button takes over.
            case R.id.play_iv:
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (gifDrawable != null) {
                    gifDrawable.stop();
                }
                if (playIv != null) {
                    playIv.setVisibility(View.VISIBLE);
                    playIv.setImageResource(R.drawable.icon_audio_play);
                }
                // Looks up the indicators inside the clicked view and stores them in the shared
                // fields, so the player listeners animate this button from now on.
                playIv = view.findViewById(R.id.paly_iv);
                progressBar = view.findViewById(R.id.progressBar);
                // Plays the joined characters set in request through the Chinese speech branch.
                onAudioZh(idiomDetailData.getChineseContent(), true);
                break;
            case R.id.top_iv:
                if (pagelist != null) {
                    // Steps back with wrap-around: with 5 items, index 0 becomes 4.
                    if (itemIndex > 0) {
                        itemIndex = itemIndex - 1;
                    } else {
                        itemIndex = pagelist.size() - 1;
                    }
                    // Stops the current idiom's sound and brings back the microphone icon in place
                    // of any previous score before the next idiom loads.
                    leesAudioPlayer.stop();
                    audioIv.setVisibility(View.VISIBLE);
                    assessTv.setVisibility(View.INVISIBLE);
                    request(pagelist.get(itemIndex).getLevel(), pagelist.get(itemIndex).getId());
                }
                break;
            case R.id.top_next_iv:
                if (pagelist != null) {
                    // Steps forward with wrap-around: with 5 items, index 4 becomes 0.
                    if (itemIndex < pagelist.size() - 1) {
                        itemIndex = itemIndex + 1;
                    } else {
                        itemIndex = 0;
                    }
                    leesAudioPlayer.stop();
                    audioIv.setVisibility(View.VISIBLE);
                    assessTv.setVisibility(View.INVISIBLE);
                    request(pagelist.get(itemIndex).getLevel(), pagelist.get(itemIndex).getId());
                }
                break;
        }
    }

    private View headerView() {
        // Inflated with contentList as the parent but not attached to it, so the header gets the
        // list's layout params and the adapter attaches it.
        return LayoutInflater.from(_mActivity).inflate(R.layout.header_item_idiom_detail, contentList, false);
    }

    /**
     * The list is stored as Serializable and initView casts it back to ArrayList, so callers must
     * pass an ArrayList.
     */
    public static IdiomDetailFragment newInstance(List<IdiomData.DataListBean> pagelist, int itemIndex) {
        Bundle args = new Bundle();
        args.putSerializable("datalist", (Serializable) pagelist);
        args.putInt("itemIndex", itemIndex);
        IdiomDetailFragment fragment = new IdiomDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Resolves an audio URL for text and plays it: isZh true uses the Chinese speech API, false
     * the Uyghur speech URL. A URL cached by an earlier call is played at once; otherwise the
     * progress bar replaces the play icon until a player or error callback restores it.
     */
    private void onAudioZh(String text, boolean isZh) {
        // Stopping first means a new tap cuts off the previous sound, even when the text turns out
        // to be empty.
        leesAudioPlayer.stop();
        if (idiomDetailData == null || text == null || text.isEmpty()) return;
        if (isZh) {
            // For the text 'abc' the cache key is 'abc/zh.mp3'.
            String zh = aCache.get(text + "/zh.mp3");
            if (zh == null) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                if (playIv != null) {
                    playIv.setVisibility(View.GONE);
                }
                TranslationApi.getInstance().ttsZh(text, new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Skips playback once the fragment is no longer attached, because the
                        // response can arrive after the user has left.
                        if (isAdded() && !isDetached()) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // Expects a body shaped like {"data":{"url":...}}; a missing field
                                // ends in the catch block and nothing is played.
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                String url = jsonObject1.getString("url");
                                // Stores the URL with a lifetime argument of 60*60*24 = 86400, so
                                // later taps on the same text skip the request.
                                aCache.put(text + "/zh.mp3", url, 60 * 60 * 24);
                                leesAudioPlayer.play(url.replace("https", "http"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(HttpException ex) {
                        if (playIv != null) {
                            playIv.setVisibility(View.VISIBLE);
                            playIv.setImageResource(R.drawable.audio_error);
                        }
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNoNetwork() {
                        if (playIv != null) {
                            playIv.setVisibility(View.VISIBLE);
                            playIv.setImageResource(R.drawable.audio_error);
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
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (playIv != null) {
                    playIv.setVisibility(View.VISIBLE);
                }
                leesAudioPlayer.play(zh.replace("https", "http"));
            }
        } else {
            // Same cache scheme, with the '/ug.mp3' suffix.
            String zh = aCache.get(text + "/ug.mp3");
            if (zh == null) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                if (playIv != null) {
                    playIv.setVisibility(View.GONE);
                }
                // The raw text is appended and the response body is not used. On success the
                // player is given the same endpoint with the text URL-encoded, where for example a
                // space becomes '+'.
                XutilsHttpClient.getInstance().get(AppConstants.ttsUrl + text, null, new XutilsHttpClient.RequestCallback() {
                    @Override
                    public void onSuccess2(String response) {
                        if (isAdded() && !isDetached()) {
                            try {
                                String text2 = URLEncoder.encode(text, "utf-8");
                                String path = AppConstants.ttsUrl + text2;
                                if (leesAudioPlayer != null) {
                                    leesAudioPlayer.play(path);
                                }
                                // The encoded path is cached rather than the response, so later
                                // taps go straight to the player.
                                aCache.put(text + "/ug.mp3", path, 60 * 60 * 24);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onNoNetwork() {
                        if (playIv != null) {
                            playIv.setVisibility(View.VISIBLE);
                            playIv.setImageResource(R.drawable.audio_error);
                        }
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onHttpError(HttpException ex) {
                        if (playIv != null) {
                            playIv.setVisibility(View.VISIBLE);
                            playIv.setImageResource(R.drawable.audio_error);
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
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (playIv != null) {
                    playIv.setVisibility(View.VISIBLE);
                }
                if (leesAudioPlayer != null) {
                    // The cached Uyghur path is played exactly as stored.
                    leesAudioPlayer.play(zh);
                }
            }
        }
    }

    /**
     * Fetches the detail for one idiom and fills the header views and the example list; nothing on
     * screen changes until a non-empty response arrives.
     */
    private void request(String level, int id) {
        // Hidden again in onFinish.
        showLoadingDialog();
        try {
            // Request body: {"unionid": ..., "result": {"level": level, "id": id}}.
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("unionid", getUnionId());
            JSONObject data = new JSONObject();
            data.put("level", level);
            data.put("id", id);
            jsonObject1.put("result", data);
            XutilsHttpClient.getInstance().postJson("https://ext.edu.example/api_get_idiom_word_detail_info.action", jsonObject1.toString(), new XutilsHttpClient.RequestCallback() {
                @Override
                public void onSuccess2(String response) {
                    // A response for a fragment that is no longer on screen is dropped before any
                    // view is touched.
                    if (!isAdded() || isDetached()) return;
                    if (response != null && !response.isEmpty()) {
                        // The payload goes through GeneralUtils.decodeDictionaryData before it is
                        // parsed as JSON.
                        String resp = GeneralUtils.decodeDictionaryData(_mActivity, response);
                        idiomDetailData = FastJsonUtils.getInstance().parseObject(resp, IdiomDetailData.class);
                        if (idiomDetailData != null) {
                            // Fills four fixed character slots from indexes 0 to 3 of the list.
                            if (idiomDetailData.getChinese() != null && !idiomDetailData.getChinese().isEmpty()) {
                                if (idiomDetailData.getChinese().get(0) != null) {
                                    zhOneTv.setText(idiomDetailData.getChinese().get(0));
                                }
                                if (idiomDetailData.getChinese().get(1) != null) {
                                    zhTwoTv.setText(idiomDetailData.getChinese().get(1));
                                }
                                if (idiomDetailData.getChinese().get(2) != null) {
                                    zhThreeTv.setText(idiomDetailData.getChinese().get(2));
                                }
                                if (idiomDetailData.getChinese().get(3) != null) {
                                    zhFourTv.setText(idiomDetailData.getChinese().get(3));
                                }
                                // The joined characters become chineseContent, which the play
                                // button, the example keyword and the evaluation reference text
                                // all read.
                                idiomDetailData.setChineseContent(GeneralUtils.joinStrings(idiomDetailData.getChinese()));
                            }
                            // The pinyin slots are filled from indexes 0 to 3 in the same way.
                            if (idiomDetailData.getPinyin() != null && !idiomDetailData.getPinyin().isEmpty()) {
                                if (idiomDetailData.getPinyin().get(0) != null) {
                                    pinyinOneTv.setText(idiomDetailData.getPinyin().get(0));
                                }
                                if (idiomDetailData.getPinyin().get(1) != null) {
                                    pinyinTwoTv.setText(idiomDetailData.getPinyin().get(1));
                                }
                                if (idiomDetailData.getPinyin().get(2) != null) {
                                    pinyinThreeTv.setText(idiomDetailData.getPinyin().get(2));
                                }
                                if (idiomDetailData.getPinyin().get(3) != null) {
                                    pinyinFourTv.setText(idiomDetailData.getPinyin().get(3));
                                }
                            }

                            if (idiomDetailData.getUyghur() != null) {
                                ugContentTv.setText(idiomDetailData.getUyghur());
                            }

                            if (idiomDetailData.getChineseContent() != null) {
                                // The adapter is given the trimmed joined text as its keyword.
                                idiomDetailListAdapter.setKeyword(idiomDetailData.getChineseContent().trim());
                            }
                            // Examples replace the whole list; the header view stays.
                            idiomDetailListAdapter.setList(idiomDetailData.getExample());
                        }
                    }
                }

                // No-network and HTTP errors leave the views as they were.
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
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        // Loads the idiom at itemIndex; it runs from onEnterAnimationEnd, after initView has read
        // the arguments.
        super.initData();
        if (pagelist != null) {
            request(pagelist.get(itemIndex).getLevel(), pagelist.get(itemIndex).getId());
        }
    }

    @Override
    public void initView() {
        setTitle("skin:detail:text");
        contentList.setLayoutManager(new LinearLayoutManager(_mActivity));
        contentList.setNestedScrollingEnabled(false);
        idiomDetailListAdapter = new IdiomExampleAdapter();
        idiomDetailListAdapter.addHeaderView(headerView());
        contentList.setAdapter(idiomDetailListAdapter);
        // initData depends on pagelist and itemIndex being set here.
        if (getArguments() != null) {
            pagelist = (ArrayList<IdiomData.DataListBean>) getArguments().getSerializable("datalist");
            itemIndex = getArguments().getInt("itemIndex");
        }
        leesAudioPlayer = new AudioPlayer();
        aCache = CacheManager.getInstance(_mActivity);
        // Listeners are keyed by the player state codes 1, 4, 9 and 3, and each one updates only
        // the indicator held in the shared fields at that moment.
        leesAudioPlayer.registerListener(1, new AudioPlayer.AudioPlayerListener() {
            @Override
            public void onStateChanged(AudioPlayer player, int newState, @Nullable Object msg) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                if (playIv != null) {
                    playIv.setVisibility(View.VISIBLE);
                    playIv.setImageResource(R.drawable.audio_linear);
                    // The audio_linear drawable is cast to GifDrawable and started, so the button
                    // animates during playback.
                    gifDrawable = (GifDrawable) playIv.getDrawable();
                    if (gifDrawable != null) {
                        gifDrawable.start();
                    }
                }
            }
        }).registerListener(4, new AudioPlayer.AudioPlayerListener() {
            @Override
            public void onStateChanged(AudioPlayer player, int newState, @Nullable Object msg) {
                if (gifDrawable != null && playIv != null) {
                    // Posted through playIv, so the stop and the icon reset run on the view's UI
                    // thread.
                    playIv.post(() -> {
                        gifDrawable.stop();
                        playIv.setImageResource(R.drawable.icon_audio_play);
                    });
                }
            }
        }).registerListener(9, new AudioPlayer.AudioPlayerListener() {
            @Override
            public void onStateChanged(AudioPlayer player, int newState, @Nullable Object msg) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (gifDrawable != null) {
                    gifDrawable.stop();
                }

                //播放失败
                if (playIv != null) {
                    playIv.setVisibility(View.VISIBLE);
                    playIv.setImageResource(R.drawable.audio_error);
                }
            }
        }).registerListener(3, new AudioPlayer.AudioPlayerListener() {
            @Override
            public void onStateChanged(AudioPlayer player, int newState, @Nullable Object msg) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                if (gifDrawable != null) {
                    gifDrawable.stop();
                }
                if (playIv != null) {
                    playIv.setVisibility(View.VISIBLE);
                    playIv.setImageResource(R.drawable.icon_audio_play);
                }
            }
        });

        // Each example row passes in its own indicators. The previously active indicator is reset
        // first, then the row's views take over the shared fields so that player callbacks animate
        // that row.
        idiomDetailListAdapter.setListener(new IdiomExampleAdapter.OnAudioClickListener() {
            @Override
            public void onAudioClick(ProgressBar progressBar, GifImageView playIv, int position, boolean isZh) {
                leesAudioPlayer.stop();
                if (IdiomDetailFragment.this.progressBar != null) {
                    IdiomDetailFragment.this.progressBar.setVisibility(View.GONE);
                }

                if (gifDrawable != null) {
                    gifDrawable.stop();
                }
                if (IdiomDetailFragment.this.playIv != null) {
                    IdiomDetailFragment.this.playIv.setVisibility(View.VISIBLE);
                    IdiomDetailFragment.this.playIv.setImageResource(R.drawable.icon_audio_play);
                }
                if (progressBar != null) {
                    IdiomDetailFragment.this.progressBar = progressBar;
                }
                if (playIv != null) {
                    IdiomDetailFragment.this.playIv = playIv;
                }
                // position indexes the example list, and isZh picks the Chinese or the Uyghur
                // sentence.
                if (idiomDetailData == null || idiomDetailData.getExample() == null) return;
                if (isZh) {
                    onAudioZh(idiomDetailData.getExample().get(position).getChExample(), true);
                } else {
                    onAudioZh(idiomDetailData.getExample().get(position).getUgExample(), false);
                }
            }
        });

        // Evaluation results arrive through this callback; onResult writes the score into
        // assessTv.
        taiOralEvaluationUtils = new OralEvaluationUtils();
        taiOralEvaluationUtils.setCallback(new OralEvaluationUtils.OralEvaluationListener() {
            @Override
            public void onStart() {
                showToast(getResources().getString(R.string.pronunciation_evaluation_start));
            }

            @Override
            public void onRecordStart(String text) {

            }

            @Override
            public void onVolume(int volume) {
                if (audioDialog != null) {
                    audioDialog.updateVolume(volume);
                }
            }

            @Override
            public void onStopped(String text) {

            }

            @Override
            public void onError(String error) {
                // A non-final error shows the loading dialog, which stays until onResult or
                // onFinalError hides it.
                showLoadingDialog();
            }

            @Override
            public void onResult(TAIOralEvaluationRet ret) {
                hideLoadingDialog();
                // The score is dropped when the release position was negative, the same case for
                // which onMove shows the cancel tip.
                if (audioFloat < 0) {
                    return;
                }
                // suggestedScore is rounded to one decimal, so 87.46 becomes 87.5. It is shown in
                // place of the microphone icon until the user moves to another idiom.
                assessTv.setText(String.valueOf(GeneralUtils.roundToOneDecimal(ret.suggestedScore)));
                audioIv.setVisibility(View.INVISIBLE);
                assessTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFinalError(String error) {
                hideLoadingDialog();
            }
        });

        audioLyt.setAudioViewListener(new AudioView.AudioViewListener() {
            @Override
            public void onLongPress() {
                // A long press opens the dialog and starts the evaluation.
                requestPermissions();
            }

            @Override
            public void onMove(float y1) {
                // A negative y switches the dialog to the release-to-cancel tip, otherwise to the
                // slide-up tip, in Uyghur or in the default wording.
                if (y1 < 0) {
                    if (LocaleUtils.isUyghur()) {
                        if (audioDialog != null) {
                            audioDialog.showError(AppConstants.uyghurReleaseTip);
                        }
                    } else {
                        if (audioDialog != null) {
                            audioDialog.showError(AppConstants.releaseCancelTip);
                        }
                    }
                } else {
                    if (LocaleUtils.isUyghur()) {
                        if (audioDialog != null) {
                            audioDialog.showSuccess(AppConstants.uyghurSlideTip);
                        }
                    } else {
                        if (audioDialog != null) {
                            audioDialog.showSuccess(AppConstants.slideUpCancelTip);
                        }
                    }
                }
            }

            @Override
            public void onRelease(float y1) {
                // Recording stops and the dialog closes before y1 is stored for onResult to check.
                stopRecord();
                if (audioDialog != null) {
                    audioDialog.stopAndDismiss();
                }
                //4.根据上滑距离判断是否取消录音
                audioFloat = y1;
            }

            @Override
            public void onCancel() {
                // Unlike onRelease, this leaves audioFloat unchanged.
                if (audioDialog != null) {
                    audioDialog.stopAndDismiss();
                }
                stopRecord();
            }
        });
    }

    private void requestPermissions() {
        starAudioDialog();
    }

    private void starAudioDialog() {
        // Runs only when ClickThrottle.isFastClick returns false, so a press that the throttle
        // rejects opens no dialog and starts no recording.
        if (!ClickThrottle.isFastClick()) {
            if (audioDialog == null) {
                audioDialog = new VoiceWaveDialog(_mActivity);
            }
            // The dialog is shown and set to the slide-up tip before recording starts, so the
            // volume callbacks have a dialog to update.
            audioDialog.showDialog();
            if (LocaleUtils.isUyghur()) {
                audioDialog.showSuccess(AppConstants.uyghurSlideTip);
            } else {
                audioDialog.showSuccess(AppConstants.slideUpCancelTip);
            }
            startRecordAudio();
        }
    }

    private void startRecordAudio() {
        if (idiomDetailData != null && idiomDetailData.getChineseContent() != null) {
            // The reference text is the joined characters; no evaluation starts while no detail
            // has been loaded.
            taiOralEvaluationUtils.startEvaluation(idiomDetailData.getChineseContent(), 2);
        }
    }

    private void stopRecord() {
        taiOralEvaluationUtils.stopEvaluation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player and the evaluator that were created in initView.
        if (leesAudioPlayer != null) {
            leesAudioPlayer.release();
        }
        if (taiOralEvaluationUtils != null) {
            taiOralEvaluationUtils.release();
        }
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // Data loading waits until the enter animation ends.
        initData();
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_idiom_detail;
    }

    @Override
    public void onNetConnected(NetworkState networkType) {

    }

    @Override
    public void onNetDisconnected() {

    }
}
