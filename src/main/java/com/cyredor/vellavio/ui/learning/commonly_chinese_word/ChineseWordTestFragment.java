/*
 * Fetches a group of quiz items, each an ask word with a list of options, and shows them one at a
 * time with a randomly chosen prompt mode: Chinese text, audio, Uyghur text or pinyin. Tapping an
 * option marks it right or wrong. After a short delay, the answer is recorded through onResultData
 * and the next item is drawn by onRequestData. dataPosition (the item shown) and resultAskPosition
 * (the last item recorded) advance in step over the shared chineseWordTestLists. Once the last
 * item is recorded, the collected results are posted as JSON and this fragment is replaced by
 * ChineseResultsFragment.
 */
package com.cyredor.vellavio.ui.learning.commonly_chinese_word;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.ChineseWordResults;
import com.cyredor.vellavio.bean.ChineseWordTestList;
import com.cyredor.vellavio.bean.ExamSelectionList;
import com.cyredor.vellavio.bean.SQLIDS;
import com.cyredor.vellavio.utils.AppConfig;
import com.cyredor.vellavio.utils.AudioPlayer;
import com.cyredor.vellavio.utils.ExtKt;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.view.UIText;
import com.google.gson.Gson;

import app.adapter.ExamSelectionAdapter;

import app.network.FastJsonUtils;
import app.network.GsonUtils;
import app.network.XutilsHttpClient;

import com.cyredor.vellavio.event.EventMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;

import com.cyredor.vellavio.receiver.NetworkState;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.greenrobot.eventbus.EventBus;

public class ChineseWordTestFragment extends BaseFragment {
    @ViewInject(R.id.indexTv)
    TextView indexTv;
    @ViewInject(R.id.contentTitleTv)
    UIText contentTitleTv;
    @ViewInject(R.id.contentTV)
    TextView contentTV;
    @ViewInject(R.id.playIv)
    GifImageView playIv;
    @ViewInject(R.id.totalCountTv)
    TextView totalCountTv;

    @ViewInject(R.id.wordTestList)
    RecyclerView wordTestList;
    private ExamSelectionAdapter examAdapter;
    /**
     * Index of the item on screen; once it passes the last index the quiz is over and taps are
     * ignored.
     */
    private int dataPosition = 0;
    /** True while a tapped answer waits for its delayed step, so further taps are ignored. */
    private boolean answerPending = false;
    /**
     * Index of the last recorded item, starting at -1 so the first answer is recorded against item
     * 0.
     */
    private int resultAskPosition = -1;
    /**
     * Options for the current item, cleared and refilled per item in the same order as its opt
     * list, so a tapped position indexes both.
     */
    private List<ExamSelectionList> mData=new ArrayList<>();
    private AudioPlayer leesAudioPlayer;
    private List<ChineseWordTestList> chineseWordTestLists;
    private GifDrawable gifDrawable;
    private Random random;
    private ChineseWordResults chineseWordResults;
    List<ChineseWordResults.ResultBean> resultBeanList = new ArrayList<>();
    /**
     * Prompt mode of the current item, 0 to 3, also read by getChangeLang to redraw the
     * instruction title.
     */
    private int rn;


    public static ChineseWordTestFragment newInstance() {
        Bundle bundle = new Bundle();
        ChineseWordTestFragment fragment = new ChineseWordTestFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void getChangeLang() {
        super.getChangeLang();
        String string;
        String tag;
        if (rn==0){
            string = getResources().getString(R.string.choose_the_correct_text_according_to_its_meaning);
            tag ="skin:choose_the_correct_text_according_to_its_meaning:text";
        }else if(rn==1){
            string = getResources().getString(R.string.choose_the_correct_audio_according_to_its_meaning);
            tag ="skin:choose_the_correct_audio_according_to_its_meaning:text";
        }else if(rn==2){
            string = getResources().getString(R.string.choose_the_correct_word_according_to_its_meaning);
            tag ="skin:choose_the_correct_word_according_to_its_meaning:text";
        }else {
            string = getResources().getString(R.string.choose_the_correct_pinyin_according_to_its_meaning);
            tag ="skin:choose_the_correct_pinyin_according_to_its_meaning:text";
        }
        contentTitleTv.setText(string);
        contentTitleTv.setTag(tag);
    }

    @Override
    public void initData() {
        super.initData();
        // Runs from onEnterAnimationEnd, so loading starts only after the enter animation.
        request();
    }

    @Override
    public void initView() {
        // The dialog is hidden in request's onFinish, on success or failure.
        showLoadingDialog();
        setTitle("skin:test:text");
        wordTestList.setLayoutManager(new LinearLayoutManager(_mActivity));
        examAdapter = new ExamSelectionAdapter();
        leesAudioPlayer=new AudioPlayer();
        random=new Random();
        wordTestList.setAdapter(examAdapter);
        examAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The bound check also stops taps after every item has been answered.
                if (!answerPending && dataPosition <= chineseWordTestLists.size()-1){
                    // The correct option is the one whose id equals the ask's id.
                    if (chineseWordTestLists.get(dataPosition).getAsk().getId()==mData.get(position).getId()){
                        examAdapter.updateSelection(position, true);
                    } else {
                        examAdapter.updateSelection(position, false);
                    }
                    // The 300 ms delay lets the right or wrong mark show before the next item
                    // replaces the options. Taps inside that window are ignored.
                    answerPending = true;
                    // Order matters: dataPosition moves on first, then the finished item is
                    // recorded by its own resultAskPosition, then the next item is drawn;
                    // onRequestData returns early past the end, leaving only the results step.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            answerPending = false;
                            dataPosition++;
                            examAdapter.updateSelection(-1, false);
                            onResultData(position);
                            onRequestData();
                        }
                    }, 300);
                }
            }
        });
        // The state 1 callback swaps in the animated gif and keeps its drawable so the state 4
        // callback can stop it.
        leesAudioPlayer.addStateCallback(1, new AudioPlayer.StateCallback() {
            @Override
            public void onState(AudioPlayer player, int state, @Nullable Object data) {
                playIv.setImageResource(R.drawable.play_gif);
                gifDrawable = (GifDrawable) playIv.getDrawable();
                if (gifDrawable != null) {
                    gifDrawable.start();
                }
            }
        }).addStateCallback(4, new AudioPlayer.StateCallback() {
            @Override
            public void onState(AudioPlayer player, int state, @Nullable Object data) {
                if (gifDrawable != null) {
                    // The stop and reset to the rest icon are posted to the view's queue rather
                    // than run inside the callback.
                    playIv.post(new Runnable() {
                        @Override
                        public void run() {
                            gifDrawable.stop();
                            playIv.setImageResource(R.mipmap.play_rest_icon);
                        }
                    });
                }
            }
        }).addStateCallback(9, new AudioPlayer.StateCallback() {
            @Override
            public void onState(AudioPlayer player, int state, @Nullable Object data) {
            }
        });

        // Created once per quiz; onResultData attaches the growing result list before submission.
        chineseWordResults = new ChineseWordResults();
        chineseWordResults.setUnionid(getUnionId());

    }

    private void onRequestData() {
        // Null until the request succeeds, so nothing is drawn before data arrives.
        if (chineseWordTestLists == null) {
            return;
        }
        if (dataPosition > chineseWordTestLists.size()-1){
            return;
        }
        // One-based number shown to the user, e.g. item 0 shows "1".
        int position = dataPosition + 1;
        // A new mode is drawn for every item, so consecutive items can use different prompts.
        rn = random.nextInt(4);
        ChineseWordTestList.AskBean ask = chineseWordTestLists.get(dataPosition).getAsk();
        List<ChineseWordTestList.OptBean> opt = chineseWordTestLists.get(dataPosition).getOpt();
        if (rn==0){
            contentTV.setText(ask.getChinese());
            contentTV.setVisibility(View.VISIBLE);
            playIv.setVisibility(View.GONE);
            contentTitleTv.setText(getResources().getString(R.string.choose_the_correct_text_according_to_its_meaning));
            contentTitleTv.setTag("skin:choose_the_correct_text_according_to_its_meaning:text");
        }else if (rn==1&&!(ask.getAudio().contentEquals("None"))){
            contentTV.setVisibility(View.GONE);
            playIv.setVisibility(View.VISIBLE);
            contentTitleTv.setText(getResources().getString(R.string.choose_the_correct_audio_according_to_its_meaning));
            contentTitleTv.setTag("skin:choose_the_correct_audio_according_to_its_meaning:text");
            // The listener is set each time audio mode is shown and captures this item's ask.
            playIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = ask.getAudio();
                    // Only the first of several comma-separated URLs is played, e.g. "a.mp3,b.mp3"
                    // plays "a.mp3".
                    if (url.contains(",")) {
                        url = url.split(",")[0];
                    }
                    leesAudioPlayer.play(url);
                }
            });
        }else if (rn==2){
            playIv.setVisibility(View.GONE);
            contentTV.setVisibility(View.VISIBLE);
            contentTV.setText(ask.getUyghur());
            contentTitleTv.setText(getResources().getString(R.string.choose_the_correct_word_according_to_its_meaning));
            contentTitleTv.setTag("skin:choose_the_correct_word_according_to_its_meaning:text");
        }else {
            contentTV.setVisibility(View.VISIBLE);
            playIv.setVisibility(View.GONE);
            contentTV.setText(ask.getPinyin());
            contentTitleTv.setText(getResources().getString(R.string.choose_the_correct_pinyin_according_to_its_meaning));
            contentTitleTv.setTag("skin:choose_the_correct_pinyin_according_to_its_meaning:text");
        }
        indexTv.setText(position+"");
        mData.clear();
        // With a Chinese prompt (rn 0) the options show Uyghur text; in every other mode they show
        // Chinese; ids are kept for matching.
        for (int i = 0; i < opt.size(); i++) {
            if (rn==0){
                mData.add(new ExamSelectionList(opt.get(i).getUyghur(),opt.get(i).getId()));
            }else {
                mData.add(new ExamSelectionList(opt.get(i).getChinese(),opt.get(i).getId()));
            }
        }
        examAdapter.setList(mData);
    }

    /**
     * position is the tapped index into the recorded item's opt list, which matches mData order.
     * The result stores the chosen option under ask and the question word under opt.
     */
    private void onResultData(int position) {
        // Keeps resultAskPosition from stepping beyond the last index.
        if (resultAskPosition < chineseWordTestLists.size() - 1) {
            resultAskPosition++;
            ChineseWordResults.ResultBean resultBean = new ChineseWordResults.ResultBean();
            List<ChineseWordTestList.OptBean> opt = chineseWordTestLists.get(resultAskPosition).getOpt();
            ChineseWordTestList.AskBean ask = chineseWordTestLists.get(resultAskPosition).getAsk();
            if (ask.getId() == opt.get(position).getId()) {
                resultBean.setResult("1");
            } else {
                resultBean.setResult("0");
            }
            ChineseWordResults.ResultBean.AskBean askBean = new ChineseWordResults.ResultBean.AskBean();
            askBean.setChinese(opt.get(position).getChinese());
            askBean.setId(opt.get(position).getId());
            askBean.setPinyin(opt.get(position).getPinyin());
            askBean.setUyghur(opt.get(position).getUyghur());
            resultBean.setAsk(askBean);
            ChineseWordResults.ResultBean.OptBean optBean = new ChineseWordResults.ResultBean.OptBean();
            optBean.setChinese(ask.getChinese());
            optBean.setId(ask.getId());
            optBean.setPinyin(ask.getPinyin());
            optBean.setUyghur(ask.getUyghur());
            // The collection flag is true only when isCollect is exactly 1.
            optBean.setCollection(ask.getIsCollect() == 1);
            resultBean.setOpt(optBean);
            resultBeanList.add(resultBean);
            // The same list instance is set each time, so the results object always holds every
            // answer so far.
            chineseWordResults.setResult(resultBeanList);
        }
        // For a 10-item group, this fires when resultAskPosition reaches 9. startWithPop runs
        // straight after the post is sent, without waiting for the response.
        if (resultAskPosition >= chineseWordTestLists.size() - 1){
            String jsonStr=GsonUtils.getInstance().toJson(chineseWordResults);
            XutilsHttpClient.getInstance().postJson("https://ext.learning.example/api_set_single_word_exam_result.action", jsonStr, new XutilsHttpClient.RequestCallback() {
                @Override
                public void onNoNetwork() {

                }

                @Override
                public void onSuccess2(String data) {
                    try {
                        JSONObject jsonObject=new JSONObject(data);
                        if (jsonObject.optInt("status")==1){
                            System.out.println("成功");
                            // On status 1, event code 111222 is posted;
                            // CommonlyChineseWordFragment reloads its course list on that code.
                            EventBus.getDefault().post(new EventMessage<>(111222));
                        }else {
                            System.out.println("失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onHttpError(HttpException ex) {

                }

                @Override
                public void onFinish() {

                }
            });
            startWithPop(ChineseResultsFragment.newInstance(jsonStr,0));
        }
    }

    private void request(){
        // The body is an SQLIDS built from the query and ids held in AppConfig.
        XutilsHttpClient.getInstance().postJson("https://ext.learning.example/api_get_single_word_exam_group.action", new Gson().toJson(new SQLIDS(AppConfig.wordListQuery, AppConfig.ids)), new XutilsHttpClient.RequestCallback() {
            @Override
            public void onHttpError(HttpException ex) {
                ExtKt.showMessage(_mActivity,getResources().getString(R.string.network_request_failed));
            }

            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onSuccess2(String result) {
                // Drops the response if the fragment is no longer attached.
                if (!isAdded() || isDetached()){
                    return;
                }
                // The response is decoded by GeneralUtils before it is parsed as JSON.
                String jsonStr= GeneralUtils.decodeDictionaryData(_mActivity,result);
                chineseWordTestLists = FastJsonUtils.getInstance().parseArray(jsonStr, ChineseWordTestList.class);
                // With an empty list the count is left unset, and onRequestData returns at once
                // because dataPosition 0 exceeds the last index -1.
                if (chineseWordTestLists != null && !chineseWordTestLists.isEmpty()) {
                    totalCountTv.setText(chineseWordTestLists.size() + "");
                }
                onRequestData();
            }

            @Override
            public void onFinish() {
                hideLoadingDialog();
                // AppConfig.ids is cleared after each request, so a later request sends whatever
                // ids are set again by then.
                AppConfig.ids = null;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player when the fragment is destroyed.
        if (leesAudioPlayer != null) {
            leesAudioPlayer.release();
        }
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        initData();
    }

    @Override
    public int getLayout() {
        return R.layout.chinese_word_test_fragment;
    }

    @Override
    public void onNetConnected(NetworkState networkType) {

    }

    @Override
    public void onNetDisconnected() {

    }
}
