/*
 * Shows one dictionary entry and lets the user hear it and have their own reading of it scored.
 * Once the enter animation ends, initData posts the entry id to the server, decodes the reply into
 * a DictionaryKnowBean, fills the header views and builds labelled rows for the RecyclerView. The
 * play button fetches a speech URL once per loaded entry and caches it in play_mp, which every new
 * request clears. A long press on the audio view opens a voice dialog and starts oral evaluation
 * against the word; the release offset kept in audioFloat decides whether the score is shown.
 * initView must run before initData, because it reads knowBean and creates the adapter, player and
 * evaluator that the callbacks use.
 */
package com.cyredor.vellavio.ui.learning.commonly_dictionary;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.DictionaryKnowBean;
import com.cyredor.vellavio.bean.KnowDataBean;
import com.cyredor.vellavio.bean.ZiCiDianBean;
import com.cyredor.vellavio.dialog.HandwritingDialog;
import com.cyredor.vellavio.dialog.VoiceWaveDialog;
import com.cyredor.vellavio.ui.home.TranslationApi;
import com.cyredor.vellavio.utils.AppConstants;
import com.cyredor.vellavio.utils.AudioPlayer;
import com.cyredor.vellavio.utils.AudioView;
import com.cyredor.vellavio.utils.ClickThrottle;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.OralEvaluationUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.tencent.taisdk.TAIOralEvaluationRet;

import app.network.FastJsonUtils;
import app.network.XutilsHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.cyredor.vellavio.listener.HttpCallback;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.cyredor.vellavio.receiver.NetworkState;

import com.cyredor.vellavio.language.LocaleUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 了解知识点
 */
public class DictionaryKnowFragment extends BaseFragment {
    @ViewInject(R.id.chineseTv)
    private TextView chineseTv;
    @ViewInject(R.id.w_countTv)
    private TextView w_countTv;
    @ViewInject(R.id.frequencyTv)
    private TextView frequencyTv;
    @ViewInject(R.id.pinyinTv)
    private TextView pinyinTv;
    @ViewInject(R.id.contentList)
    private RecyclerView contentList;
    @ViewInject(R.id.playIv)
    private ImageView playIv;
    @ViewInject(R.id.audioLyt)
    AudioView audioLyt;
    /**
     * Created in initView and released in onDestroy; the state callbacks registered on it switch
     * the playIv icon.
     */
    private AudioPlayer leesAudioPlayer;

    private boolean isPauseMusic = false;

    @ViewInject(R.id.nextTv)
    private ImageView nextTv;
    @ViewInject(R.id.lastTv)
    private ImageView lastTv;

    /**
     * Bound to the same ziCiDianBeans instance, so request refills that list in place and notifies
     * the adapter; reassigning the field would leave the adapter showing the old list.
     */
    private BaseQuickAdapter<ZiCiDianBean, BaseViewHolder> baseQuickAdapter;
    private List<ZiCiDianBean> ziCiDianBeans = new ArrayList<>();
    /**
     * Read from the arguments in initView; supplies the id to load, the previous id, the position
     * and the flag that shows the navigation buttons.
     */
    private KnowDataBean knowBean;
    private int itemId;

    /**
     * Cached speech URL for the loaded entry; empty means it has not been fetched yet, so the next
     * tap on play fetches it.
     */
    private String play_mp = "";
    /**
     * Null until a reply parses successfully; both playback and recording return early while it is
     * null.
     */
    private DictionaryKnowBean dictionaryKnowBean;
    private HandwritingDialog wordWriteDialog;

    @Override
    public int getLayout() {
        return R.layout.fragment_dic_know;
    }

    @Override
    public void onNetDisconnected() {

    }

    @Override
    public void onNetConnected(NetworkState networkState) {

    }

    @Event({R.id.back_tv, R.id.playIv, R.id.nextTv})
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.back_tv:
                wordWriteDialog.show();
                break;
            case R.id.playIv:
                if (dictionaryKnowBean == null) return;
                // The speech URL is fetched at most once per loaded entry; later taps replay the
                // cached value without a network call.
                if (play_mp.isEmpty()) {
                    showLoadingDialog();
                    TranslationApi.getInstance().ttsZh(dictionaryKnowBean.getChinese(), new HttpCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onError(HttpException error) {
                            // The callback can arrive after the fragment has left its activity,
                            // and getResources would then throw IllegalStateException.
                            if (!isAdded() || isDetached()) return;
                            showToast(getResources().getString(R.string.upload_failed));
                        }

                        @Override
                        public void onFinish() {
                            // Hides the loading dialog shown just before the speech request.
                            hideLoadingDialog();
                        }

                        @Override
                        public void onSuccess(String result) {
                            try {
                                if (!isAdded() || isDetached()) return;
                                JSONObject jsonObject = new JSONObject(result);
                                JSONObject jsonData = jsonObject.getJSONObject("data");
                                // Caching the URL here makes the next tap use the else branch; if
                                // "data" or "url" is missing, the JSONException is caught and
                                // nothing plays.
                                play_mp = jsonData.getString("url");

                                leesAudioPlayer.play(play_mp.replace("https", "http"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    leesAudioPlayer.play(play_mp.replace("https", "http"));
                }
                break;
            case R.id.nextTv:
                // Hands an empty result bundle back to the fragment that started this one, then
                // pops this fragment off the stack.
                setFragmentResult(-1, new Bundle());
                pop();
                break;
        }
    }

    /**
     * Stores knowBean under the "knowBean" key that initView reads back; "itemId" is not stored,
     * so Bundle.getInt returns 0 for it.
     */
    public static DictionaryKnowFragment newInstance(KnowDataBean knowBean) {
        Bundle args = new Bundle();
        DictionaryKnowFragment fragment = new DictionaryKnowFragment();
        args.putSerializable("knowBean", knowBean);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called from onEnterAnimationEnd, so the entry loads only after the transition has finished.
     */
    @Override
    public void initData() {
        super.initData();
        request(knowBean.getId());
    }

    /**
     * 发送网络请求
     */
    private void request(int id) {
        HashMap<String, String> params = new HashMap<>();
        // The id is sent as a decimal string, e.g. id 42 becomes "42".
        params.put("mid", "" + id);
        XutilsHttpClient.getInstance().post("https://api.dictionary.example/api_get_words_description.action", params, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onSuccess2(String result) {
                if (!isAdded() || isDetached()) return;
                // Clears the cached speech URL so the play button fetches audio for the newly
                // loaded word, not the previous one.
                play_mp = "";
                // The raw reply is decoded by GeneralUtils before it is parsed as JSON.
                String data = GeneralUtils.decodeDictionaryData(_mActivity, result);
                dictionaryKnowBean = FastJsonUtils.getInstance().parseObject(data, DictionaryKnowBean.class);
                // Clearing before the null check means a reply that fails to parse leaves an empty
                // list, which the adapter then redraws.
                ziCiDianBeans.clear();
                if (dictionaryKnowBean != null) {
                    chineseTv.setText(dictionaryKnowBean.getChinese().trim());
                    w_countTv.setText(dictionaryKnowBean.getW_count() + "");
                    frequencyTv.setText(dictionaryKnowBean.getFrequency() + "");
                    pinyinTv.setText(dictionaryKnowBean.getPinyin().trim());
                    // Each of the four optional fields becomes a row only when it is non-null and
                    // non-empty, in a fixed order; an entry with only a synonym and an explanation
                    // yields two rows.
                    if (dictionaryKnowBean.getUyghur() != null && !dictionaryKnowBean.getUyghur().isEmpty()) {
                        ziCiDianBeans.add(new ZiCiDianBean("维语释义", dictionaryKnowBean.getUyghur()));
                    }
                    if (dictionaryKnowBean.getSynonym() != null && !dictionaryKnowBean.getSynonym().isEmpty()) {
                        ziCiDianBeans.add(new ZiCiDianBean("同义词", dictionaryKnowBean.getSynonym()));
                    }
                    if (dictionaryKnowBean.getAntonym() != null && !dictionaryKnowBean.getAntonym().isEmpty()) {
                        ziCiDianBeans.add(new ZiCiDianBean("反义词", dictionaryKnowBean.getAntonym()));
                    }
                    if (dictionaryKnowBean.getExplain() != null && !dictionaryKnowBean.getExplain().isEmpty()) {
                        ziCiDianBeans.add(new ZiCiDianBean("基本释义", dictionaryKnowBean.getExplain()));
                    }
                }
                baseQuickAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                // Hides the loading dialog shown in initView once the request has ended.
                hideLoadingDialog();
            }

            @Override
            public void onStart() {

            }

            // Failures are ignored, so the header and list keep whatever they last showed.
            @Override
            public void onError(HttpException error) {

            }
        });
    }

    private VoiceWaveDialog audioDialog;

    /**
     * Delegates straight to starAudioDialog.
     */
    private void requestPermissions() {
        starAudioDialog();
    }

    private void starAudioDialog() {
        // The throttle check makes a quick repeat long press open nothing and start no second
        // recording.
        if (ClickThrottle.isThrottled()) return;
        // The dialog is created lazily on the first long press and reused afterwards.
        if (audioDialog == null) {
            audioDialog = new VoiceWaveDialog(_mActivity);
        }
        audioDialog.showDialog();
        if (LocaleUtils.isUyghurLocale()) {
            audioDialog.showSuccess(AppConstants.uyghurSlideTip);
        } else {
            audioDialog.showSuccess(AppConstants.slideUpCancelTip);
        }
        startRecordAudio();
    }

    private OralEvaluationUtils taiOralEvaluationUtils;

    private void startRecordAudio() {
        // Evaluation is scored against the entry's Chinese text, so recording cannot start before
        // an entry has loaded.
        if (dictionaryKnowBean == null) return;
        taiOralEvaluationUtils.startEvaluation(dictionaryKnowBean.getChinese(), 2);
    }

    private void stopRecord() {
        taiOralEvaluationUtils.stopEvaluation();
    }

    @ViewInject(R.id.audioIv)
    private ImageView audioIv;
    @ViewInject(R.id.assessTv)
    private TextView assessTv;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initView() {
        // Hidden again in request's onFinish once the first load ends.
        showLoadingDialog();
        itemId = getArguments().getInt("itemId");
        setTitle("skin:detail:text");
        knowBean = (KnowDataBean) getArguments().getSerializable("knowBean");

        // INVISIBLE rather than GONE keeps the space the buttons take up, so the layout does not
        // shift.
        if (knowBean.isShowNextLast()) {
            nextTv.setVisibility(View.VISIBLE);
            lastTv.setVisibility(View.VISIBLE);
        } else {
            nextTv.setVisibility(View.INVISIBLE);
            lastTv.setVisibility(View.INVISIBLE);
        }
        wordWriteDialog = new HandwritingDialog(_mActivity, getResources().getDisplayMetrics());

        leesAudioPlayer = new AudioPlayer();
        // Callbacks are chained by state number: state 1 shows the stop icon, state 4 the play
        // icon, and state 9 does nothing.
        leesAudioPlayer.addStateCallback(1, new AudioPlayer.StateCallback() {
            @Override
            public void onStateChanged(AudioPlayer player, int newState, @Nullable Object newStateExtra) {
                playIv.setImageResource(R.mipmap.ic_stop);
            }
        }).addStateCallback(4, new AudioPlayer.StateCallback() {
            @Override
            public void onStateChanged(AudioPlayer player, int newState, @Nullable Object newStateExtra) {
                playIv.setImageResource(R.mipmap.ic_play);
            }
        }).addStateCallback(9, new AudioPlayer.StateCallback() {
            @Override
            public void onStateChanged(AudioPlayer player, int newState, @Nullable Object newStateExtra) {

            }
        });

        audioLyt.setAudioViewListener(new AudioView.AudioViewListener() {
            @Override
            public void onLongPress() {
                requestPermissions();
            }

            @Override
            public void onMove(float value) {
                // A negative drag offset shows the release tip as an error; any other offset
                // restores the normal slide tip.
                if (value < 0) {
                    if (audioDialog != null) {
                        if (LocaleUtils.isUyghurLocale()) {
                            audioDialog.showError(AppConstants.uyghurReleaseTip);
                        } else {
                            audioDialog.showError(AppConstants.releaseCancelTip);
                        }
                    }
                } else {
                    if (audioDialog != null) {
                        if (LocaleUtils.isUyghurLocale()) {
                            audioDialog.showSuccess(AppConstants.uyghurSlideTip);
                        } else {
                            audioDialog.showSuccess(AppConstants.slideUpCancelTip);
                        }
                    }
                }
            }

            @Override
            public void onRelease(float value) {
                // The offset is saved before stopping, so onResult can check it when the
                // evaluation result arrives.
                audioFloat = value;
                stopRecord();
                if (audioDialog != null) {
                    audioDialog.stopAndDismiss();
                }
            }

            @Override
            public void onCancel() {
                if (audioDialog != null) {
                    audioDialog.stopAndDismiss();
                }
                stopRecord();
            }
        });

        contentList.setLayoutManager(new LinearLayoutManager(_mActivity));
        // Rows are drawn from ziCiDianBeans, which request refills before calling
        // notifyDataSetChanged.
        baseQuickAdapter = new BaseQuickAdapter<ZiCiDianBean, BaseViewHolder>(R.layout.item_dic_know_layout, ziCiDianBeans) {
            @Override
            protected void convert(BaseViewHolder helper, ZiCiDianBean item) {
                helper.setText(R.id.value_tv, item.getValue());
                TextView keyTv = helper.getView(R.id.key_tv);
                keyTv.setText(item.getKey());

                // Only two row labels get a colour here; the others keep the colour set in the
                // item layout.
                if (item.getKey().contentEquals("维语释义")) {
                    keyTv.setTextColor(getResources().getColor(R.color.color_3BA5FF));
                } else if (item.getKey().contentEquals("基本释义")) {
                    keyTv.setTextColor(getResources().getColor(R.color.color_3BE2FF));
                }
            }
        };
        contentList.setAdapter(baseQuickAdapter);

        // Created here, before the audio view can get a long press that calls startRecordAudio.
        taiOralEvaluationUtils = new OralEvaluationUtils();
        taiOralEvaluationUtils.setCallback(new OralEvaluationUtils.OralEvaluationListener() {
            @Override
            public void onRecordStart(String result) {

            }

            @Override
            public void onStart() {
                showToast(getResources().getString(R.string.record_start));
            }

            @Override
            public void onVolume(int volume) {
                if (audioDialog != null) {
                    audioDialog.updateVolume(volume);
                }
            }

            @Override
            public void onStopped(String result) {

            }

            @Override
            public void onError(String result) {
                showLoadingDialog();
            }

            @Override
            public void onResult(TAIOralEvaluationRet result) {
                hideLoadingDialog();
                // A negative release offset discards the score; for example, releasing at -30
                // shows nothing, while releasing at 12 shows the score.
                if (audioFloat < 0) return;

                // The suggested score is rounded to one decimal and takes the place of the audio
                // icon.
                assessTv.setText(GeneralUtils.roundToOneDecimal(result.suggestedScore) + "");
                audioIv.setVisibility(View.INVISIBLE);
                assessTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFinalError(String result) {
                hideLoadingDialog();
            }
        });

        // A position of 0 or less disables the previous button and greys it out; otherwise a click
        // loads knowBean's previous id.
        if (knowBean.getPosition() <= 0) {
            lastTv.setBackground(getResources().getDrawable(R.drawable.icon_left_down_corners));
            lastTv.setEnabled(false);
            lastTv.setColorFilter(Color.parseColor("#ededed"));
        } else {
            lastTv.setBackground(getResources().getDrawable(R.drawable.icon_left_corners));
            lastTv.setEnabled(true);
            lastTv.setColorFilter(getResources().getColor(R.color.white));
            lastTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    request(knowBean.getLastId());
                    // knowBean is not updated after the click, so getLastId would return the same
                    // id; disabling the button in a posted runnable after the click stops that
                    // request from being sent again.
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            lastTv.setBackground(getResources().getDrawable(R.drawable.icon_left_down_corners));
                            lastTv.setEnabled(false);
                            lastTv.setColorFilter(Color.parseColor("#ededed"));
                        }
                    });
                }
            });
        }
    }

    /**
     * Starts at 0, so a result that arrives with no recorded release offset is still shown.
     */
    private float audioFloat = 0f;

    /**
     * Releases the player and the evaluator; both null checks cover a destroy that happens before
     * initView has created them.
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

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        initData();
    }

}
