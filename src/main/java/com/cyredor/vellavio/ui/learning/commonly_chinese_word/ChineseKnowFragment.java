/*
 * Shows the detail card for one word. initView reads a KnowDataBean from the arguments, and
 * request() fetches that word's description, decodes and parses it into chineseKnowBean, then
 * fills the header text views and a list of up to two meaning rows. Once that bean is loaded, the
 * play button cycles through the word's audio URLs and the write button opens a GIF dialog. A long
 * press on audioLyt opens a VoiceWaveDialog and starts an oral evaluation of the word, and the
 * rounded score then replaces audioIv. Next sends a result bundle back and pops; last loads
 * knowBean.getLastId() in place.
 */
package com.cyredor.vellavio.ui.learning.commonly_chinese_word;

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
import com.cyredor.vellavio.bean.ChineseKnowBean;
import com.cyredor.vellavio.bean.KnowDataBean;
import com.cyredor.vellavio.bean.ZiCiDianBean;
import com.cyredor.vellavio.dialog.HandwritingDialog;
import com.cyredor.vellavio.dialog.VoiceWaveDialog;
import com.cyredor.vellavio.utils.AppConfig;
import com.cyredor.vellavio.utils.AudioPlayer;
import com.cyredor.vellavio.utils.AudioView;
import com.cyredor.vellavio.utils.ClickThrottle;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.OralEvaluationUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.tencent.taisdk.TAIOralEvaluationRet;

import app.network.FastJsonUtils;
import app.network.XutilsHttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.cyredor.vellavio.language.LocaleUtils;

import com.cyredor.vellavio.receiver.NetworkState;

import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ChineseKnowFragment extends BaseFragment {
    @ViewInject(R.id.audio_pinyinTv)
    TextView audio_pinyinTv;
    @ViewInject(R.id.zhTv)
    TextView zhTv;
    @ViewInject(R.id.frequencyTv)
    TextView frequencyTv;
    @ViewInject(R.id.pinyinTv)
    TextView pinyinTv;
    @ViewInject(R.id.lenTv)
    TextView lenTv;
    @ViewInject(R.id.playIv)
    ImageView playIv;
    @ViewInject(R.id.audioLyt)
    AudioView audioLyt;
    @ViewInject(R.id.assessTv)
    TextView assessTv;
    @ViewInject(R.id.audioIv)
    ImageView audioIv;
    @ViewInject(R.id.contentList)
    RecyclerView contentList;
    @ViewInject(R.id.lastTv)
    ImageView lastTv;
    @ViewInject(R.id.nextTv)
    ImageView nextTv;
    /**
     * Created in initView and released in onDestroy; its state callbacks swap the playIv icon.
     */
    private AudioPlayer leesAudioPlayer;
    /**
     * URL most recently handed to the player, picked from chineseKnowBean.getAudio() in click.
     */
    private String playUrl = "";
    /**
     * Backing list shared with baseQuickAdapter; request() clears and refills it in place, so it
     * must stay the same instance the adapter was built over.
     */
    private List<ZiCiDianBean> ziCiDianBeans;
    private BaseQuickAdapter<ZiCiDianBean, BaseViewHolder> baseQuickAdapter;
    private OralEvaluationUtils taiOralEvaluationUtils;
    private VoiceWaveDialog audioDialog;
    /**
     * Offset from the last onRelease; onResult drops the score when it is negative.
     */
    private float audioFloat = 0;
    /**
     * Null until the first request succeeds; writing, playback and recording check it and do
     * nothing while it is null.
     */
    private ChineseKnowBean chineseKnowBean;
    /**
     * Read from the arguments in initView; supplies the id to load, the previous id, the position
     * and whether next and last are shown.
     */
    private KnowDataBean knowBean;
    private HandwritingDialog wordWriteDialog;

    /**
     * The bean is stored as a Serializable under the key knowBean, which initView reads back with
     * the same key.
     */
    public static ChineseKnowFragment newInstance(KnowDataBean knowBean) {
        Bundle args = new Bundle();
        ChineseKnowFragment fragment = new ChineseKnowFragment();
        args.putSerializable("knowBean", knowBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_chinese_know;
    }

    /**
     * The list exists before initView builds the adapter over it.
     */
    public ChineseKnowFragment() {
        ziCiDianBeans = new ArrayList<>();
    }

    @Event({R.id.writeIv, R.id.audio_lyt, R.id.playIv, R.id.nextTv})
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.writeIv:
                if(null == chineseKnowBean){
                    return;
                }
                try {
                    // The GIF URL ends with the word URL-encoded as UTF-8 plus .gif, so non-ASCII
                    // characters become percent escapes.
                    initGIFDialog("write", "https://oss.learning.example/chinese_speel/"+ URLEncoder.encode(chineseKnowBean.getChinese(), "utf-8") +".gif");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.audio_lyt:
                // wordWriteDialog is built in initView, so this click relies on initView having
                // run first.
                wordWriteDialog.show();
                break;
            case R.id.playIv:// 播放音频
                if(null == chineseKnowBean){
                    return;
                }
                // 多个音频地址时依次轮流播放
                if(chineseKnowBean.getAudio().contains(",")){
                    String[] split = chineseKnowBean.getAudio().split(",");
                    // pIndex advances before use: with three URLs and pIndex 0, successive clicks
                    // play split[1], split[2], then wrap to split[0].
                    if(pIndex < split.length - 1){
                        pIndex = pIndex + 1;
                    }else {
                        pIndex = 0;
                    }
                    playUrl = split[pIndex];
                }else{
                    playUrl = chineseKnowBean.getAudio();
                }
                leesAudioPlayer.play(playUrl);
                break;
            case R.id.nextTv:
                // The next flag goes back to the fragment that started this one, and this fragment
                // is popped straight after.
                Bundle bundle = new Bundle();
                bundle.putBoolean("next",true);
                setFragmentResult(RESULT_OK,bundle);
                pop();
                break;
        }
    }

    /**
     * Index into the comma-separated audio URLs; kept across clicks and across words loaded by
     * request().
     */
    int pIndex = 0;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {
        // Hidden again in request's onFinish.
        showLoadingDialog();
        setTitle("skin:detail:text");
        if (getArguments() != null)
            knowBean = (KnowDataBean) getArguments().getSerializable("knowBean");
        // Without arguments knowBean stays null, the next and last buttons keep their layout
        // visibility and initData sends no request.
        if(knowBean != null){
            if(knowBean.isShowNextLast()){
                nextTv.setVisibility(View.VISIBLE);
                lastTv.setVisibility(View.VISIBLE);
            }else {
                // INVISIBLE keeps the buttons' space in the layout, unlike GONE.
                nextTv.setVisibility(View.INVISIBLE);
                lastTv.setVisibility(View.INVISIBLE);
            }
        }
        contentList.setLayoutManager(new LinearLayoutManager(_mActivity));
        // Each row shows a ZiCiDianBean key as the tip label and its value as the content.
        baseQuickAdapter = new BaseQuickAdapter<ZiCiDianBean, BaseViewHolder>(R.layout.item_detail, ziCiDianBeans) {
            @Override
            protected void convert(BaseViewHolder helper, ZiCiDianBean item) {
                helper.setText(R.id.contentTv, item.getValue());
                TextView tipsTv = helper.getView(R.id.tipsTv);
                tipsTv.setText(item.getKey());
                // Only the row whose key matches the one request() gives the getUyghur() entry
                // takes the other colour; every other row uses R.color.cp.
                if (item.getKey().contentEquals("维语释义")) {
                    tipsTv.setTextColor(getResources().getColor(2131099679));
                } else {
                    tipsTv.setTextColor(getResources().getColor(R.color.cp));
                }
            }
        };
        contentList.setAdapter(baseQuickAdapter);
        // Built once per view and shown by the audio_lyt click.
        wordWriteDialog = new HandwritingDialog(_mActivity, getResources().getDisplayMetrics());

        leesAudioPlayer = new AudioPlayer();
        // When the player reports state 1, playIv shows the pause icon, and state 4 restores the
        // still play icon; state 9 has an empty handler.
        leesAudioPlayer
                .addStateCallback(1, new AudioPlayer.StateCallback() {
                    @Override
                    public void onStateChanged(AudioPlayer player, int state, @Nullable Object extra) {
                        playIv.setImageResource(R.drawable.icon_pause);
                    }
                })
                .addStateCallback(4, new AudioPlayer.StateCallback() {
                    @Override
                    public void onStateChanged(AudioPlayer player, int state, @Nullable Object extra) {
                        playIv.setImageResource(R.drawable.play_still_icon);
                    }
                })
                .addStateCallback(9, new AudioPlayer.StateCallback() {
                    @Override
                    public void onStateChanged(AudioPlayer player, int state, @Nullable Object extra) {
                    }
                });

        // A long press opens the voice dialog and starts the evaluation; moving updates the tip;
        // release or cancel stops the evaluation and closes the dialog.
        audioLyt.setAudioViewListener(new AudioView.AudioViewListener() {
            @Override
            public void onLongPress() {
                requestPermissions();
            }

            @Override
            public void onMove(float v) {
                // A negative offset shows the release-to-cancel tip as an error, and zero or above
                // shows the slide tip as success; LocaleUtils.isChinese() picks which string of
                // each pair is used.
                if (v < 0) {
                    if (LocaleUtils.isChinese()) {
                        if (audioDialog != null) {
                            audioDialog.showError(AppConfig.uyghurReleaseTip);
                        }
                    } else {
                        if (audioDialog != null) {
                            audioDialog.showError(AppConfig.releaseCancelTip);
                        }
                    }
                } else {
                    if (LocaleUtils.isChinese()) {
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
            public void onRelease(float v) {
                stopRecord();
                if (audioDialog != null) {
                    audioDialog.stopAndDismiss();
                }
                // onResult reads this value later to decide whether the score is shown.
                audioFloat = v;
            }

            @Override
            public void onCancel() {
                if (audioDialog != null) {
                    audioDialog.stopAndDismiss();
                }
                stopRecord();
            }
        });
        // 音频评估监听器
        OralEvaluationUtils.OralEvaluationListener oralEvaluationListener = new OralEvaluationUtils.OralEvaluationListener() {
            @Override
            public void onStart() {
                showToast(getResources().getString(R.string.evaluation_ing));
            }

            @Override
            public void onVolume(int volume) {
                if (audioDialog != null)
                    audioDialog.updateVolume(volume);
            }

            @Override
            public void onError(String errorMessage) {
                showLoadingDialog();
            }

            @Override
            public void onResult(TAIOralEvaluationRet taiOralEvaluationRet) {
                hideLoadingDialog();
                // Results after a release with a negative offset are dropped, which matches the
                // cancel tip onMove shows for negative offsets.
                if (audioFloat < 0)
                    return;
                // The suggested score is rounded by GeneralUtils.roundToOneDecimal and shown in
                // place of audioIv.
                assessTv.setText(GeneralUtils.roundToOneDecimal(taiOralEvaluationRet.suggestedScore) + "");
                audioIv.setVisibility(View.INVISIBLE);
                assessTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinalError(String errorMessage) {
                hideLoadingDialog();
            }

            @Override
            public void onStatus(String status) {
            }

            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onFinish() {
            }
        };

        // The listener is attached before any long press can start an evaluation.
        taiOralEvaluationUtils = new OralEvaluationUtils();
        taiOralEvaluationUtils.setCallback(oralEvaluationListener);

        // A position of 0 or below greys out and disables the last button. Otherwise a click loads
        // getLastId() and then disables the button; nothing here enables it again.
        if (knowBean != null && knowBean.getPosition() <= 0) {
            lastTv.setBackground(getResources().getDrawable(R.drawable.bg_c5));
            lastTv.setEnabled(false);
            lastTv.setColorFilter(Color.parseColor("#ededed"));
        } else {
            lastTv.setBackground(getResources().getDrawable(R.drawable.bg_c2));
            lastTv.setEnabled(true);
            lastTv.setColorFilter(getResources().getColor(R.color.white));
            lastTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    request(knowBean.getLastId());
                    // The disable is posted, so it runs after the click handler returns.
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            lastTv.setBackground(getResources().getDrawable(R.drawable.bg_c5));
                            lastTv.setEnabled(false);
                            lastTv.setColorFilter(Color.parseColor("#ededed"));
                        }
                    });
                }
            });
        }
    }

    /**
     * Sends the id as the mid form field. With no network the fragment pops itself.
     */
    private void request(int mid) {
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("mid", mid + "");
        XutilsHttpClient.getInstance().post("https://ext.learning.example/api_get_single_word_description.action", stringStringHashMap, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onNoNetwork() {
                pop();
            }

            @Override
            public void onSuccess2(String result) {
                // The response may arrive after the fragment has left its activity; in that case
                // it is ignored before any view or resource is touched.
                if (!ChineseKnowFragment.this.isAdded() || ChineseKnowFragment.this.isDetached()) return;
                String s = GeneralUtils.decodeDictionaryData(_mActivity, result);
                chineseKnowBean = FastJsonUtils.getInstance().parseObject(s, ChineseKnowBean.class);

                zhTv.setText(chineseKnowBean.getChinese());
                frequencyTv.setText(chineseKnowBean.getFrequency()+"");
                pinyinTv.setText(chineseKnowBean.getPinyin());
                audio_pinyinTv.setText(chineseKnowBean.getAudio_pinyin());
                lenTv.setText(chineseKnowBean.getLen() + "");
                // The list is refilled in place; a null or empty meaning adds no row, so zero to
                // two rows result.
                ziCiDianBeans.clear();
                if (chineseKnowBean.getUyghur() != null && !chineseKnowBean.getUyghur().isEmpty())
                    ziCiDianBeans.add(new ZiCiDianBean("维语释义", chineseKnowBean.getUyghur()));
                if (chineseKnowBean.getExplain() != null && !chineseKnowBean.getExplain().isEmpty())
                    ziCiDianBeans.add(new ZiCiDianBean("基本释义", chineseKnowBean.getExplain()));

                baseQuickAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                // Hides the loading dialog that initView showed.
                hideLoadingDialog();
            }

            @Override
            public void onError(HttpException ex) {
            }
        });
    }
    private void requestPermissions() {
        starAudioDialog();
    }
    @Override
    public void onNetConnected(NetworkState networkType) {

    }

    @Override
    public void onNetDisconnected() {

    }

    /**
     * Does nothing when ClickThrottle reports a recent click. The dialog is created once and
     * reused, and the evaluation starts only after the dialog is shown.
     */
    private void starAudioDialog() {
        if (!ClickThrottle.isThrottled()) {
            if (audioDialog == null) {
                audioDialog = new VoiceWaveDialog(_mActivity);
            }
            audioDialog.showDialog();
            if (LocaleUtils.isChinese()) {
                audioDialog.showSuccess(AppConfig.uyghurSlideTip);
            } else {
                audioDialog.showSuccess(AppConfig.slideUpCancelTip);
            }

            startRecordAudio();
        }

    }
    /**
     * 开始录音
     */
    private void startRecordAudio() {
        // With no word loaded nothing is evaluated, but the dialog stays open until a release or
        // cancel closes it.
        if(null == chineseKnowBean){
            return;
        }
        taiOralEvaluationUtils.startEvaluation(chineseKnowBean.getChinese(),0);
    }

    /**
     * 停止录音
     */
    private void stopRecord() {
        taiOralEvaluationUtils.stopEvaluation();
    }


    /**
     * Loads the word for knowBean.getId(); onEnterAnimationEnd calls this, so the request starts
     * after the enter animation.
     */
    @Override
    public void initData() {
        super.initData();
        if(knowBean != null){
            request(knowBean.getId());
        }
    }

    @Override
    public void onDestroy() {
        // Releases the player and the evaluator, and clears Glide's memory and disk caches.
        super.onDestroy();
        if (leesAudioPlayer != null) {
            leesAudioPlayer.release();
        }
        // Glide requires the disk cache to be cleared off the main thread, hence the new thread.
        new Thread(() -> Glide.get(_mActivity).clearDiskCache()).start();
        Glide.get(_mActivity).clearMemory();
        if (taiOralEvaluationUtils != null)
            taiOralEvaluationUtils.release();
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        initData();
    }
}
