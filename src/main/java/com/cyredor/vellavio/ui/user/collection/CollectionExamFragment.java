/*
 * Runs a multiple-choice quiz over the user's collected words for one category. initView wires the
 * option list and its tap handler, and after the enter animation initData calls request, which
 * posts the category, decodes the reply into examDataList and shows the first question through
 * onRequestData. Each tap marks the option right or wrong. 300 ms later the handler advances
 * dataPosition, records the answer with onResultData and shows the next question. Once the last
 * answer is recorded, the results are serialized to JSON, posted to the server and handed to
 * CollectionResultFragment, which replaces this fragment.
 */
package com.cyredor.vellavio.ui.user.collection;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.CollectionResultData;
import com.cyredor.vellavio.bean.ExamSelectionList;
import com.cyredor.vellavio.bean.VocabularyExamData;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.view.UIText;

import app.adapter.ExamSelectionAdapter;

import com.cyredor.vellavio.event.EventMessage;

import app.network.FastJsonUtils;
import app.network.GsonUtils;
import app.network.XutilsHttpClient;

import com.cyredor.vellavio.receiver.NetworkState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;

import pl.droidsonroids.gif.GifImageView;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import org.greenrobot.eventbus.EventBus;

public class CollectionExamFragment extends BaseFragment {
    @ViewInject(R.id.total_count_tv)
    private TextView totalCountTv;
    @ViewInject(R.id.exam_list)
    private RecyclerView examList;
    private ExamSelectionAdapter examAdapter;
    /**
     * Questions parsed from the server reply; null until request succeeds, and the index checks in
     * this class compare against its size.
     */
    private List<VocabularyExamData> examDataList;
    /**
     * Sent with the question request and copied into the submitted results; stays empty unless the
     * arguments carry a value.
     */
    private String category = "";
    @ViewInject(R.id.index_tv)
    private TextView indexTv;
    @ViewInject(R.id.content_title_tv)
    private UIText contentTitleTv;
    @ViewInject(R.id.content_tv)
    private UIText contentTV;
    @ViewInject(R.id.play_iv)
    private GifImageView playIv;
    /**
     * Index of the question on screen; after the final answer it passes the last index, which
     * makes onRequestData and the tap handler do nothing.
     */
    private int dataPosition = 0;
    /**
     * Index of the last question whose answer was recorded, starting at -1 so the first recorded
     * answer lands on question 0.
     */
    private int resultAskPosition = -1;
    /**
     * True while a tapped answer waits for its delayed advance, so only one tap per question counts.
     */
    private boolean advancePending = false;
    private Random random;
    /**
     * Prompt mode picked per question: 0 shows Chinese with Uyghur options, 1 shows pinyin and 2
     * shows Uyghur, both with Chinese options; -1 before the first question.
     */
    private int rn = -1;
    /**
     * Options of the current question in the same order as its opt list, so an adapter position is
     * also an index into that list.
     */
    private final List<ExamSelectionList> mData = new ArrayList<>();
    /**
     * Answers gathered across the whole quiz; the same list is set into collectionResultData after
     * each answer, ready for serialization.
     */
    private final List<CollectionResultData.ResultBean> resultBeanList = new ArrayList<>();
    private final CollectionResultData collectionResultData = new CollectionResultData();

    /**
     * Event code posted on the EventBus when the server accepts the submitted results.
     */
    public static final int EXAM_SHOW_COUNT_CODE = 5684;

    public static CollectionExamFragment newInstance(String category) {
        Bundle args = new Bundle();
        CollectionExamFragment fragment = new CollectionExamFragment();
        args.putString("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows question dataPosition: picks a random prompt mode, fills the prompt text and its skin
     * tag, shows the 1-based number and rebuilds the options. Returns early when no questions
     * loaded or all have been shown.
     */
    private void onRequestData() {
        if (examDataList == null) {
            return;
        }
        if (dataPosition > examDataList.size() - 1) {
            return;
        }
        int position = dataPosition + 1;
        // nextInt(3) yields 0, 1 or 2, one value per branch below.
        rn = random.nextInt(3);
        VocabularyExamData.AskBean askBean = examDataList.get(dataPosition).getAsk();
        List<VocabularyExamData.OptBean> optBeanList = examDataList.get(dataPosition).getOpt();
        if (rn == 0) {
            contentTV.setText(askBean.getChinese());
            contentTV.setVisibility(View.VISIBLE);
            playIv.setVisibility(View.GONE);
            contentTitleTv.setText(getResources().getString(R.string.choose_the_correct_text_according_to_itsmeaning));
            // The tag lets the skin and language handling reapply this title; getChangeLang sets
            // the same text and tag pairs.
            contentTitleTv.setTag("skin:choose_the_correct_text_according_to_its_meaning:text");
        } else if (rn == 1) {
            contentTV.setVisibility(View.VISIBLE);
            playIv.setVisibility(View.GONE);
            contentTV.setText(askBean.getPinyin());
            contentTitleTv.setText(getResources().getString(R.string.choose_the_correct_pinyin_according_to_its_meaning));
            contentTitleTv.setTag("skin:choose_the_correct_pinyin_according_to_its_meaning:text");
        } else if (rn == 2) {
            playIv.setVisibility(View.GONE);
            contentTV.setVisibility(View.VISIBLE);
            contentTV.setText(askBean.getUyghur());
            contentTitleTv.setText(getResources().getString(R.string.choose_the_correct_word_according_to_its_meaning));
            contentTitleTv.setTag("skin:choose_the_correct_word_according_to_its_meaning:text");
        }
        indexTv.setText("" + position);
        // mData is cleared and refilled in place, so the adapter receives the same list instance
        // for every question.
        mData.clear();
        for (int i = 0; i < optBeanList.size(); i++) {
            // In mode 0 the prompt is Chinese, so the options show Uyghur; in the other modes they
            // show Chinese. Each option keeps its id for the correctness check.
            if (rn == 0) {
                mData.add(new ExamSelectionList(optBeanList.get(i).getUyghur(), optBeanList.get(i).getId()));
            } else {
                mData.add(new ExamSelectionList(optBeanList.get(i).getChinese(), optBeanList.get(i).getId()));
            }
        }
        examAdapter.setList(mData);
    }

    /**
     * Records the answer for the next unrecorded question, with position used as an index into
     * that question's opt list. For example, with three questions the taps move resultAskPosition
     * to 0, 1 and 2, and the third recording triggers submission.
     */
    private void onResultData(int position) {
        if (resultAskPosition < examDataList.size() - 1) {
            resultAskPosition++;
            CollectionResultData.ResultBean resultBean = new CollectionResultData.ResultBean();
            List<VocabularyExamData.OptBean> optBeanList = examDataList.get(resultAskPosition).getOpt();
            VocabularyExamData.AskBean askBean = examDataList.get(resultAskPosition).getAsk();
            // The answer is correct when the chosen option has the asked word's id, and is stored
            // as the string "1" or "0".
            if (askBean.getId() == optBeanList.get(position).getId()) {
                resultBean.setResult("1");
            } else {
                resultBean.setResult("0");
            }
            CollectionResultData.ResultBean.AskBean askBean2 = new CollectionResultData.ResultBean.AskBean();
            askBean2.setChinese(askBean.getChinese());
            askBean2.setId(askBean.getId());
            askBean2.setPinyin(askBean.getPinyin());
            askBean2.setUyghur(askBean.getUyghur());
            resultBean.setAsk(askBean2);

            CollectionResultData.ResultBean.OptBean optBean = new CollectionResultData.ResultBean.OptBean();
            optBean.setChinese(optBeanList.get(position).getChinese());
            optBean.setId(optBeanList.get(position).getId());
            optBean.setPinyin(optBeanList.get(position).getPinyin());
            optBean.setUyghur(optBeanList.get(position).getUyghur());
            resultBean.setOpt(optBean);

            resultBeanList.add(resultBean);
            collectionResultData.setResult(resultBeanList);
        }
        // Reached once the last question is recorded; the JSON is built once and used for both the
        // upload and the result screen.
        if (resultAskPosition >= examDataList.size() - 1) {
            String s = GsonUtils.getInstance().toJson(collectionResultData);
            XutilsHttpClient.getInstance().postJson("https://ext.edu.example/collect/send-collect-testing-results", s, new XutilsHttpClient.RequestCallback() {
                @Override
                public void onSuccess2(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("status") == 1) {
                            // Only a reply with status 1 posts the count event; other statuses and
                            // unparsable replies are ignored.
                            EventBus.getDefault().post(new EventMessage<String>(EXAM_SHOW_COUNT_CODE));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onHttpError(HttpException exception) {

                }

                @Override
                public void onNoNetwork() {

                }
            });
            // Runs right after the upload starts, without waiting for its reply.
            startWithPop(CollectionResultFragment.newInstance(s));
        }
    }

    /**
     * Requests the quiz words for this category from the dictionary source; the reply is decoded
     * before parsing.
     */
    private void request() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("category", category);
        hashMap.put("source", "dict");
        XutilsHttpClient.getInstance().postForm("https://ext.edu.example/collect/get-collect_test_words", hashMap, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onNoNetwork() {
                networkData();
            }

            @Override
            public void onHttpError(HttpException exception) {
                errorData();
            }

            @Override
            public void onSuccess2(String response) {
                // Skips the update if the fragment left its host while the request was in flight,
                // since the views and _mActivity are used below.
                if (!isAdded() || isDetached()) {
                    return;
                }
                String decData = GeneralUtils.decodeDictionaryData(_mActivity, response);
                // A null or empty decoded string shows the error state instead of the quiz.
                if (decData != null && !decData.isEmpty()) {
                    examDataList = FastJsonUtils.getInstance().parseArray(decData, VocabularyExamData.class);
                    if (examDataList != null && !examDataList.isEmpty()) {
                        totalCountTv.setText("" + examDataList.size());
                    }
                    // Shows the first question; onRequestData returns by itself if parsing gave
                    // null.
                    onRequestData();
                    showContent();
                } else {
                    errorData();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Reapplies the prompt title for the current mode after a language change; while rn is -1 no
     * question is shown and nothing changes.
     */
    @Override
    protected void getChangeLang() {
        super.getChangeLang();
        if (rn == 0) {
            contentTitleTv.setText(getResources().getString(R.string.choose_the_correct_text_according_to_itsmeaning));
            contentTitleTv.setTag("skin:choose_the_correct_text_according_to_its_meaning:text");
        } else if (rn == 1) {
            contentTitleTv.setText(getResources().getString(R.string.choose_the_correct_pinyin_according_to_its_meaning));
            contentTitleTv.setTag("skin:choose_the_correct_pinyin_according_to_its_meaning:text");
        } else if (rn == 2) {
            contentTitleTv.setText(getResources().getString(R.string.choose_the_correct_word_according_to_its_meaning));
            contentTitleTv.setTag("skin:choose_the_correct_word_according_to_its_meaning:text");
        }
    }

    @Override
    public void initData() {
        super.initData();
        request();
    }

    @Override
    public void initView() {
        setTitle("skin:test:text");
        if (getArguments() != null) {
            category = getArguments().getString("category");
        }
        random = new Random();
        examAdapter = new ExamSelectionAdapter();
        examList.setLayoutManager(new LinearLayoutManager(_mActivity));
        examList.setAdapter(examAdapter);
        examAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position1) {
                // A tap counts only when no advance is pending and a question is still on screen,
                // so extra taps during the 300 ms delay are ignored.
                if (!advancePending && dataPosition <= examDataList.size() - 1) {
                    advancePending = true;
                    // mData holds ids in option order, so position1 picks the chosen option both
                    // here and later in onResultData.
                    if (examDataList.get(dataPosition).getAsk().getId() == mData.get(position1).getId()) {
                        examAdapter.updateSelection(position1, true);
                    } else {
                        examAdapter.updateSelection(position1, false);
                    }
                    // After 300 ms the highlight is cleared, dataPosition moves on so
                    // onRequestData shows the next question, and onResultData records against its
                    // own counter.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            advancePending = false;
                            dataPosition++;
                            examAdapter.updateSelection(-1, false);
                            onResultData(position1);
                            onRequestData();
                        }
                    }, 300);
                }
            }
        });
        // Set once here, so every submission carries the category read from the arguments.
        collectionResultData.setCategory(category);
        // The loading state stays until request succeeds or reports an error.
        showLoading();
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // Questions are requested only after the enter transition ends.
        initData();
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_collection_exam;
    }

    @Override
    public void onNetConnected(NetworkState networkState) {

    }

    @Override
    public void onNetDisconnected() {

    }
}
