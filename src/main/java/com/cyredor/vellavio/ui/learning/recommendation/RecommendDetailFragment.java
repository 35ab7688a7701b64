/*
 * Shows the detail page for one Chinese word or phrase: its paraphrase, one header cell per
 * character with pinyin, example sentences collapsed to three, and a grid of related words.
 * initView builds the adapters and player callbacks, then request() runs a chain of network calls:
 * a word check picks either a dictionary lookup or a translation plus pinyin lookup, and both
 * paths end in requestList(), which loads sentences and then related words. requestText is the
 * current word and keys every request, cache entry, collection call and evaluation. playIv and
 * progressBar are repointed to whichever icon is playing, and audioType tells the shared player
 * callbacks which views to update.
 */
package com.cyredor.vellavio.ui.learning.recommendation;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ExampleAdapter;
import app.adapter.HeaderContentAdapter;
import app.adapter.IntelligentAdapter;
import app.network.FastJsonUtils;
import app.network.XutilsHttpClient;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.DictionaryStatusBean;
import com.cyredor.vellavio.bean.RecommendDetailData;
import com.cyredor.vellavio.dialog.VoiceWaveDialog;
import com.cyredor.vellavio.ui.home.TranslationApi;
import com.cyredor.vellavio.ui.user.collection.CollectionModel;
import com.cyredor.vellavio.utils.AppConfig;
import com.cyredor.vellavio.utils.AudioPlayer;
import com.cyredor.vellavio.utils.AudioView;
import com.cyredor.vellavio.utils.CacheManager;
import com.cyredor.vellavio.utils.CenterLayoutManager;
import com.cyredor.vellavio.utils.ClickThrottle;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.OralEvaluationUtils;
import com.cyredor.vellavio.utils.common.CommonUtils;
import com.cyredor.vellavio.view.UIText;
import com.tencent.taisdk.TAIOralEvaluationRet;

import com.cyredor.vellavio.event.EventMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import com.cyredor.vellavio.language.LocaleUtils;

import com.cyredor.vellavio.listener.HttpCallback;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import com.cyredor.vellavio.receiver.NetworkState;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import org.greenrobot.eventbus.EventBus;

public class RecommendDetailFragment extends BaseFragment {
    /**
     * Created in initView and used only to delete a collected word. Adding a word goes through
     * TranslationApi instead.
     */
    private CollectionModel collectionModel;
    @ViewInject(R.id.headerKeysLyt)
    LinearLayout headerKeysLyt;
    @ViewInject(R.id.headerView)
    RecyclerView headerView;  //头部拼音列表
    @ViewInject(R.id.intelligentList)
    RecyclerView intelligentList; //智能推荐列表
    @ViewInject(R.id.intelligentLyt)
    LinearLayout intelligentLyt;

    /**
     * The expand/collapse toggle for example sentences. requestList shows it only when there are
     * more than three sentences.
     */
    @ViewInject(R.id.moreLyt)
    LinearLayout moreLyt;
    @ViewInject(R.id.moreIv)
    ImageView moreIv;
    @ViewInject(R.id.moreTv)
    TextView moreTv;
    @ViewInject(R.id.egContentList)
    RecyclerView egContentList;
    /**
     * Shows the heat value, taken first from the fragment argument and later from whichever
     * related word was tapped.
     */
    @ViewInject(R.id.heatTv)
    TextView heatTv;
    @ViewInject(R.id.paraphraseLyt)
    LinearLayout paraphraseLyt;
    /**
     * Press-and-hold control that drives recording. The x position at release decides whether the
     * resulting score is shown.
     */
    @ViewInject(R.id.audioLyt)
    AudioView audioLyt; //选词录音
    @ViewInject(R.id.paraphraseTv)
    UIText paraphraseTv;
    @ViewInject(R.id.collectionIv)
    ImageView collectionIv;
    /**
     * Holds the evaluation score. It is made visible in place of audioIv and hidden again when
     * another related word is picked.
     */
    @ViewInject(R.id.assessTv)
    TextView assessTv;

    @ViewInject(R.id.egTitleLyt)
    LinearLayout egTitleLyt;
    /**
     * Plays the user's own recording. The player callbacks swap its icon whenever audioType is not
     * "otherPlay".
     */
    @ViewInject(R.id.userPlayTv)
    ImageView userPlayTv;
    @ViewInject(R.id.audioIv)
    ImageView audioIv;
    /**
     * Taken from playIv when playback starts and stopped by the other player callbacks. It stays
     * null until the first playback.
     */
    private GifDrawable gifDrawable; // GIF 图片播放
    /**
     * Not injected. It is reassigned to the icon of the item being played: the playGifIv lookup on
     * a word click, or ugIv/zhIv in an example row. The player callbacks change whichever view it
     * points to at that moment, and every use checks it for null.
     */
    private GifImageView playIv;
    /**
     * Repointed together with playIv and used the same way. It is shown while a TTS URL is being
     * fetched and hidden when audio plays or fails.
     */
    private ProgressBar progressBar;
    /**
     * Created on the first long press and then reused for every later recording.
     */
    private VoiceWaveDialog audioDialog;

    private ExampleAdapter recommendEgListAdapter;
    private IntelligentAdapter recommendIntelligentListAdapter;
    private HeaderContentAdapter recommendHeaderListAdapter;

    /**
     * A single player shared by word audio, example audio and the user's recording. Callers stop
     * it before starting new audio so that only one icon animates.
     */
    private AudioPlayer leesAudioPlayer;
    /**
     * Set to "otherPlay" by onRequestAudio and to "userPlay" by the user-recording click. Any
     * other value, including the initial empty string, sends the callbacks to userPlayTv.
     */
    private String audioType = "";
    /**
     * Assigned in initView only after the first request() has been started. onRequestAudio reads
     * it without a null check.
     */
    private CacheManager aCache;
    /**
     * Packs the data object as a Serializable under "detailData". initView reads it back and loads
     * the page only when it is non-null.
     */
    public static RecommendDetailFragment newInstance(RecommendDetailData detailData) {
        Bundle bundle = new Bundle();
        RecommendDetailFragment recommendDetailDataFragment = new RecommendDetailFragment();
        bundle.putSerializable("detailData", detailData);// 传递对象;
        recommendDetailDataFragment.setArguments(bundle);
        return recommendDetailDataFragment;
    }

    /**
     * Set only by successful add or delete responses in this class and reset to false whenever a
     * new related word is picked. Nothing here reads the state from the server.
     */
    private boolean isCollection;
    /**
     * True while all example sentences are listed. False while only the first three are shown.
     */
    private boolean isMoRe;
    /**
     * Comes from the arguments and is then filled in by the responses: paraphrase, pinyin,
     * sentences, related words and the user's recording path.
     */
    RecommendDetailData detailData;
    /**
     * The word currently shown. Recording is skipped while it is empty.
     */
    private String requestText = "";

    /**
     * Plays text-to-speech for text. The cache key is the text plus "/zh.mp3" or "/ug.mp3", and
     * the cached value is the audio URL, not the audio itself. For example, "你好" with isZh true
     * looks up "你好/zh.mp3". On a hit it plays at once; on a miss it shows the spinner, hides the
     * icon and fetches the URL first.
     */
    private void onRequestAudio(String text, boolean isZh) {
        // Set before any playback so that the player callbacks animate playIv rather than
        // userPlayTv.
        audioType = "otherPlay";
        if (isZh) {
            String zhAudioUrl = aCache.get(text + "/zh.mp3");
            if (zhAudioUrl == null) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.invalidate();
                }
                if (playIv != null) {
                    playIv.setVisibility(View.GONE);
                }
                // The Chinese TTS reply is JSON whose data.url field holds the audio address.
                TranslationApi.getInstance().ttsZh(text, new HttpCallback() {
                    @Override
                    public void onHttpError(HttpException ex) {
                        // The spinner replaced the icon, so both failure paths restore the icon as
                        // a placeholder and hide the spinner.
                        if (null != playIv) {
                            playIv.setVisibility(View.VISIBLE);
                            playIv.setImageResource(R.mipmap.placeholder);
                        }
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNoNetwork() {
                        if (null != playIv) {
                            playIv.setVisibility(View.VISIBLE);
                            playIv.setImageResource(R.mipmap.placeholder);
                        }
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        // Guards against the response arriving after the fragment has left. Its
                        // views, cache and player would then be used on a page that is gone.
                        if (isAdded() && !isDetached()) {
                            try {
                                JSONObject object = new JSONObject(result);
                                JSONObject jsonObject = object.getJSONObject("data");
                                String audioUrl = jsonObject.getString("url");
                                aCache.put(text + "/zh.mp3", audioUrl, 60 * 60 * 24);//缓存1天
                                // Every "https" in the URL is replaced by "http" before playing.
                                // The cache keeps the URL as received, and the cache-hit branch
                                // applies the same replacement.
                                leesAudioPlayer.play(audioUrl.replace("https", "http"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
            } else {
                // A cache hit needs no request, so the icon is shown right away and the player
                // callbacks take over.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (playIv != null) {
                    playIv.setVisibility(View.VISIBLE);
                }
                leesAudioPlayer.play(zhAudioUrl.replace("https", "http"));
            }
        } else {
            String ugAudioUrl = aCache.get(text + "/ug.mp3");
            if (ugAudioUrl == null) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                if (playIv != null) {
                    playIv.setVisibility(View.GONE);
                }
                // The response body is not parsed. On success the playable URL is rebuilt from
                // ttsUrl plus the URL-encoded text, and that encoded URL is what gets cached.
                XutilsHttpClient.getInstance().requestTts(AppConfig.ttsUrl + text, null, new XutilsHttpClient.RequestCallback() {
                    @Override
                    public void onNoNetwork() {
                        if (null != playIv) {
                            playIv.setVisibility(View.VISIBLE);
                            playIv.setImageResource(R.mipmap.placeholder);
                        }
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onHttpError(HttpException ex) {
                        if (null != playIv) {
                            playIv.setVisibility(View.VISIBLE);
                            playIv.setImageResource(R.mipmap.placeholder);
                        }
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onSuccess2(String result) {
                        if (isAdded() && !isDetached()) {
                            try {
                                // UTF-8 form encoding, so a space in text becomes "+" and each
                                // non-ASCII character becomes %-escaped bytes. A later cache hit
                                // plays this encoded URL directly.
                                String encodeString = URLEncoder.encode(text, "utf-8");
                                String audioUrl = AppConfig.ttsUrl + encodeString;
                                leesAudioPlayer.play(audioUrl);
                                aCache.put(text + "/ug.mp3", audioUrl, 60 * 60 * 24);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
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
                leesAudioPlayer.play(ugAudioUrl);
            }
        }

    }

    /**
     * The x position of the last release. onResult drops the score when it is negative.
     */
    private float audioFloat = 0;

    @Event({R.id.backLyt, R.id.moreLyt, R.id.playIv, R.id.userPlayTv, R.id.collectionIv})
    private void onclick(View view) {
        switch (view.getId()) {
            case R.id.backLyt:  //返回
                pop();
                break;
            case R.id.playIv:  //单词发音
                // Resets the previously active icon, which may sit in an example row, before
                // playIv is repointed. This keeps a stale icon from staying in its spinner or
                // animated state.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (playIv != null) {
                    playIv.setVisibility(View.VISIBLE);
                    playIv.setImageResource(R.mipmap.voice);
                }
                leesAudioPlayer.stop();
                // Searches inside the clicked view for playGifIv. If it is not found, the field
                // becomes null and the callbacks' null checks skip the icon.
                playIv = view.findViewById(R.id.playGifIv);
                progressBar = view.findViewById(R.id.progressBar);
                // Word playback always uses the Chinese path, whatever language the page came
                // from.
                onRequestAudio(requestText, true);
                break;
            case R.id.collectionIv: //收藏
                // The add call sends the paraphrase, so nothing can be collected until a lookup
                // has filled it in.
                if (detailData == null || detailData.getParaphrase_value() == null) {
                    return;
                }
                if (!isCollection) {
                    // Sends requestText with the paraphrase cut by
                    // GeneralUtils.truncateAtPunctuation. The flag and icon change only in the
                    // response.
                    TranslationApi.getInstance().addWord(requestText, GeneralUtils.truncateAtPunctuation(detailData.getParaphrase_value()), new HttpCallback() {
                        @Override
                        public void onNoNetwork() {
                        }

                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onSuccess(String result) {
                            if (isAdded() && !isDetached()) {
                                // State, icon and the broadcast event 1524 change only when
                                // isSuccessCode returns true. Otherwise a toast is shown and
                                // isCollection is left as it was.
                                if (GeneralUtils.isSuccessCode(result)) {
                                    isCollection = true;
                                    collectionIv.setImageResource(R.mipmap.collect3__);
                                    EventBus.getDefault().post(new EventMessage<>(1524));
                                } else {
                                    showToast(getResources().getString(R.string.collect4));
                                }
                            }
                        }

                        @Override
                        public void onHttpError(HttpException ex) {
                            showToast(getResources().getString(R.string.collect_failed1));
                        }
                    });
                } else {
                    // Deletion is keyed on requestText alone. On success it mirrors the add branch
                    // with the opposite icon and the same event.
                    collectionModel.deleteCollection(requestText, new HttpCallback() {
                        @Override
                        public void onNoNetwork() {

                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onSuccess(String result) {
                            if (isAdded() && !isDetached()) {
                                if (GeneralUtils.isSuccessCode(result)) {
                                    isCollection = false;
                                    collectionIv.setImageResource(R.mipmap.collect2__);
                                    EventBus.getDefault().post(new EventMessage<>(1524));
                                } else {
                                    showToast(getResources().getString(R.string.collect_failed1));
                                }
                            }
                        }

                        @Override
                        public void onHttpError(HttpException ex) {
                            showToast(getResources().getString(R.string.collect_failed1));
                        }
                    });
                }
                break;
            case R.id.userPlayTv:  //播放用户录音
                // Makes the player callbacks swap userPlayTv's icons instead of playIv's.
                audioType = "userPlay";
                // onStopped fills this with the local recording path, and picking another related
                // word clears it. Until then a toast is shown instead.
                if (detailData != null && detailData.getUserAudioUrl() != null) {
                    leesAudioPlayer.play(detailData.getUserAudioUrl());
                } else {
                    showToast(getResources().getString(R.string.t8));
                }
                break;

            case R.id.moreLyt: { //查看更多
                // Stops playback first, because the rows that playIv may point to are about to be
                // replaced.
                leesAudioPlayer.stop();
                // The sentences exist only after requestList has parsed them. Before that the
                // toggle does nothing.
                if (detailData == null || detailData.getEgDataLists() == null) {
                    return;
                }
                // With ten sentences, expanding lists all ten and collapsing goes back to indices
                // 0 to 2, the same cut requestList makes.
                if (!isMoRe) {
                    moreIv.setRotation(180);
                    moreTv.setText("收起");
                    isMoRe = true;
                    recommendEgListAdapter.replaceData(detailData.getEgDataLists());

                } else {
                    moreTv.setText("查看更多");
                    moreIv.setRotation(0);
                    isMoRe = false;
                    recommendEgListAdapter.replaceData(detailData.getEgDataLists().subList(0, 3));
                }
                break;
            }

        }
    }

    /**
     * Entry point for loading a word. It shows the loading dialog and resets the collapsed state,
     * then branches on the check result. The dictionary or translation path fills in the
     * paraphrase and header, and both paths call requestList. Later terminal callbacks hide the
     * dialog.
     */
    private void request() {
        showLoadingDialog();
        isMoRe = false;
        TranslationApi.getInstance().checkWord(requestText, "ch", new HttpCallback() {
            @Override
            public void onNoNetwork() {
                hideLoadingDialog();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt yields 0 when status is missing, so only an explicit 1 selects the
                    // dictionary path. Every other value goes to translation.
                    int status = jsonObject.optInt("status");
                    if (status == 1) {
                        String url = CommonUtils.geturl(_mActivity, 4);
                        TranslationApi.getInstance().requestVersioned(url, requestText, "ch", "1.0", new HttpCallback() {
                            @Override
                            public void onNoNetwork() {
                                hideLoadingDialog();
                            }

                            @Override
                            public void onFinish() {
                                hideLoadingDialog();
                            }

                            @Override
                            public void onSuccess(String result) {
                                if (isAdded() && !isDetached()) {
                                    DictionaryStatusBean bean = FastJsonUtils.getInstance().parseObject(result, DictionaryStatusBean.class);
                                    // The reply carries its payload in three fields that
                                    // CommonUtils.decode turns into a string. That string is then
                                    // parsed as a JSON array of dictionary entries.
                                    String decodeString = CommonUtils.decode(_mActivity, bean.getData().getKey_index(), bean.getData().getKey_text(), bean.getData().getText());
                                    try {
                                        JSONArray array = new JSONArray(decodeString);
                                        if (array.length() > 0) {
                                            for (int j = 0; j < array.length(); j++) {
                                                JSONObject object = array.getJSONObject(j);
                                                JSONObject data = object.getJSONObject("data");
                                                // Only entries whose dict_flag is "dict_main" are
                                                // used. Each one overwrites the paraphrase and
                                                // header, so the last matching entry wins.
                                                if (object.getString("dict_flag").contentEquals("dict_main")) {
                                                    String paraphrase = data.getString("uyghur");
                                                    detailData.setParaphrase_value(paraphrase);
                                                    paraphraseLyt.setVisibility(View.VISIBLE);
                                                    paraphraseTv.setText(detailData.getParaphrase_value());
                                                    recommendHeaderListAdapter.getData().clear();
                                                    List<RecommendDetailData.HeaderContent> headerContents = new ArrayList<>();
                                                    String pinyins = data.getString("pinyin");
                                                    detailData.setPinyin(pinyins);
                                                    // The pinyin is split on single spaces, and the i-th
                                                    // syllable is paired with the i-th character of
                                                    // requestText. For example, "ni hao" with "你好" gives
                                                    // the cells (ni, 你) and (hao, 好). The pairing needs
                                                    // at least as many characters as syllables.
                                                    for (int i = 0; i < pinyins.split(" ").length; i++) {
                                                        RecommendDetailData.HeaderContent content = new RecommendDetailData.HeaderContent();
                                                        content.setPinyin(pinyins.split(" ")[i]);
                                                        content.setZh(requestText.charAt(i) + "");
                                                        headerContents.add(content);
                                                    }
                                                    recommendHeaderListAdapter.replaceData(headerContents);
                                                    headerKeysLyt.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Sits outside the inner try, so sentences still load when the
                                    // decoded array fails to parse or has no main entry.
                                    requestList();
                                }

                            }

                            @Override
                            public void onHttpError(HttpException ex) {
                            }
                        });
                    } else {
                        // Translation path: data.result becomes the paraphrase. The header then
                        // comes from a separate pinyin service, using getUnionId and getOpenId
                        // from the base class.
                        TranslationApi.getInstance().translateUgToZh(requestText, getUnionId(), getOpenId(), new HttpCallback() {
                            @Override
                            public void onNoNetwork() {
                                hideLoadingDialog();
                            }

                            @Override
                            public void onFinish() {
                                hideLoadingDialog();
                            }

                            @Override
                            public void onSuccess(String result) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    JSONObject dataObject = jsonObject.getJSONObject("data");
                                    String fanti = dataObject.getString("result");
                                    detailData.setParaphrase_value(fanti);
                                    paraphraseLyt.setVisibility(View.VISIBLE);
                                    paraphraseTv.setText(detailData.getParaphrase_value());
                                    TranslationApi.getInstance().chineseToPinyin(requestText, new HttpCallback() {
                                        @Override
                                        public void onNoNetwork() {

                                        }

                                        @Override
                                        public void onFinish() {

                                        }

                                        @Override
                                        public void onSuccess(String resultPinyin) {
                                            if (isAdded() && !isDetached()) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject(resultPinyin);
                                                    List<String> pinyins = new ArrayList<>();
                                                    List<RecommendDetailData.HeaderContent> contents = new ArrayList<>();
                                                    // Each element pairs a character "ch" with "pn", an
                                                    // array of arrays, and only pn[0][0] is used. For
                                                    // example, {"ch":"好","pn":[["hǎo"]]} gives the cell
                                                    // (hǎo, 好).
                                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                                    for (int j = 0; j < jsonArray.length(); j++) {
                                                        JSONArray array = jsonArray.getJSONObject(j).getJSONArray("pn");
                                                        String pinyin = array.getJSONArray(0).getString(0);
                                                        RecommendDetailData.HeaderContent content = new RecommendDetailData.HeaderContent();
                                                        content.setPinyin(pinyin);
                                                        content.setZh(jsonArray.getJSONObject(j).getString("ch") + "");
                                                        contents.add(content);
                                                        pinyins.add(pinyin);
                                                    }
                                                    // Joined with single spaces so the stored pinyin has
                                                    // the same form as on the dictionary path.
                                                    String allPinyin = GeneralUtils.joinWithSeparator(pinyins, " ");
                                                    detailData.setPinyin(allPinyin);
                                                    recommendHeaderListAdapter.replaceData(contents);
                                                    headerKeysLyt.setVisibility(View.VISIBLE);
                                                    // On this path sentences load only after the pinyin
                                                    // reply parses. If the pinyin call fails, the
                                                    // sentence list is not requested.
                                                    requestList();
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onHttpError(HttpException ex) {

                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onHttpError(HttpException ex) {
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onHttpError(HttpException ex) {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Loads example sentences, then related words, with requestText placed raw in both paths. The
     * words request starts only after the sentence reply has parsed. The onFinish of each request
     * hides the loading dialog.
     */
    private void requestList() {
        XutilsHttpClient.getInstance().requestGet("https://rec.edu.dictapp.example/get_related_sentence/" + requestText + "/10", null, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onNoNetwork() {
                hideLoadingDialog();
            }

            @Override
            public void onSuccess2(String result) {
                if (isAdded() && !isDetached()) {
                    try {
                        // Each element must have "py", "ug" and "zh". A missing field throws,
                        // which abandons the whole list and skips the related-words request.
                        JSONArray array = new JSONArray(result);
                        List<RecommendDetailData.EgDataList> egDataLists = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            RecommendDetailData.EgDataList sqData = new RecommendDetailData.EgDataList();
                            sqData.setPinyin(object.getString("py"));
                            sqData.setUg(object.getString("ug"));
                            sqData.setZh(object.getString("zh"));
                            egDataLists.add(sqData);
                        }
                        detailData.setEgDataLists(egDataLists);

                        // Three or fewer sentences are all shown and the toggle is hidden. For
                        // example, five sentences show rows 0 to 2 and a toggle reset to its
                        // collapsed text and rotation.
                        if (detailData.getEgDataLists().size() <= 3) {
                            recommendEgListAdapter.replaceData(detailData.getEgDataLists());
                            moreLyt.setVisibility(View.GONE);
                        } else {
                            moreTv.setText("查看更多");
                            moreIv.setRotation(0);
                            moreLyt.setVisibility(View.VISIBLE);
                            recommendEgListAdapter.replaceData(detailData.getEgDataLists().subList(0, 3));
                        }
                        recommendEgListAdapter.setKeyword(requestText);
                        // Clears any row selection left over from the previous word.
                        recommendEgListAdapter.setSelectedPosition(-1);
                        egTitleLyt.setVisibility(View.VISIBLE);
                        XutilsHttpClient.getInstance().requestGet("https://rec.edu.dictapp.example/get_related_words/" + requestText + "/8", null, new XutilsHttpClient.RequestCallback() {
                            @Override
                            public void onNoNetwork() {
                                hideLoadingDialog();
                            }

                            @Override
                            public void onSuccess2(String result) {
                                if (isAdded() && !isDetached()) {
                                    try {
                                        JSONArray array = new JSONArray(result);
                                        List<RecommendDetailData.Intelligent> intelligents = new ArrayList<>();
                                        // An empty reply leaves the previous related words and the
                                        // grid's visibility as they were.
                                        if (array.length() > 0) {
                                            for (int j = 0; j < array.length(); j++) {
                                                RecommendDetailData.Intelligent intelligent = new RecommendDetailData.Intelligent();
                                                // Each entry is a space-separated string. The first
                                                // token becomes the word and the second is parsed as
                                                // its heat, so "学习 120" gives the word 学习 with heat
                                                // 120.
                                                for (int i = 0; i < array.getString(j).split(" ").length; i++) {
                                                    intelligent.setZh(array.getString(j).split(" ")[0]);
                                                    intelligent.setHeat(Integer.parseInt(array.getString(j).split(" ")[1]));
                                                }
                                                intelligents.add(intelligent);
                                            }
                                            detailData.setIntelligentList(intelligents);
                                            recommendIntelligentListAdapter.replaceData(detailData.getIntelligentList());
                                            intelligentLyt.setVisibility(View.VISIBLE);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onFinish() {
                                hideLoadingDialog();
                            }

                            @Override
                            public void onHttpError(HttpException ex) {
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFinish() {
                hideLoadingDialog();
            }

            @Override
            public void onHttpError(HttpException ex) {
            }
        });
    }

    /**
     * Builds the three lists and registers the player and recording callbacks. Only then does it
     * read the argument and start request(), whose responses fill those adapters.
     */
    @Override
    public void initView() {
        setTitle("skin:detail:text");
        headerView.setLayoutManager(new CenterLayoutManager(_mActivity, LinearLayoutManager.HORIZONTAL, false));
        headerView.setNestedScrollingEnabled(false);
        recommendHeaderListAdapter = new HeaderContentAdapter();
        headerView.setAdapter(recommendHeaderListAdapter);
        recommendHeaderListAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter holder, @NonNull View view, final int position) {
                try {
                    // Encodes the tapped character as UTF-8 into the GIF file name. initGIFDialog
                    // from the base class receives that address with the mode "write".
                    String encodeString = URLEncoder.encode(recommendHeaderListAdapter.getData().get(position).getZh(), "utf-8");
                    String audioUrl = "https://oss.edu.dictapp.example/chinese_speel/" + encodeString + ".gif";
                    initGIFDialog("write", audioUrl);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        collectionModel = new CollectionModel();
        //例句列表
        egContentList.setLayoutManager(new LinearLayoutManager(_mActivity));
        egContentList.setNestedScrollingEnabled(false);
        recommendEgListAdapter = new ExampleAdapter();
        egContentList.setAdapter(recommendEgListAdapter);
        recommendEgListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> holder, @NonNull View view, final int position) {
                // Tapping a row only marks it as selected; playback starts from its child play
                // areas.
                recommendEgListAdapter.setSelectedPosition(position);
            }
        });
        recommendEgListAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, final int position) {
                // Puts the previously active icon back to idle before playIv is repointed to this
                // row.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (playIv != null) {
                    playIv.setVisibility(View.VISIBLE);
                    playIv.setImageResource(R.mipmap.voice);
                }
                leesAudioPlayer.stop();
                recommendEgListAdapter.setSelectedPosition(position);
                switch (view.getId()) {
                    case R.id.ugPlayLyt:
                        // The view lookup and request run after this click handler returns.
                        // getViewByPosition returns null for a row that is not attached, and the
                        // null checks then skip the icon.
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                playIv = (GifImageView) recommendEgListAdapter.getViewByPosition(position, R.id.ugIv);
                                progressBar = (ProgressBar) recommendEgListAdapter.getViewByPosition(position, R.id.ugProgressBar);
                                // position comes from the click, and the emptiness check guards
                                // against the list being cleared before the posted task runs.
                                if (!recommendEgListAdapter.getData().isEmpty()) {
                                    onRequestAudio(recommendEgListAdapter.getData().get(position).getUg(), false);
                                }
                            }
                        });

                        break;
                    case R.id.zhPlayLyt:
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                playIv = (GifImageView) recommendEgListAdapter.getViewByPosition(position, R.id.zhIv);
                                progressBar = (ProgressBar) recommendEgListAdapter.getViewByPosition(position, R.id.zhProgressBar);
                                if (!recommendEgListAdapter.getData().isEmpty()) {
                                    onRequestAudio(recommendEgListAdapter.getData().get(position).getZh(), true);
                                }
                            }
                        });
                        break;
                }


            }
        });
        leesAudioPlayer = new AudioPlayer();
        // Each handler below is tied to one player status code. The handler for 1 starts the GIF
        // on playIv or sets userPlayTv's playing icon, 4 resets the icons, 9 shows the placeholder
        // and 3 restores the idle icon.
        leesAudioPlayer.registerCallback(1, new AudioPlayer.StateCallback() {
            @Override
            public void onStateChanged(AudioPlayer player, int status, @Nullable Object playingTag) {

                if (audioType.equals("otherPlay")) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if (playIv != null) {
                        playIv.setVisibility(View.VISIBLE);
                        playIv.setImageResource(R.mipmap.play_anim);
                        // The drawable is read after setting the animated resource, so gifDrawable
                        // always belongs to the current playIv.
                        gifDrawable = (GifDrawable) playIv.getDrawable();
                        if (gifDrawable != null) {
                            gifDrawable.start();
                        }
                    }
                } else {
                    userPlayTv.setImageResource(R.mipmap.play_audio_);
                }
            }
        }).registerCallback(4, new AudioPlayer.StateCallback() {
            @Override
            public void onStateChanged(AudioPlayer player, int status, @Nullable Object playingTag) {

                if (audioType.equals("otherPlay")) {
                    if (gifDrawable != null && playIv != null) {
                        // Posted to playIv's queue. resetPlayIcon reads the fields when it runs,
                        // so it acts on whichever icon and drawable are current then.
                        playIv.post(() -> resetPlayIcon());
                    }
                } else {
                    userPlayTv.setImageResource(R.mipmap.play_);
                }
            }

            private void resetPlayIcon() {
                gifDrawable.stop();
                playIv.setImageResource(R.mipmap.voice);
            }
        }).registerCallback(9, new AudioPlayer.StateCallback() {
            @Override
            public void onStateChanged(AudioPlayer player, int status, @Nullable Object playingTag) {
                // Runs for both audio types. With a user recording playing, it changes only playIv
                // and progressBar, never userPlayTv.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (gifDrawable != null) {
                    gifDrawable.stop();
                }
                if (playIv != null) {
                    playIv.setVisibility(View.VISIBLE);
                    playIv.setImageResource(R.mipmap.placeholder);
                }
            }
        }).registerCallback(3, new AudioPlayer.StateCallback() {
            @Override
            public void onStateChanged(AudioPlayer player, int status, @Nullable Object playingTag) {
                if (gifDrawable != null) {
                    gifDrawable.stop();
                }
                if (playIv != null) {
                    playIv.setVisibility(View.VISIBLE);
                    playIv.setImageResource(R.mipmap.voice);
                }
            }
        });
        //智能推荐列表
        intelligentList.setLayoutManager(new GridLayoutManager(_mActivity, 4));
        intelligentList.setNestedScrollingEnabled(false);
        recommendIntelligentListAdapter = new IntelligentAdapter();
        intelligentList.setAdapter(recommendIntelligentListAdapter);
        recommendIntelligentListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> holder, @NonNull View view, final int position) {
                // Tapping the word already shown does nothing. Otherwise collection, score,
                // expansion, examples, playback and the user's recording are reset before
                // request() refills the page.
                if (!requestText.equals(recommendIntelligentListAdapter.getData().get(position).getZh())) {
                    requestText = recommendIntelligentListAdapter.getData().get(position).getZh();
                    heatTv.setText(recommendIntelligentListAdapter.getData().get(position).getHeat() + "");
                    isCollection = false;
                    collectionIv.setImageResource(R.mipmap.collect2__);
                    audioIv.setVisibility(View.VISIBLE);
                    assessTv.setVisibility(View.INVISIBLE);
                    moreTv.setText("查看更多");
                    moreIv.setRotation(0);
                    isMoRe = false;
                    recommendEgListAdapter.getData().clear();
                    leesAudioPlayer.stop();
                    if (detailData != null) {
                        detailData.setUserAudioUrl(null);
                    }
                    request();
                }
            }
        });

        // Without arguments or data, the page stays empty and request() is never called.
        if (getArguments() != null) {
            detailData = (RecommendDetailData) getArguments().getSerializable("detailData");
            if (detailData != null) {
                heatTv.setText(detailData.getHeat() + "");
                requestText = detailData.getZhText();
                request();
            }
        }
        aCache = CacheManager.getInstance(_mActivity);
        // Press stops playback and starts recording. Movement swaps the dialog tip, with the
        // wording chosen by locale. Release and cancel both stop the recording and dismiss the
        // dialog.
        audioLyt.setAudioViewListener(new AudioView.AudioViewListener() {
            @Override
            public void onLongPress() {  // 按下时
                leesAudioPlayer.stop();
                requestPermissions();
            }

            @Override
            public void onMove(float curX) {  // 移动时
                // A negative x selects the error-styled tip; zero or positive selects the
                // success-styled one.
                if (curX < 0) {
                    if (LocaleUtils.isChineseLocale()) {
                        if (audioDialog != null) {
                            audioDialog.showError(AppConfig.uyghurReleaseTip);
                        }
                    } else {
                        if (audioDialog != null) {
                            audioDialog.showError(AppConfig.releaseCancelTip);
                        }
                    }
                } else {
                    if (LocaleUtils.isChineseLocale()) {
                        if (audioDialog != null) {
                            audioDialog.showSuccess(AppConfig.uyghurSlideTip);
                        }
                    } else {
                        if (audioDialog != null) {
                            audioDialog.showSuccess(AppConfig.slideUpCancelTip);
                        }
                    }
                }
            }

            @Override
            public void onRelease(float curX) {  // 松开情况
                stopRecord();
                if (audioDialog != null) {
                    audioDialog.stopAndDismiss();
                }
                // onResult reads this value, so a release at a negative x discards the score
                // instead of showing it.
                audioFloat = curX;
            }

            @Override
            public void onCancel() {  //取消录音
                if (audioDialog != null) {
                    audioDialog.stopAndDismiss();
                }
                stopRecord();
            }

        });
        taiOralEvaluationUtils = new OralEvaluationUtils();
        taiOralEvaluationUtils.setCallback(new OralEvaluationUtils.OralEvaluationListener() {

            @Override
            public void onStart() {
                showToast(getResources().getString(R.string.getlocal5));
            }

            @Override
            public void onVolume(int volume) {
                if (audioDialog != null) {
                    audioDialog.updateVolume(volume);
                }
            }

            @Override
            public void onError(String errorMsg) {
                // The dialog opened here is closed by onResult or onFinalError.
                showLoadingDialog();
            }

            @Override
            public void onResult(TAIOralEvaluationRet result) {
                hideLoadingDialog();
                // The loading dialog is hidden first, so a discarded result still clears it.
                if (audioFloat < 0) {
                    return;
                }
                // GeneralUtils.roundToOneDecimal rounds the suggested score before it replaces the
                // microphone icon.
                assessTv.setText(GeneralUtils.roundToOneDecimal(result.suggestedScore) + "");
                audioIv.setVisibility(View.INVISIBLE);
                assessTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinalError(String errorMsg) {
                hideLoadingDialog();
            }

            @Override
            public void onRecordStart(String path) {

            }

            @Override
            public void onStopped(String path) {
                // The local path of the finished recording becomes the user-audio URL, so
                // userPlayTv replays the latest attempt.
                if (detailData != null) {
                    detailData.setUserAudioUrl(path);
                    userPlayTv.setImageResource(R.mipmap.play_);
                }

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private OralEvaluationUtils taiOralEvaluationUtils;


    private void requestPermissions() {
        starAudioDialog();
    }

    /**
     * ClickThrottle.isFastClick drops presses that come too close together. Otherwise the dialog
     * is shown with its locale-specific tip and recording starts.
     */
    private void starAudioDialog() {
        if (!ClickThrottle.isFastClick()) {
            if (audioDialog == null) {
                audioDialog = new VoiceWaveDialog(_mActivity);
            }
            audioDialog.showDialog();
            if (LocaleUtils.isChineseLocale()) {
                audioDialog.showSuccess(AppConfig.uyghurSlideTip);
            } else {
                audioDialog.showSuccess(AppConfig.slideUpCancelTip);
            }
            startRecordAudio();
        }
    }

    private void startRecordAudio() {
        // With an empty requestText the dialog still opens, but no evaluation starts.
        if (!requestText.isEmpty()) {
            taiOralEvaluationUtils.startEvaluation(requestText, 2);
        }
    }

    private void stopRecord() {
        taiOralEvaluationUtils.stopEvaluation();
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_recommend_detail;
    }

@Override
public void onNetConnected(NetworkState networkState) {

}

@Override
public void onNetDisconnected() {

}

/**
 * Releases the player and evaluator. The null checks cover a fragment destroyed before initView
 * created them.
 */
@Override
public void onDestroy() {
    super.onDestroy();
    if (leesAudioPlayer != null) {
        leesAudioPlayer.release();
    }
    if (taiOralEvaluationUtils != null) {
        taiOralEvaluationUtils.release();
    }
}
}
