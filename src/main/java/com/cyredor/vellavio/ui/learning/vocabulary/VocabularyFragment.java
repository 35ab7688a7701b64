/*
 * Shows one category of vocabulary, picked by the "type" argument, as a paged list. A row of level
 * or department chips along the top chooses which part to show. Each response is decoded, parsed
 * and turned into rows that pair each Chinese character with its pinyin. Every row can play the
 * word through text-to-speech, record and score the user's pronunciation, replay that recording,
 * and add or remove the word from the collection. Row clicks store that row's child views in
 * fields, and the audio player and evaluation callbacks later drive those same fields. A draggable
 * floating button remembers where it was left, opens the exam screen, and hides while the list
 * scrolls.
 */
package com.cyredor.vellavio.ui.learning.vocabulary;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.adapter.VocabularyContentAdapter;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.VocabularyBean;
import com.cyredor.vellavio.bean.VocabularyListData;
import com.cyredor.vellavio.ui.home.TranslationApi;
import com.cyredor.vellavio.ui.user.collection.CollectionModel;
import com.cyredor.vellavio.utils.AudioPlayer;
import com.cyredor.vellavio.utils.CacheManager;
import com.cyredor.vellavio.utils.CenterLayoutManager;
import com.cyredor.vellavio.utils.ClickThrottle;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.OralEvaluationUtils;
import com.cyredor.vellavio.utils.ScreenUtils;
import com.cyredor.vellavio.view.VocabularyFloatView;
import com.cyredor.vellavio.view.Wave.WaveLineView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.tencent.taisdk.TAIOralEvaluationRet;

import app.adapter.ColoredLabelAdapter;
import app.adapter.SelectableStringAdapter;

import app.network.FastJsonUtils;
import app.network.XutilsHttpClient;

import com.cyredor.vellavio.receiver.NetworkState;

import com.cyredor.vellavio.event.EventMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.cyredor.vellavio.listener.HttpCallback;

import com.cyredor.vellavio.utils.Statistics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;

/**
 * 词汇页面
 */
public class VocabularyFragment extends BaseFragment {
    /**
     * Values for the "type" argument; the type is appended to the list request path. Of these,
     * only MEDICAL is tested in this class, where it switches to the department chip list and its
     * default level.
     */
    public static final String HOMONYM = "homonym";
    public static final String ALIPAY = "alipay";
    public static final String MEDICAL = "medical";
    public static final String SIGNBOARD = "signboard";
    public static final String CAR = "car";
    public static final String GOODS = "goods";
    public static final String AAUTO = "aauto";
    public static final String SMS = "sms";
    public static final String WECHAT = "wechat";
    public static final String IOS = "ios";
    public static final String ANDROID = "android";
    public static final String TIKTOK = "tiktok";
    /**
     * Set from the arguments in initView; stays "" if none were given.
     */
    private String type = "";
    private VocabularyContentAdapter vocabularyContentAdapter;
    private ColoredLabelAdapter vocabularyLevelAdapter;//级别
    @ViewInject(R.id.vocabulary_content_list)
    RecyclerView vocabularyContentList;
    @ViewInject(R.id.level_list)
    RecyclerView levelList;
    /**
     * Current level or department name, sent as the "level" request parameter and passed to the
     * exam screen; initView sets its starting value by type.
     */
    private String level;
    /**
     * Zero-based page number; 0 means the next response replaces the list instead of appending to
     * it.
     */
    private int page = 0;
    private OralEvaluationUtils taiOralEvaluationUtils;
    /**
     * Position of the row last clicked, used by the recording callbacks; -1 until the first click.
     */
    private int itemPosition = -1;
    /**
     * These row views belong to the row last clicked and are replaced on every child click. Any of
     * them can be null when the row's view isn't bound, which is why every callback checks them.
     */
    private TextView assessTv;
    private ImageView audioIv;
    private LottieAnimationView playLV;
    private AudioPlayer leesAudioPlayer;
    private CollectionModel collectionModel;
    private ImageView userPlayIv;
    private RelativeLayout audioLyt;
    private LinearLayout lottieLyt;
    private ImageView playIv;
    private WaveLineView waveLineView;
    private CacheManager aCache;
    private LinearLayout centerLyt;
    @ViewInject(R.id.total_vocabulary_count_tv)
    TextView totalVocabularyCountTv;
    @ViewInject(R.id.complete_count_tv)
    TextView completeCountTv;
    @ViewInject(R.id.total_count)
    TextView totalCount;
    //悬浮按钮
    @ViewInject(R.id.float_view)
    VocabularyFloatView floatView;
    @ViewInject(R.id.refresh_layout)
    private SmartRefreshLayout refreshLayout;
    /**
     * 0 when the user's own recording is playing, 1 for text-to-speech; the player callbacks use
     * it to choose which row views to update.
     */
    private int playType;
    @ViewInject(R.id.medical_list)
    RecyclerView medicalList;
    @ViewInject(R.id.btm_lyt)
    RelativeLayout btmLyt;
    /**
     * Chip list used only for the medical type, in place of vocabularyLevelAdapter.
     */
    private SelectableStringAdapter vocabularyMedicalAdapter;//医疗科室

    /**
     * Creates the fragment with its category type and its title text. initView reads both back
     * from the arguments.
     */
    public static VocabularyFragment newInstance(String type, String text) {
        Bundle bundle = new Bundle();
        VocabularyFragment fragment = new VocabularyFragment();
        bundle.putString("type", type);
        bundle.putString("tag_text", text);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.base_loadmore_mainbody;
    }

    @Override
    public void onNetConnected(NetworkState networkState) {

    }

    @Override
    public void onNetDisconnected() {

    }

    /**
     * The button starts GONE and only appears through showRun after a scroll settles, so it stays
     * hidden until the list has been scrolled once.
     */
    private void initFloatView() {
        floatView.setVisibility(View.GONE);
        // Default x puts the button 56dp from the right edge: on a 1080-pixel-wide screen at
        // density 3 that is 1080 - 168 = 912.
        float x = (float) sharedPreferencesHelper.get("vocabulary_x"
                , (float) getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(56));
        // Default y is half the screen height plus 100dp, e.g. 2400 / 2 + 300 = 1500 at density 3.
        float y = (float) sharedPreferencesHelper.get("vocabulary_y",
                (float) getResources().getDisplayMetrics().heightPixels / 2 + DensityUtil.dip2px(100));
        floatView.setX(x);
        floatView.setY(y);
        // The top and bottom margins include the status bar height and limit how far the button
        // can be dragged vertically.
        floatView.setMarginTop(DensityUtil.dip2px(140) + ScreenUtils.getStatusBarHeight(_mActivity));
        floatView.setMarginBottom(ScreenUtils.getStatusBarHeight(_mActivity) + DensityUtil.dip2px(42));
        // Each drag change is saved straight away, so the next time the screen opens it uses the
        // saved position instead of the defaults.
        floatView.setXyListener(new VocabularyFloatView.XyChangeListener() {
            @Override
            public void onYChanged(float y) {
                sharedPreferencesHelper.put("vocabulary_y", y);
            }

            @Override
            public void onXChanged(float x) {
                sharedPreferencesHelper.put("vocabulary_x", x);
            }
        });


        // Opens the exam for the level and type selected at the moment of the click.
        floatView.setOnClickListener(v -> {
            startIntent(VocabularyExamFragment.newInstance(level,type));
        });
    }

    private boolean isShowMedical() {
        return type.equals(MEDICAL);
    }

    /**
     * Sends the first request. It runs from onEnterAnimationEnd, after initView has created the
     * adapters that the response fills.
     */
    @Override
    public void initData() {
        super.initData();
        request();
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        initData();
    }

    /**
     * Fetches one page of 30 words for the current type and level. It fills the level chips once,
     * updates the counters, and either replaces the list (page 0) or appends to it. An empty page
     * turns load-more off.
     */
    private void request() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("level", level);
        params.put("page_size", 30);
        params.put("page_num", page);
        XutilsHttpClient.getInstance().get("https://edu.example/vocabulary/get-list/" + type, params, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onNoNetwork() {
                // With no network the loading dialog is hidden here, because this path doesn't
                // rely on onFinish.
                networkData();
                hideLoadingDialog();
            }

            @Override
            public void onError(HttpException ex) {
                errorData();
            }

            @Override
            public void onSuccess(String s) {





                try {
                    // The body is decoded before it is parsed; an empty body or an empty decoded
                    // result goes to errorData.
                    if (!s.isEmpty()) {
                        String number = GeneralUtils.decodeDictionaryData(_mActivity, s);
                        if (number != null && !number.isEmpty()) {
                            VocabularyBean vocabularyBean = FastJsonUtils.getInstance().parseObject(number, VocabularyBean.class);
                            if (vocabularyBean != null) {
                                // The chips are filled only while the adapter is empty, so loading
                                // more pages or switching levels keeps the chip list and its
                                // selected position.
                                if (vocabularyBean.getHead() != null && vocabularyBean.getHead().getLevelList() != null && !vocabularyBean.getHead().getLevelList().isEmpty()) {
                                    if (isShowMedical()){
                                        if (vocabularyMedicalAdapter.getData().isEmpty()){
                                            vocabularyMedicalAdapter.setList(vocabularyBean.getHead().getLevelList());
                                        }
                                    }else{
                                        if (vocabularyLevelAdapter.getData().isEmpty()){
                                            vocabularyLevelAdapter.setList(vocabularyBean.getHead().getLevelList());
                                        }
                                    }



                                }
                                // The three counters are refreshed from the head on every parsed
                                // response, including load-more pages.
                                totalCount.setText(vocabularyBean.getHead().getCurrentLevelCount() + "");
                                completeCountTv.setText(vocabularyBean.getHead().getStudyCount() + "");
                                totalVocabularyCountTv.setText(vocabularyBean.getHead().getTotal() + "");

                                if (vocabularyBean.getDataList() != null) {
                                    if (!vocabularyBean.getDataList().isEmpty()) {
                                        // When page is 0 (first load, level change or exam-return
                                        // reload), the old rows are cleared before the new ones
                                        // are added.
                                        if (page <= 0) {
                                            vocabularyContentAdapter.getData().clear();
                                        }
                                        // One builder is shared by all entries. It joins an
                                        // entry's Chinese characters into zhTTS and is cleared
                                        // after each entry.
                                        StringBuilder builder = new StringBuilder();
                                        for (int i = 0; i < vocabularyBean.getDataList().size(); i++) {
                                            VocabularyListData vocabularyListData = new VocabularyListData();
                                            vocabularyListData.setUyghur(vocabularyBean.getDataList().get(i).getUyghur());
                                            if (vocabularyBean.getDataList().get(i).getExplain() != null){
                                                vocabularyListData.setExplain(vocabularyBean.getDataList().get(i).getExplain());
                                            }
                                            vocabularyListData.setId(vocabularyBean.getDataList().get(i).getId());
                                            List<VocabularyListData.PINYIN> data = new ArrayList<>();
                                            // The loop runs over the pinyin list and indexes the
                                            // Chinese list in step with it, so pinyin j pairs with
                                            // character j.
                                            for (int j = 0; j < vocabularyBean.getDataList().get(i).getPinyin().size(); j++) {
                                                VocabularyListData.PINYIN pinyin = new VocabularyListData.PINYIN();
                                                pinyin.setChinese(vocabularyBean.getDataList().get(i).getChinese().get(j));
                                                pinyin.setPinyin(vocabularyBean.getDataList().get(i).getPinyin().get(j));
                                                builder.append(vocabularyBean.getDataList().get(i).getChinese().get(j));
                                                data.add(pinyin);
                                            }
                                            // zhTTS, the joined characters, is the text used for
                                            // speech, evaluation, the wave timeout and collection
                                            // calls. For characters A, B, C it is "ABC".
                                            vocabularyListData.setZhTTS(builder.toString());
                                            vocabularyListData.setCollection(vocabularyBean.getDataList().get(i).getIsCollect() == 1);
                                            vocabularyListData.setLearn_status(vocabularyBean.getDataList().get(i).getLearnStatus());
                                            // Clearing the builder must come after setZhTTS;
                                            // otherwise the next entry's text would begin with
                                            // this one's characters.
                                            builder.delete(0, builder.length());
                                            vocabularyListData.setPinyins(data);
                                            vocabularyContentAdapter.addData(vocabularyListData);
                                        }
                                    } else {
                                        // An empty page means there is nothing more to load, so
                                        // load-more is turned off and the footer view is shown.
                                        refreshLayout.post(() -> refreshLayout.setEnableLoadMore(false));
                                        isAdapterFooterEmptyView(vocabularyContentAdapter);
                                    }
                                }

                                // Replaces the loading state that initView shows.
                                showContent();
                            }
                        } else {
                            errorData();
                        }

                    } else {
                        errorData();
                    }
                } catch (IndexOutOfBoundsException e) {
                    // An index error while pairing pinyin with characters ends processing of this
                    // response; any rows already added stay.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinish() {
                // Runs when the request finishes, so both the dialog and the load-more footer
                // animation are cleared.
                hideLoadingDialog();
                refreshLayout.finishLoadMore();
            }
        });

    }

    /**
     * Plays the word through text-to-speech. It uses a cached audio URL if there is one and asks
     * TranslationApi for one otherwise. The loading dialog shown here is hidden by the player's
     * state callbacks 1 or 9, or by a failure.
     */
    private void zhTtsAPI(String zhTTS) {
        showLoadingDialog();
        // The cache key is the word plus "/zh.mp3", so each distinct text has its own entry.
        String url = aCache.getString(zhTTS + "/zh.mp3");
        if (url == null) {
            TranslationApi.getInstance().ttsZh(zhTTS, new HttpCallback() {
                @Override
                public void onSuccess(String s) {
                    // The response is used only while the fragment is still attached, because it
                    // touches resources and the player.
                    if (isAdded() && !isDetached()) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String url = jsonObject.getJSONObject("data").optString("url");
                            // The URL is stored before playing, with 86400 passed as the cache
                            // lifetime argument, so repeat plays skip the request.
                            aCache.put(zhTTS + "/zh.mp3", url, 24 * 3600);
                            // The scheme text is rewritten before playback, on both the fresh and
                            // the cached path, so each play uses the same form of the URL.
                            String newUrl = url.replace("https", "http");
                            leesAudioPlayer.play(newUrl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideLoadingDialog();
                        }
                    }
                }

                @Override
                public void onError(HttpException e) {
                    hideLoadingDialog();
                }

                @Override
                public void onCancelled() {

                }

                @Override
                public void onFinish() {

                }
            });
        } else {
            String newUrl = url.replace("https", "http");
            leesAudioPlayer.play(newUrl);
        }
    }


    /**
     * Redraws every row so it picks up the new language.
     */
    @Override
    protected void getChangeLang() {
        super.getChangeLang();
        if (vocabularyContentAdapter != null) {
            vocabularyContentAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Reads the arguments, chooses which chip list to show and its default level, then builds the
     * lists, the evaluation and audio callbacks, the float button and the scroll listener.
     */
    @Override
    public void initView() {
        showLoading();
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
        // The title comes from the "tag_text" argument given to newInstance.
        setTitle(getArguments().getString("tag_text"));

        // The medical type shows the department list in the bottom layout and hides the level
        // chips; every other type does the opposite and starts at level "1".
        if (isShowMedical()){
            level = "器械";
            btmLyt.setVisibility(View.VISIBLE);
            levelList.setVisibility(View.GONE);
        }else{
            level = "1";
            levelList.setVisibility(View.VISIBLE);
            btmLyt.setVisibility(View.GONE);
        }

        CenterLayoutManager layoutManager = new CenterLayoutManager(_mActivity, RecyclerView.HORIZONTAL, false);
        //层级title
        medicalList.setLayoutManager(layoutManager);
        vocabularyMedicalAdapter = new SelectableStringAdapter();
        medicalList.setAdapter(vocabularyMedicalAdapter);
        vocabularyMedicalAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int i) {
                // The highlight moves even when the same chip is tapped again; only a different
                // value reloads.
                vocabularyMedicalAdapter.setSelectedPosition(i);
                if (!level.equals(vocabularyMedicalAdapter.getData().get(i))) {
                    level = vocabularyMedicalAdapter.getData().get(i);
                    showLoadingDialog();
                    // A level change starts again from page 0 and row 0. It removes the footer,
                    // reloads, scrolls to the top and turns load-more back on, because an earlier
                    // empty page may have turned it off.
                    page = 0;
                    itemPosition = 0;
                    vocabularyContentAdapter.removeAllFooterView();
                    request();
                    vocabularyContentList.scrollToPosition(0);
                    refreshLayout.setEnableLoadMore(true);
                    Statistics.getInstance().reset();
                }
            }
        });

//层级title
        levelList.setLayoutManager(new CenterLayoutManager(_mActivity, RecyclerView.HORIZONTAL, false));
        // Same flow as the medical list above, for the level chips used by every other type.
        vocabularyLevelAdapter = new ColoredLabelAdapter(_mActivity);
        levelList.setAdapter(vocabularyLevelAdapter);
        vocabularyLevelAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int i) {
                vocabularyLevelAdapter.setSelectedPosition(i);
                if (!level.equals(vocabularyLevelAdapter.getData().get(i))) {
                    level = vocabularyLevelAdapter.getData().get(i);
                    showLoadingDialog();
                    page = 0;
                    itemPosition = 0;
                    vocabularyContentAdapter.removeAllFooterView();
                    request();
                    vocabularyContentList.scrollToPosition(0);
                    refreshLayout.setEnableLoadMore(true);
                    Statistics.getInstance().reset();
                }
            }
        });

        vocabularyLevelAdapter.setOnItemChildLongClickListener(new OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int i) {
                return false;
            }
        });
        // Load-more asks for the next page; the footer is removed first so the appended rows don't
        // sit above an old footer.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshFootLayout) {
                page += 1;
                vocabularyContentAdapter.removeAllFooterView();
                request();
            }
        });
        Statistics.getInstance().getConfig().setEnabled(true);
        // Only load-more is used; pull-to-refresh is off.
        refreshLayout.setEnableRefresh(false);
        LinearLayoutManager manager = new LinearLayoutManager(_mActivity);
        vocabularyContentList.setLayoutManager(manager);
        vocabularyContentAdapter = new VocabularyContentAdapter();
        vocabularyContentList.setAdapter(vocabularyContentAdapter);
        //发音评估工具类
        taiOralEvaluationUtils = new OralEvaluationUtils();
        // Evaluation callbacks act on the view fields of the row last clicked.
        taiOralEvaluationUtils.setCallback(new OralEvaluationUtils.OralEvaluationListener() {
            @Override
            public void onReady() {
                if (audioIv != null) {
                    audioIv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onVolumeChanged(int volume) {
                if (waveLineView != null) {
                    // The raw volume is scaled by 120 for the wave, e.g. volume 5 becomes 600.
                    waveLineView.setVolume(volume * 120);
                }
            }

            @Override
            public void onRecordEnd(String s) {
                // When recording ends the wave is hidden and the centre layout comes back. The
                // loading dialog then stays up until onResult or onError hides it.
                if (waveLineView != null) {
                    waveLineView.stopAnim();
                    waveLineView.setVisibility(View.INVISIBLE);
                }
                if (centerLyt != null) {
                    centerLyt.setVisibility(View.VISIBLE);
                }
                showLoadingDialog();
            }

            @Override
            public void onResult(TAIOralEvaluationRet result) {
                hideLoadingDialog();
                if (assessTv != null) {
                    assessTv.setVisibility(View.VISIBLE);
                    // The score shown is the result's suggestedScore after
                    // GeneralUtils.roundToOneDecimal.
                    assessTv.setText(GeneralUtils.roundToOneDecimal(result.suggestedScore) + "");
                }
                if (audioIv != null) {
                    audioIv.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onRecordStart(String s) {
                //开始评分
                if (centerLyt != null) {
                    centerLyt.setVisibility(View.INVISIBLE);
                }
                if (waveLineView != null) {
                    waveLineView.setVisibility(View.VISIBLE);
                    waveLineView.setMoveSpeed(150);
                    waveLineView.startAnim();
                    // Recording is stopped automatically after one second per character of zhTTS,
                    // e.g. a three-character word gives 3000 ms.
                    long time = vocabularyContentAdapter.getData().get(itemPosition).getZhTTS().length() * 1000L;
                    waveLineView.postDelayed(() -> stopSafely(), time);
                }
            }

            @Override
            public void onRecordFile(String url) {
                // The bounds check covers itemPosition still being -1 and positions that no longer
                // exist after the list was reloaded.
                if (itemPosition >= 0 && itemPosition < vocabularyContentAdapter.getData().size()) {
                    vocabularyContentAdapter.getData().get(itemPosition).setYourPlayUrl(url);
                    if (userPlayIv != null) {
                        userPlayIv.setImageResource(R.mipmap.icon_play2);
                    }
                } else {
                    Log.e("VocabularyFragment", "Invalid item position: " + itemPosition);
                }
            }

            @Override
            public void onError(String msg) {
                hideLoadingDialog();
            }

            @Override
            public void onFinish() {

            }

            // Stops recording when the timeout posted on the wave view fires; the null check
            // covers the case where the utility is gone.
            private void stopSafely() {
                if (taiOralEvaluationUtils != null) {
                    taiOralEvaluationUtils.stopEvaluation();
                }
            }
        });
        vocabularyContentAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int i) {
                // Any earlier recording and playback are stopped before the view fields are
                // reassigned, so stop effects still reach the views that the earlier session was
                // using.
                if (taiOralEvaluationUtils != null) {
                    taiOralEvaluationUtils.stopEvaluation();
                }
                leesAudioPlayer.stop();
                itemPosition = i;
                // getViewByPosition returns null when the row has no bound view, which is why the
                // callbacks check every one of these fields.
                assessTv = (TextView) adapter.getViewByPosition(i, R.id.assess_tv);
                audioIv = (ImageView) adapter.getViewByPosition(i, R.id.audio_iv);
                playLV = (LottieAnimationView) adapter.getViewByPosition(i, R.id.play_lv);
                lottieLyt = (LinearLayout) adapter.getViewByPosition(i, R.id.lottie_lyt);
                userPlayIv = (ImageView) adapter.getViewByPosition(i, R.id.user_play_iv);
                audioLyt = (RelativeLayout) adapter.getViewByPosition(i, R.id.audio_lyt);
                playIv = (ImageView) adapter.getViewByPosition(i, R.id.play_iv);
                waveLineView = (WaveLineView) adapter.getViewByPosition(i, R.id.wave_line_view);//波浪
                centerLyt = (LinearLayout) adapter.getViewByPosition(i, R.id.center_lyt);
                // Replays the user's own recording if this row has one; otherwise a toast says
                // there is nothing to replay.
                if (view.getId() == R.id.user_play_iv) {
                    playType = 0;
                    if (vocabularyContentAdapter.getData().get(i).getYourPlayUrl() != null) {
                        leesAudioPlayer.play(vocabularyContentAdapter.getData().get(i).getYourPlayUrl());
                    } else {
                        showToast(getResources().getString(R.string.text_recorded_not_play_again));
                    }

                } else if (view.getId() == R.id.collect_iv) {
                    ImageView collectIv = view.findViewById(R.id.collect_iv);
                    // The collect toggle is throttled by CLICK_TIME. The row's isCollection flag
                    // decides whether to add (with zhTTS and a shortened uyghur text) or delete
                    // (by zhTTS).
                    if (!ClickThrottle.isThrottled(CLICK_TIME)) {
                        if (!vocabularyContentAdapter.getData().get(i).isCollection()) {
                            TranslationApi.getInstance().addWord(vocabularyContentAdapter.getData().get(i).getZhTTS()
                                    , GeneralUtils.truncateAtPunctuation(vocabularyContentAdapter.getData().get(i).getUyghur()), new HttpCallback() {
                                        @Override
                                        public void onSuccess(String s) {
                                            if (isAdded() && !isDetached()) {
                                                // A true result from isSuccessCode is what this code
                                                // treats as a successful add. Only then are the flag
                                                // and icon changed and event 1524 posted.
                                                if (GeneralUtils.isSuccessCode(s)) {
                                                    vocabularyContentAdapter.getData().get(i).setCollection(true);
                                                    if (collectIv != null) {
                                                        collectIv.setImageResource(R.drawable.icon_collected2);
                                                    }
                                                    EventBus.getDefault().post(new EventMessage<>(1524));
                                                } else {
                                                    showToast(getResources().getString(R.string.not_collect));
                                                }
                                            }

                                        }

                                        @Override
                                        public void onError(HttpException e) {
                                            showToast(getResources().getString(R.string.text_collection_failed));
                                        }

                                        @Override
                                        public void onCancelled() {

                                        }

                                        @Override
                                        public void onFinish() {

                                        }
                                    });
                        } else {
                            // Removal succeeds only when isSuccessCode accepts the response. On
                            // success the flag and icon are reset and event 1524 is posted, as for
                            // adding.
                            collectionModel.deleteCollection(vocabularyContentAdapter.getData().get(i).getZhTTS(), new HttpCallback() {
                                @Override
                                public void onSuccess(String s) {
                                    if (GeneralUtils.isSuccessCode(s)) {
                                        vocabularyContentAdapter.getData().get(i).setCollection(false);
                                        if (collectIv != null) {
                                            collectIv.setImageResource(R.drawable.icon_collect2);
                                        }
                                        EventBus.getDefault().post(new EventMessage<>(1524));
                                    } else {
                                        showToast(getResources().getString(R.string.text_cancel_failed));
                                    }
                                }

                                @Override
                                public void onError(HttpException e) {
                                    showToast(getResources().getString(R.string.text_cancel_failed));
                                }

                                @Override
                                public void onCancelled() {

                                }

                                @Override
                                public void onFinish() {

                                }
                            });
                        }

                    }
                } else if (view.getId() == R.id.record_lyt) {
                    // Starts an evaluation of zhTTS: texts longer than one character use mode 2,
                    // single characters use mode 0.
                    if (!ClickThrottle.isThrottled(CLICK_TIME)) {
                        if (vocabularyContentAdapter.getData().get(i).getZhTTS() != null) {
                            if (vocabularyContentAdapter.getData().get(i).getZhTTS().length() > 1) {
                                if (taiOralEvaluationUtils != null) {
                                    taiOralEvaluationUtils.startEvaluation(vocabularyContentAdapter.getData().get(i).getZhTTS(), 2);
                                }
                            } else {
                                if (taiOralEvaluationUtils != null) {
                                    taiOralEvaluationUtils.startEvaluation(vocabularyContentAdapter.getData().get(i).getZhTTS(), 0);
                                }
                            }
                        }
                    }
                } else if (view.getId() == R.id.play_iv) {
                    // playType is set before the throttle check, so a throttled tap still changes
                    // which views the player callbacks update.
                    playType = 1;
                    if (!ClickThrottle.isThrottled(CLICK_TIME)) {
                        if (vocabularyContentAdapter.getData().get(i).getZhTTS() != null) {
                            zhTtsAPI(vocabularyContentAdapter.getData().get(i).getZhTTS());
                        }
                    }
                }
            }
        });
        aCache = CacheManager.getInstance(_mActivity);
        leesAudioPlayer = new AudioPlayer();
        collectionModel = new CollectionModel();
        // setStateCallback returns the player, which allows the chain of calls. State 1 hides the
        // dialog, shows the playing UI for the current playType and disables audioLyt. States 4, 3
        // and 9 restore the idle icons; 4 also re-enables audioLyt, and 9 also hides the dialog.
        leesAudioPlayer.setStateCallback(1, new AudioPlayer.StateCallback() {
            @Override
            public void onStateChanged(AudioPlayer player, int newState, @Nullable Object extra) {
                hideLoadingDialog();
                if (playType == 0) {
                    if (userPlayIv != null) {
                        userPlayIv.setImageResource(R.mipmap.icon_play3);
                    }
                } else {
                    if (playIv != null) {
                        playIv.setVisibility(View.INVISIBLE);
                    }
                    if (lottieLyt != null) {
                        lottieLyt.setVisibility(View.VISIBLE);
                    }
                    if (playLV != null) {
                        playLV.playAnimation();
                    }
                }
                if (audioLyt != null) {
                    audioLyt.setEnabled(false);
                }
            }
        }).setStateCallback(4, new AudioPlayer.StateCallback() {
            @Override
            public void onStateChanged(AudioPlayer player, int newState, @Nullable Object extra) {
                if (playType == 0) {
                    if (userPlayIv != null) {
                        userPlayIv.setImageResource(R.mipmap.icon_play2);
                    }
                } else {
                    if (playLV != null) {
                        playLV.cancelAnimation();
                    }
                    if (lottieLyt != null) {
                        lottieLyt.setVisibility(View.INVISIBLE);
                    }
                    if (playIv != null) {
                        playIv.setVisibility(View.VISIBLE);
                    }
                }
                if (audioLyt != null) {
                    audioLyt.setEnabled(true);
                }
            }
        }).setStateCallback(3, new AudioPlayer.StateCallback() {
            // Unlike state 4, this state leaves audioLyt as it is and doesn't touch the loading
            // dialog.
            @Override
            public void onStateChanged(AudioPlayer player, int newState, @Nullable Object extra) {
                if (playType == 0) {
                    if (userPlayIv != null) {
                        userPlayIv.setImageResource(R.mipmap.icon_play2);
                    }
                } else {
                    if (playLV != null) {
                        playLV.cancelAnimation();
                    }
                    if (lottieLyt != null) {
                        lottieLyt.setVisibility(View.INVISIBLE);
                    }
                    if (playIv != null) {
                        playIv.setVisibility(View.VISIBLE);
                    }
                }
            }
        }).setStateCallback(9, new AudioPlayer.StateCallback() {
            @Override
            public void onStateChanged(AudioPlayer player, int newState, @Nullable Object extra) {
                hideLoadingDialog();

                if (playType == 0) {
                    if (userPlayIv != null) {
                        userPlayIv.setImageResource(R.mipmap.icon_play2);
                    }
                } else {
                    if (playLV != null) {
                        playLV.cancelAnimation();
                    }
                    if (lottieLyt != null) {
                        lottieLyt.setVisibility(View.INVISIBLE);
                    }
                    if (playIv != null) {
                        playIv.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        initFloatView();

        // While the list moves, the float button is hidden and any pending show is cancelled. Once
        // scrolling stops, it reappears after 1500 ms.
        vocabularyContentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {// 空闲状态
                    mHandler.postDelayed(showRun, 1500);
                } else {
                    mHandler.removeCallbacks(showRun);
                    floatView.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    /**
     * Releases the player, the evaluation utility and the last row's wave view, and drops all
     * pending callbacks so showRun can't run after destroy.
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
        if (waveLineView != null) {
            waveLineView.stopAnim();
            waveLineView.release();
        }
        mHandler.removeCallbacks(showRun);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Pauses and resumes the rendering of the last clicked row's wave with the fragment's
     * lifecycle.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (waveLineView != null) {
            waveLineView.pauseRender();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (waveLineView != null) {
            waveLineView.resumeRender();
        }
    }

    /**
     * Created with the no-argument constructor while the fragment is built, so it posts to the
     * thread that built it.
     */
    @SuppressLint("HandlerLeak")
    private final android.os.Handler mHandler = new android.os.Handler();

    /**
     * Throttle interval passed to ClickThrottle for the collect, record and play buttons.
     */
    private final int CLICK_TIME = 500;

    private final Runnable showRun = new Runnable() {
        @Override
        public void run() {
            floatView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Code 112 stops any playback and evaluation. The exam's count code turns load-more back on
     * and reloads from page 0 to refresh the rows and counters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMessage(EventMessage event) {
        super.onEventMessage(event);
        if (event.getCode() == 112) {
            if (leesAudioPlayer != null) {
                leesAudioPlayer.stop();
            }
            if (taiOralEvaluationUtils != null) {
                taiOralEvaluationUtils.stopEvaluation();
            }
        }

        if (event.getCode() == VocabularyExamFragment.EXAM_SHOW_COUNT_CODE) {
            refreshLayout.setEnableLoadMore(true);
            page = 0;
            vocabularyContentAdapter.removeAllFooterView();
            request();
        }

    }


}
