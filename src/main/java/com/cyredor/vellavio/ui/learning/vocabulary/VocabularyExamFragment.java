/*
 * Runs a vocabulary quiz: after the enter animation it fetches a word list for the given level and
 * request type, then shows one question at a time with its options in a list. Each question
 * randomly shows the asked word as Chinese, pinyin or Uyghur, and labels the options in Uyghur or
 * Chinese. A tap marks the chosen option. 300 ms later the answer is recorded into the result data
 * and the next question is drawn. Once every question is recorded, the results are uploaded as
 * JSON, and the same JSON opens the result screen, which replaces this one.
 */
package com.cyredor.vellavio.ui.learning.vocabulary;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.ExamSelectionList;
import com.cyredor.vellavio.bean.VocabularyExamData;
import com.cyredor.vellavio.bean.VocabularyResultData;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.view.UIText;

import app.adapter.ExamSelectionAdapter;

import app.network.FastJsonUtils;
import app.network.GsonUtils;
import app.network.XutilsHttpClient;

import com.cyredor.vellavio.event.EventMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;

import com.cyredor.vellavio.receiver.NetworkState;

import pl.droidsonroids.gif.GifImageView;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import org.greenrobot.eventbus.EventBus;

public class VocabularyExamFragment extends BaseFragment {

    /**
     * Event code posted on the EventBus once the server answers the result upload with status 1.
     */
    public static final int EXAM_SHOW_COUNT_CODE = 5684;
    private String level;
    private String requestType = "";
    /**
     * Index of the question on screen. After the final answer it passes the last index, and
     * onRequestData then stops drawing.
     */
    private int dataPosition = 0;
    // true while a tapped answer is shown and the next question has not been drawn yet
    private boolean answerPending = false;
    /**
     * Index of the last answer stored in resultBeanList, or -1 before any answer; onResultData
     * advances it by one per call, separately from dataPosition.
     */
    private int resultAskPosition = -1;
    private Random random;
    // question type: 0 shows Chinese, 1 shows pinyin, 2 shows Uyghur; -1 before the first question
    private int rn = -1;

    private List<VocabularyExamData> examDataList;
    /**
     * Options of the current question in the same order as its opt list, so an adapter position
     * also indexes opt in onResultData.
     */
    private final List<ExamSelectionList> mData = new ArrayList<>();
    private ExamSelectionAdapter examAdapter;

    /**
     * Holds one entry per answered question; vocabularyResultData carries this list plus level and
     * request type and is what gets serialized.
     */
    private final List<VocabularyResultData.ResultBean> resultBeanList = new ArrayList<>();
    private final VocabularyResultData vocabularyResultData = new VocabularyResultData();


    @ViewInject(R.id.examList)
    RecyclerView examList;

    @ViewInject(R.id.contentTitleTv)
    UIText contentTitleTv;

    @ViewInject(R.id.indexTv)
    TextView indexTv;

    @ViewInject(R.id.totalCountTv)
    TextView totalCountTv;

    @ViewInject(R.id.playIv)
    GifImageView playIv;

    @ViewInject(R.id.contentTV)
    UIText contentTV;

    /**
     * The argument keys written here must match the ones read back in initView.
     */
    public static VocabularyExamFragment newInstance(String level, String requestType) {

        Bundle args = new Bundle();
        VocabularyExamFragment fragment = new VocabularyExamFragment();
        args.putString("level", level);
        args.putString("requestType", requestType);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void getChangeLang() {
        super.getChangeLang();
        // Re-applies the instruction title for the current question type after a language change;
        // while rn is still -1 no question has been drawn and the title is left alone.
        if (rn==0){
            contentTitleTv.setText(getResources().getString(R.string.choose_the_correct_text_according_to_its_meaning));
            contentTitleTv.setTag("skin:choose_the_correct_text_according_to_its_meaning:text");
        }else if (rn==1){
            contentTitleTv.setText(getResources().getString(R.string.choose_the_correct_pinyin_according_to_its_meaning));
            contentTitleTv.setTag("skin:choose_the_correct_pinyin_according_to_its_meaning:text");

        }else if (rn==2){
            contentTitleTv.setText(getResources().getString(R.string.choose_the_correct_word_according_to_its_meaning));
            contentTitleTv.setTag("skin:choose_the_correct_word_according_to_its_meaning:text");

        }
    }

    private void onRequestData() {

        if (examDataList==null){
            return;
        }
        // Past the last question nothing is redrawn, so the final question stays visible until the
        // result screen replaces this fragment; an empty list also stops here at index 0.
        if (dataPosition > examDataList.size() - 1) {
            return;
        }
        // One-based number for the counter; for example, dataPosition 0 shows 1.
        int tempPosition = dataPosition + 1;
        // A new type from 0 to 2 is drawn for every question, so types vary within one exam.
        rn = random.nextInt(3);
        VocabularyExamData.AskBean ask = examDataList.get(dataPosition).getAsk();
        List<VocabularyExamData.OptBean> opt = examDataList.get(dataPosition).getOpt();

        if (rn == 0) {
            contentTV.setText(ask.getChinese());
            contentTV.setVisibility(View.VISIBLE);
            playIv.setVisibility(View.GONE);
            contentTitleTv.setText(getResources().getString(R.string.choose_the_correct_text_according_to_its_meaning));
            contentTitleTv.setTag("skin:choose_the_correct_text_according_to_its_meaning:text");


        } else if (rn == 1) {
            contentTV.setVisibility(View.VISIBLE);
            playIv.setVisibility(View.GONE);
            contentTV.setText(ask.getPinyin());
            contentTitleTv.setText(getResources().getString(R.string.choose_the_correct_pinyin_according_to_its_meaning));
            contentTitleTv.setTag("skin:choose_the_correct_pinyin_according_to_its_meaning:text");
        } else if (rn == 2) {
            playIv.setVisibility(View.GONE);
            contentTV.setVisibility(View.VISIBLE);
            contentTV.setText(ask.getUyghur());
            contentTitleTv.setText(getResources().getString(R.string.choose_the_correct_word_according_to_its_meaning));
            contentTitleTv.setTag("skin:choose_the_correct_word_according_to_its_meaning:text");
        }

        indexTv.setText(tempPosition + "");
        mData.clear();

        // Options are labelled in Uyghur when the prompt is Chinese and in Chinese otherwise; each
        // label keeps its option id so a tap can be compared with the asked id.
        for (int i = 0; i < opt.size(); i++) {
            if (rn == 0) {
                mData.add(new ExamSelectionList(opt.get(i).getUyghur(), opt.get(i).getId()));
            } else {
                mData.add(new ExamSelectionList(opt.get(i).getChinese(), opt.get(i).getId()));
            }
        }

        examAdapter.setList(mData);
    }


    private void onResultData(int position) {

        // Keeps stored answers from outnumbering the questions; with 10 words, indexes 0 to 9 get
        // recorded.
        if (resultAskPosition < examDataList.size() - 1) {
            resultAskPosition = resultAskPosition + 1;
            VocabularyResultData.ResultBean resultBean = new VocabularyResultData.ResultBean();
            List<VocabularyExamData.OptBean> opt = examDataList.get(resultAskPosition).getOpt();
            VocabularyExamData.AskBean ask = examDataList.get(resultAskPosition).getAsk();
            // position is the tapped adapter row, which equals the index in opt because mData was
            // built in opt order; the result is 1 when the chosen option's id equals the asked
            // word's id, else 0.
            if (ask.getId() == opt.get(position).getId()) {
                resultBean.setResult("1");
            } else {
                resultBean.setResult("0");
            }
            VocabularyResultData.ResultBean.AskBean askBean = new VocabularyResultData.ResultBean.AskBean();
            askBean.setChinese(ask.getChinese());
            askBean.setId(ask.getId());
            askBean.setPinyin(ask.getPinyin());
            askBean.setUyghur(ask.getUyghur());
            // An isCollect of 1 means collected; any other value becomes false.
            askBean.setCollection(ask.getIsCollect()==1);

            resultBean.setAsk(askBean);


            VocabularyResultData.ResultBean.OptBean optBean = new VocabularyResultData.ResultBean.OptBean();
            optBean.setChinese(opt.get(position).getChinese());
            optBean.setId(opt.get(position).getId());
            optBean.setPinyin(opt.get(position).getPinyin());
            optBean.setUyghur(opt.get(position).getUyghur());
            resultBean.setOpt(optBean);

            resultBeanList.add(resultBean);

            vocabularyResultData.setResult(resultBeanList);
        }

        // After the last answer (for example, resultAskPosition 9 with 10 words), the whole result
        // is uploaded and the result screen is opened.
        if (resultAskPosition >= examDataList.size() - 1) {
            String json = GsonUtils.getInstance().toJson(vocabularyResultData);
            // Only a reply with status 1 has an effect, the event post; network and HTTP failures
            // are ignored.
            XutilsHttpClient.getInstance().requestJson("https://api.learning.example/vocabulary/send-test-result/" + requestType, json, new XutilsHttpClient.RequestCallback() {
                @Override
                public void onFinish() {

                }

                @Override
                public void onNoNetwork() {

                }

                @Override
                public void onHttpError(HttpException error) {

                }

                @Override
                public void onSuccess2(String result2) {
                    try {
                        JSONObject object = new JSONObject(result2);
                        int status = object.getInt("status");
                        if (status==1){
                            EventBus.getDefault().post(new EventMessage<>(EXAM_SHOW_COUNT_CODE));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
            // The result screen opens at once with the same JSON instead of waiting for the
            // upload, so it never depends on the server reply.
            startWithPop(VocabularyResultFragment.newInstance(json));
        }
    }


    private void request() {

        // Asks for 10 words of the current level.
        HashMap<String, Object> param = new HashMap<>();
        param.put("level", level);
        param.put("word_count", 10);
        XutilsHttpClient.getInstance().requestParams("https://api.learning.example/vocabulary/get-words/" + requestType, param, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onNoNetwork() {
                networkData();
            }

            @Override
            public void onHttpError(HttpException error) {
                errorData();
            }

            @Override
            public void onSuccess2(String result2) {
                // The reply can arrive after the fragment has left its activity; views and
                // _mActivity are not touched then.
                if (!isAdded() || isDetached()) {
                    return;
                }
                String data = GeneralUtils.decodeDictionaryData(_mActivity, result2);
                // A decode result that is null or empty is treated like an HTTP error.
                if (data == null || data.isEmpty()) {
                    errorData();
                    return;
                }
                examDataList = FastJsonUtils.getInstance().parseArray(data, VocabularyExamData.class);

                // The total is set only for a non-empty list, but showContent still runs for an
                // empty one, in which case onRequestData draws nothing.
                if (examDataList!=null && !examDataList.isEmpty()){
                    totalCountTv.setText(examDataList.size()+"");
                }
                onRequestData();
                showContent();

            }
        });

    }


    @Override
    public int getLayout() {
        return R.layout.fragment_vocabulary_exam;
    }

    @Override
    public void initView() {
        setTitle("skin:test:text");
        if (getArguments() != null) {
            level = getArguments().getString("level");
            requestType = getArguments().getString("requestType");
        }
        random = new Random();
        examAdapter = new ExamSelectionAdapter();
        examList.setLayoutManager(new LinearLayoutManager(_mActivity));
        examList.setAdapter(examAdapter);
        examAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

                // answerPending blocks further taps during the 300 ms delay so one question cannot
                // be answered twice; the index check ignores taps after the last question.
                if (!answerPending && dataPosition <= examDataList.size() - 1) {
                    answerPending = true;
                    // Marks the tapped row right or wrong by comparing its id with the asked
                    // word's id.
                    if (examDataList.get(dataPosition).getAsk().getId() == mData.get(position).getId()) {
                        examAdapter.updateSelection(position, true);
                    } else {
                        examAdapter.updateSelection(position, false);
                    }
                    // show the answer briefly before moving to the next question
                    view.postDelayed(() -> {
                        // Order matters here: dataPosition advances before the next question is
                        // drawn, the highlight is cleared before the list is replaced, and the
                        // answer is recorded with the position captured at tap time.
                        answerPending = false;
                        dataPosition = dataPosition + 1;
                        examAdapter.updateSelection(-1, false);
                        onResultData(position);
                        onRequestData();
                    }, 300);

                }

            }
        });

        // Level and request type travel in the serialized result so the result screen can start a
        // new exam with the same settings.
        vocabularyResultData.setLevel(level);
        vocabularyResultData.setRequestType(requestType);

        // Loading stays until request reports content, no network or an error.
        showLoading();

    }

    @Override
    public void initData() {
        super.initData();
        request();
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // The word request starts only after the enter animation has finished.
        initData();
    }

    @Override
    public void onNetConnected(NetworkState networkState) {

    }

    @Override
    public void onNetDisconnected() {

    }
}
