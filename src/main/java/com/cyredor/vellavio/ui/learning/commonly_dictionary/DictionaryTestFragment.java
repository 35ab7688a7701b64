/*
 * Runs a multiple-choice word test. After the enter animation it posts the query and ids held in
 * AppConstants, decodes the reply into a list of questions and shows them one at a time. For each
 * question a random type decides whether the prompt is Chinese text, audio, Uyghur text or pinyin,
 * and the option list is filled through ExamSelectionAdapter. A tapped option is marked right or
 * wrong; after a short delay the answer is recorded into a ChineseWordResults, the index advances
 * and the next question is drawn. After the last answer the collected results are posted to the
 * server and this screen is replaced by DictionaryResultsFragment, which receives the same JSON.
 */
package com.cyredor.vellavio.ui.learning.commonly_dictionary;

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
import com.cyredor.vellavio.ui.home.TranslationApi;
import com.cyredor.vellavio.utils.AppConstants;
import com.cyredor.vellavio.utils.AudioPlayer;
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

import com.cyredor.vellavio.listener.HttpCallback;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import com.cyredor.vellavio.receiver.NetworkState;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import org.greenrobot.eventbus.EventBus;

public class DictionaryTestFragment extends BaseFragment {

    /**
     * Index of the question on screen. It equals the list size once every question has been
     * answered, which stops both tap handling and onRequestData.
     */
    private int dataPosition = 0;
    /**
     * Index of the last recorded answer. It starts at -1 so the first answer records question 0,
     * and it trails dataPosition by one after each advance.
     */
    private int resultAskPosition = -1;
    /**
     * Options currently shown, rebuilt for each question in the same order as that question's opt
     * list, so an adapter position also indexes the opt list.
     */
    private List<ExamSelectionList> mData = new ArrayList<>();
    /**
     * Accumulated answers, one per question in order; the list is set again as the result list of
     * chineseWordResults after each addition.
     */
    List<ChineseWordResults.ResultBean> resultBeanList = new ArrayList<>();
    @ViewInject(R.id.content_tv)
    UIText contentTV;
    @ViewInject(R.id.content_title_tv)
    UIText contentTitleTv;
    @ViewInject(R.id.play_iv)
    GifImageView playIv;
    @ViewInject(R.id.index_tv)
    TextView indexTv;
    @ViewInject(R.id.total_count_tv)
    TextView totalCountTv;
    private GifDrawable gifDrawable;
    @ViewInject(R.id.word_test_list)
    RecyclerView wordTestList;
    private List<ChineseWordTestList> chineseWordTestLists;
    private ExamSelectionAdapter examAdapter;
    private ChineseWordResults chineseWordResults;
    private Random random;
    private AudioPlayer leesAudioPlayer;
    /**
     * Current question type from random.nextInt(4), a value from 0 to 3. It stays 0 until the
     * first question is drawn, and getChangeLang reads it to restore the matching prompt title.
     */
    private int rn;
    /**
     * Audio URL for the current question, cleared for each question; while it is empty the TTS URL
     * has not been fetched yet.
     */
    private String playMp3 = "";
    /**
     * True while a tapped answer waits out its delay; taps in that time are ignored.
     */
    private boolean isAdvancing = false;

    public static DictionaryTestFragment newInstance() {
        Bundle args = new Bundle();
        DictionaryTestFragment fragment = new DictionaryTestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebuilds only the prompt title for the current rn after a language change; the question text
     * and options are left as they are.
     */
    @Override
    protected void getChangeLang() {
        super.getChangeLang();
        if (rn == 0) {
            contentTitleTv.setText(getResources().getString(R.string.choose_the_correct_text_according_to_its_meaning));
            contentTitleTv.setTag("skin:choose_the_correct_text_according_to_its_meaning:text");
        } else if (rn == 1) {
            contentTitleTv.setText(getResources().getString(R.string.choose_the_correct_audio_according_to_its_meaning));
            contentTitleTv.setTag("skin:choose_the_correct_audio_according_to_its_meaning:text");
        } else if (rn == 2) {
            contentTitleTv.setText(getResources().getString(R.string.choose_the_correct_word_according_to_its_meaning));
            contentTitleTv.setTag("skin:choose_the_correct_word_according_to_its_meaning:text");
        } else {
            contentTitleTv.setText(getResources().getString(R.string.choose_the_correct_pinyin_according_to_its_meaning));
            contentTitleTv.setTag("skin:choose_the_correct_pinyin_according_to_its_meaning:text");
        }
    }

    /**
     * Called from onEnterAnimationEnd, so the word-list request starts once the enter animation
     * has finished.
     */
    @Override
    public void initData() {
        super.initData();
        request();
    }

    @Override
    public void initView() {
        // The loading dialog shown here stays up until the word-list request's onFinish hides it.
        showLoadingDialog();
        setTitle("skin:test:text");
        wordTestList.setLayoutManager(new LinearLayoutManager(_mActivity));
        examAdapter = new ExamSelectionAdapter();
        leesAudioPlayer = new AudioPlayer();
        random = new Random();
        wordTestList.setAdapter(examAdapter);
        examAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseViewHolder, @NonNull View view, int position) {
                // The size check ignores taps after the last question has been answered. It relies
                // on chineseWordTestLists being loaded, which holds whenever options are on screen
                // because the list stays empty until then.
                if (!isAdvancing && dataPosition <= chineseWordTestLists.size() - 1) {
                    isAdvancing = true;
                    // A choice is right when the asked word's id equals the id of the tapped
                    // option.
                    if (chineseWordTestLists.get(dataPosition).getAsk().getId() == mData.get(position).getId()) {
                        examAdapter.updateSelection(position, true);
                    } else {
                        examAdapter.updateSelection(position, false);
                    }
                    // The 300 ms delay keeps the right or wrong mark visible; further taps in that
                    // window are ignored.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Order matters here. dataPosition moves on first so that
                            // onRequestData draws the next question, while onResultData still
                            // receives the tapped position, which refers to the old option list.
                            // Example with 10 questions: the tenth answer sets dataPosition to 10
                            // and resultAskPosition to 9, which triggers submission, and
                            // onRequestData then returns at once.
                            dataPosition = dataPosition + 1;
                            isAdvancing = false;
                            examAdapter.updateSelection(-1, false);
                            onResultData(position);
                            onRequestData();
                        }
                    }, 300);
                }
            }
        });
        // State callbacks are keyed by the numbers 1, 4 and 9. Under 1, the play image is replaced
        // by the animated drawable, which is then started.
        leesAudioPlayer.addCallback(1, new AudioPlayer.StateCallback() {
            @Override
            public void onStateChanged(AudioPlayer audioPlayer, int state, @Nullable Object data) {
                playIv.setImageResource(R.drawable.play_anim);
                gifDrawable = (GifDrawable) playIv.getDrawable();
                if (gifDrawable != null) {
                    gifDrawable.start();
                }
            }
        }).addCallback(4, new AudioPlayer.StateCallback() {
            // Under 4, stopping the animation and showing the stop image are posted to the view's
            // queue. This does nothing while gifDrawable is still null, that is before the
            // callback under 1 has run.
            @Override
            public void onStateChanged(AudioPlayer audioPlayer, int i, @Nullable Object o) {
                if (gifDrawable != null) {
                    playIv.post(new Runnable() {
                        @Override
                        public void run() {
                            gifDrawable.stop();
                            playIv.setImageResource(R.mipmap.stop);
                        }
                    });
                }
            }
        }).addCallback(9, new AudioPlayer.StateCallback() {
            @Override
            public void onStateChanged(AudioPlayer audioPlayer, int state, @Nullable Object data) {

            }
        });
        // Created once with the user's union id; onResultData adds answers to it and serialises it
        // at the end.
        chineseWordResults = new ChineseWordResults();
        chineseWordResults.setUnionid(getUnionId());
    }

    /**
     * Draws question dataPosition. It returns without changing anything if the list has not loaded
     * or every question is done, and the same happens with an empty list.
     */
    private void onRequestData() {
        if (chineseWordTestLists == null) {
            return;
        }
        if (dataPosition > chineseWordTestLists.size() - 1) {
            return;
        }
        // Reset so the audio prompt fetches speech for this question's word instead of replaying
        // the previous URL.
        playMp3 = "";
        final int count = dataPosition + 1;
        // question type: 0 Chinese text, 1 audio, 2 Uyghur text, 3 pinyin
        rn = random.nextInt(4);
        ChineseWordTestList.AskBean ask = chineseWordTestLists.get(dataPosition).getAsk();
        List<ChineseWordTestList.OptBean> opt = chineseWordTestLists.get(dataPosition).getOpt();
        // Each mode shows either the content text or the play icon, never both, so only one form
        // of prompt is visible.
        if (rn == 0) {
            contentTV.setText(ask.getChinese());
            contentTV.setVisibility(View.VISIBLE);
            playIv.setVisibility(View.GONE);
            contentTitleTv.setText(getResources().getString(R.string.choose_the_correct_text_according_to_its_meaning));
            contentTitleTv.setTag("skin:choose_the_correct_text_according_to_its_meaning:text");
        } else if (rn == 1) {
            contentTV.setVisibility(View.GONE);
            playIv.setVisibility(View.VISIBLE);
            contentTitleTv.setText(getResources().getString(R.string.choose_the_correct_audio_according_to_its_meaning));
            contentTitleTv.setTag("skin:choose_the_correct_audio_according_to_its_meaning:text");
            playIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap fetches a TTS URL for the Chinese word and plays it; later
                    // taps on the same question replay the stored URL without a new request.
                    if (playMp3.isEmpty()) {
                        showLoadingDialog();
                        TranslationApi.getInstance().ttsZh(ask.getChinese(), new HttpCallback() {
                            @Override
                            public void onSuccess(String json) {
                                try {
                                    // If the fragment has left its activity before the reply
                                    // arrives, nothing is played.
                                    if (!isAdded() || isDetached()) {
                                        return;
                                    }
                                    JSONObject jsonObject = new JSONObject(json);
                                    playMp3 = jsonObject.getJSONObject("data").getString("url");
                                    leesAudioPlayer.play(playMp3.replace("https", "http"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onHttpError(HttpException ex) {
                                showToast(getResources().getString(R.string.voice_fail));
                            }

                            @Override
                            public void onNoNetwork() {
                            }

                            @Override
                            public void onFinish() {
                                // onFinish hides the dialog that was opened for this TTS request.
                                hideLoadingDialog();
                            }
                        });
                    } else {
                        leesAudioPlayer.play(playMp3.replace("https", "http"));
                    }
                }
            });
        } else if (rn == 2) {
            contentTV.setVisibility(View.VISIBLE);
            playIv.setVisibility(View.GONE);
            contentTV.setText(ask.getUyghur());
            contentTitleTv.setText(getResources().getString(R.string.choose_the_correct_word_according_to_its_meaning));
            contentTitleTv.setTag("skin:choose_the_correct_word_according_to_its_meaning:text");
        } else {
            contentTV.setVisibility(View.VISIBLE);
            playIv.setVisibility(View.GONE);
            contentTV.setText(ask.getPinyin());
            contentTitleTv.setText(getResources().getString(R.string.choose_the_correct_pinyin_according_to_its_meaning));
            contentTitleTv.setTag("skin:choose_the_correct_pinyin_according_to_its_meaning:text");
        }
        indexTv.setText(count + "");
        mData.clear();
        // In mode 0 the prompt is Chinese and the options show Uyghur; in every other mode the
        // options show Chinese, against an audio, Uyghur or pinyin prompt.
        for (int i = 0; i < opt.size(); i++) {
            if (rn == 0) {
                mData.add(new ExamSelectionList(opt.get(i).getUyghur(), opt.get(i).getId()));
            } else {
                mData.add(new ExamSelectionList(opt.get(i).getChinese(), opt.get(i).getId()));
            }
        }
        examAdapter.setList(mData);
    }

    /**
     * Records one answer for question resultAskPosition + 1 and, once the last question is
     * recorded, posts and shows the results. position is the tapped index into that question's opt
     * list.
     */
    private void onResultData(int position) {
        // This guard stops an answer from being recorded past the end of the list.
        if (resultAskPosition < chineseWordTestLists.size() - 1) {
            resultAskPosition = resultAskPosition + 1;
            ChineseWordResults.ResultBean resultBean = new ChineseWordResults.ResultBean();
            List<ChineseWordTestList.OptBean> opt = chineseWordTestLists.get(resultAskPosition).getOpt();
            ChineseWordTestList.AskBean ask = chineseWordTestLists.get(resultAskPosition).getAsk();
            // The result is "1" when the picked option is the asked word and "0" otherwise; the
            // results screen counts this flag.
            if (ask.getId() == opt.get(position).getId()) {
                resultBean.setResult("1");
            } else {
                resultBean.setResult("0");
            }
            // The ask part records the option that was picked, while the opt part below records
            // the word that was asked, with its collection flag. The results screen reads opt for
            // the id, the text and the collection state.
            ChineseWordResults.ResultBean.AskBean askBean = new ChineseWordResults.ResultBean.AskBean();
            askBean.setChinese(opt.get(position).getChinese());
            askBean.setId(opt.get(position).getId());
            askBean.setPinyin(opt.get(position).getPinyin());
            askBean.setUyghur(opt.get(position).getUyghur());
            resultBean.setAsk(askBean);
            ChineseWordResults.ResultBean.OptBean bean = new ChineseWordResults.ResultBean.OptBean();
            bean.setChinese(ask.getChinese());
            bean.setId(ask.getId());
            bean.setPinyin(ask.getPinyin());
            bean.setUyghur(ask.getUyghur());
            // A getIsCollect value of 1 maps to true, and any other value maps to false.
            bean.setCollection(ask.getIsCollect() == 1 ? true : false);
            resultBean.setOpt(bean);
            resultBeanList.add(resultBean);
            chineseWordResults.setResult(resultBeanList);
        }
        // This check is separate from the block above so that the same call that records the last
        // answer also submits. With one question, resultAskPosition goes from -1 to 0 and both
        // blocks run.
        if (resultAskPosition >= chineseWordTestLists.size() - 1) {
            String toJson = GsonUtils.getInstance().toJson(chineseWordResults);
            // The results are sent as Gson JSON. A reply status of 1 posts an EventMessage with
            // code 111333, and other statuses are only printed.
            XutilsHttpClient.getInstance().postJson("https://ext.edu.example/api_set_words_exam_result.action", toJson, new XutilsHttpClient.RequestCallback() {
                @Override
                public void onSuccess2(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.optInt("status");
                        if (status == 1) {
                            System.out.println("成功");
                            EventBus.getDefault().post(new EventMessage<>(111333));
                        } else {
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
                public void onNoNetwork() {

                }

                @Override
                public void onFinish() {

                }
            });
            // The results screen opens at once with the same JSON, without waiting for the upload,
            // and replaces this fragment.
            startWithPop(DictionaryResultsFragment.newInstance(toJson));
        }
    }

    /**
     * Sends the query and ids from AppConstants as SQLIDS JSON. The reply passes through
     * GeneralUtils.decodeDictionaryData before FastJson parses it into the question list.
     */
    private void request() {
        String json = new Gson().toJson(new SQLIDS(AppConstants.wordListQuery, AppConstants.ids));
        XutilsHttpClient.getInstance().postJson("https://ext.edu.example/api_get_words_exam_group.action", json, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onSuccess2(String result) {
                if (!isAdded() || isDetached()) {
                    return;
                }
                String decodedJson = GeneralUtils.decodeDictionaryData(_mActivity, result);
                chineseWordTestLists = FastJsonUtils.getInstance().parseArray(decodedJson, ChineseWordTestList.class);
                // A null or empty list leaves the total count blank, and onRequestData then draws
                // nothing.
                if (chineseWordTestLists != null && !chineseWordTestLists.isEmpty()) {
                    totalCountTv.setText(chineseWordTestLists.size() + "");
                }
                onRequestData();
            }

            @Override
            public void onHttpError(HttpException ex) {

            }

            @Override
            public void onFinish() {
                hideLoadingDialog();
                // AppConstants.ids is cleared once the request finishes, so a later request sends
                // null ids unless they are set again.
                AppConstants.ids = null;
            }

            @Override
            public void onNoNetwork() {

            }
        });
    }

    @Override
    public void onDestroy() {
        // The player is released before the fragment's own teardown. The null check covers the
        // case where initView never ran.
        if (leesAudioPlayer != null) {
            leesAudioPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        initData();
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_dictionary_test;
    }

    @Override
    public void onNetConnected(NetworkState networkType) {

    }

    @Override
    public void onNetDisconnected() {

    }

}
