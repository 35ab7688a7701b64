/*
 * Runs a four-section spoken Mandarin test: it fetches the exam, turns it into four section
 * records, and has the user record and score each section in turn before posting all the scores.
 * request builds dataList in a fixed order and calls onRefreshItem, which shows the current
 * section and a six-second countdown dialog. When the countdown ends, starTimeCount starts the
 * evaluator and a recorder timer that drives the progress bar and the next button. The recorder
 * timer's onFinish, reached on timeout or from the next button, calls clearTime to advance
 * dataIndex and then shows the next section. Each evaluator result is filed into
 * volumeJsonDataBean by the already advanced dataIndex, and once dataIndex passes the last
 * section, score_request posts the scores and opens the results screen.
 */
package com.cyredor.vellavio.ui.learning.mandarinTest;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.BoVolumeData;
import com.cyredor.vellavio.bean.BoVolumeJsonDataBean;
import com.cyredor.vellavio.bean.ExaminationData;
import com.cyredor.vellavio.bean.ScoreResultsBean;
import com.cyredor.vellavio.dialog.MandarinCountdownDialog;
import com.cyredor.vellavio.dialog.MandarinCloseDialog;
import com.cyredor.vellavio.utils.AppConstants;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.OralEvaluationUtils;
import com.cyredor.vellavio.view.LineWaveVoiceView;
import com.tencent.taisdk.TAIOralEvaluationRet;

import app.adapter.VolumeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.network.FastJsonUtils;
import app.network.GsonUtils;
import app.network.XutilsHttpClient;
import com.cyredor.vellavio.receiver.NetworkState;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Overrides the BaseFragment hooks getLayout, initView, initData and onEnterAnimationEnd. Fields
 * tagged ViewInject are bound from their layout ids by xUtils view injection.
 */
public class BoVolumeFragment extends BaseFragment {
    /**
     * Holds the four sections in fixed order (mono, multi, essay, topics), so an index from 0 to 3
     * selects both the section and its progress bar. Only request fills it.
     */
    private final List<BoVolumeData> dataList = new ArrayList<>();
    /**
     * One-element list that backs the adapter; onRefreshItem clears it and adds the current
     * section, so the list shows one section at a time.
     */
    private final List<BoVolumeData> replaceList = new ArrayList<>();
    /**
     * Gathers the exam id and each section's score as results arrive, and is serialized as the
     * body of score_request.
     */
    private final BoVolumeJsonDataBean volumeJsonDataBean = new BoVolumeJsonDataBean();

    private MandarinCountdownDialog mandarinCountdownDialog;
    /**
     * Pre-recording countdown; starTimeCount and onDestroy cancel it and set it to null, so a
     * later cancel is skipped.
     */
    private CountDownTimer dialogCountTimer;
    private OralEvaluationUtils oralEvaluationUtils;
    /**
     * Per-section recording timer. clearTime cancels it and sets it to null, and onFinalError
     * checks for null to tell whether a recording is running.
     */
    private CountDownTimer recorderTime;
    /**
     * Progress bar of the section being recorded, chosen by dataIndex in starTimeCount.
     */
    private ProgressBar current_progressBar;
    @ViewInject(R.id.monoProgress)
    ProgressBar monoProgress;
    @ViewInject(R.id.multiProgress)
    ProgressBar multiProgress;
    @ViewInject(R.id.essaysProgress)
    ProgressBar essaysProgress;
    @ViewInject(R.id.topicsProgress)
    ProgressBar topicsProgress;
    @ViewInject(R.id.isRecordIv)
    TextView isRecordIv;
    @ViewInject(R.id.promptTv)
    TextView promptTv;
    @ViewInject(R.id.subTitleTv)
    TextView subTitleTv;
    @ViewInject(R.id.contentList)
    RecyclerView contentList;
    @ViewInject(R.id.nextTv)
    TextView nextTv;
    @ViewInject(R.id.waveView)
    LineWaveVoiceView waveView;
    /**
     * Index of the current section in dataList. clearTime increments it, so once the last section
     * ends it equals dataList.size(), which signals that it is time to submit.
     */
    private int dataIndex;
    private VolumeAdapter multiAdapter;


    /**
     * Pulses a view: it scales to 1.8 times its size about its centre while fading to half alpha
     * over 500 ms, then reverses once, so a cycle takes about a second and ends at full size. A
     * null view is ignored.
     */
    private void animScaleIn(View view) {
        ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 1.8f, 1.0f, 1.8f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(500);
        scaleAnim.setFillAfter(true);
        scaleAnim.setRepeatMode(Animation.REVERSE);
        scaleAnim.setRepeatCount(1);
        AlphaAnimation alpAnim = new AlphaAnimation(1.0f, 0.5f);
        alpAnim.setDuration(500);
        alpAnim.setRepeatCount(1);
        alpAnim.setRepeatMode(Animation.REVERSE);
        alpAnim.setFillAfter(true);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(scaleAnim);
        set.addAnimation(alpAnim);
        if (null != view) {
            view.startAnimation(set);
        }
    }

    /**
     * Ends the current section. dataIndex is incremented before the evaluator is stopped, so a
     * result delivered afterwards sees the next index; onResult relies on this when it chooses
     * where to file the score.
     */
    private void clearTime() {
        dataIndex++;
        oralEvaluationUtils.stopEvaluation();
        waveView.stopRecord();
        // Cancelled and set to null, so a later onFinalError takes its no-recording branch.
        if (null != recorderTime) {
            recorderTime.cancel();
            recorderTime = null;
        }
        // Empties the finished section's bar and stops any animation on it.
        if (null != current_progressBar)
            current_progressBar.setProgress(0);
        if (null != current_progressBar)
            current_progressBar.clearAnimation();
    }

    /**
     * Submits when the label is the retry text set by score_request's failure paths, or when every
     * section is done. Otherwise it ends the running section early by calling the recorder timer's
     * onFinish directly, and clearTime then cancels that timer. onTick enables the button only
     * after openTime has elapsed.
     */
    @Event(value = {R.id.nextTv})
    private void click(View v) {
        if (v.getId() == R.id.nextTv) {
            if (nextTv.getText().toString().equals("重新提交") || dataIndex >= dataList.size()) {
                score_request();
            } else {
                if (null != recorderTime)
                    recorderTime.onFinish();
            }
        }
    }

    /**
     * Factory with an empty argument bundle; the exam id comes from AppConstants instead.
     */
    public static BoVolumeFragment newInstance() {
        Bundle args = new Bundle();
        BoVolumeFragment fragment = new BoVolumeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Shows dataList[dataIndex] and starts the pre-recording countdown. dataIndex must be within 0
     * to size-1, since dataList.get throws otherwise. Any index from 3 up gets the topic-speaking
     * titles.
     */
    private void onRefreshItem() {
        replaceList.clear();
        replaceList.add(dataList.get(dataIndex));
        multiAdapter.setList(replaceList);
        //set title
        if (dataIndex == 0) {
            subTitleTv.setText("一.读单音节字词");
            promptTv.setText("请横向朗读");
        } else if (dataIndex == 1) {
            subTitleTv.setText("二.读多音节词语");
            promptTv.setText("请横向朗读");
        } else if (dataIndex == 2) {
            subTitleTv.setText("三.短文朗读");
            promptTv.setText("请准确、清晰、大声朗读\n请横向朗读");
        } else {
            subTitleTv.setText("四.命题说话");
            promptTv.setText("选择一个题目自由说话");
        }


        // Creates a new dialog on each call; the field keeps only the latest one so onFinalError
        // can dismiss it.
        mandarinCountdownDialog = new MandarinCountdownDialog(_mActivity);
        mandarinCountdownDialog.show();
        TextView countdownText = mandarinCountdownDialog.findViewById(R.id.countdownText);
        // Six seconds with one-second ticks; each tick shows the remaining whole seconds, so 3400
        // ms left shows 3.
        dialogCountTimer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdownText.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                mandarinCountdownDialog.dismiss();
                countdownText.clearAnimation();
                //调语音接口
                starTimeCount(dataList.get(dataIndex).getScore_content(),
                        dataList.get(dataIndex).getTotalTime());
            }
        }.start();

    }


    /**
     * Fetches the exam for AppConstants.examId and builds the four sections. The loading dialog
     * stays up until the callback's onFinish.
     */
    private void request() {
        mandarinLoadingShow("");
        HashMap<String, Object> map = new HashMap<>();
        map.put("exam_id", AppConstants.examId);
        // The same id goes into the score body, so score_request needs no further lookup.
        volumeJsonDataBean.setExamId(AppConstants.examId);//exam_id
        XutilsHttpClient.getInstance().request(
                "https://ext.edu.example/mandarin/api_mandarin_examination.action",
                map,
                new XutilsHttpClient.RequestCallback() {
                    @Override
                    public void onNoNetwork() {
                        mandarinHiddenDialog();
                    }

                    @Override
                    public void onHttpError(HttpException ex) {
                        showToast(getResources().getString(R.string.activity_sign_toast_server_error));
                    }

                    @Override
                    public void onSuccess2(String result) {
                        // Skips parsing if the fragment is no longer attached, because the views
                        // and resources used below need it.
                        if (!isAdded() || isDetached()) {
                            return;
                        }

                        ExaminationData examinationData = FastJsonUtils.getInstance().parseObject(result, ExaminationData.class);
                        if (examinationData.getStatus() == 1) {
                            //单音节字词，多音节词语，短文，命题说话
                            //单音节字词
                            BoVolumeData monosyllableData = new BoVolumeData();
                            List<BoVolumeData.MoreSingleSyllableData> Sda = new ArrayList<>();
                            String temp = "";
                            for (int i = 0; i < examinationData.getData().getMonoWords().size(); i++) {
                                BoVolumeData.MoreSingleSyllableData mso = new BoVolumeData.MoreSingleSyllableData();
                                mso.setKey(examinationData.getData().getMonoWords().get(i));
                                // The scored text is all the words joined with no separator.
                                temp += examinationData.getData().getMonoWords().get(i);
                                // Alternates highlighting in runs of ten: words 0-9 are
                                // unselected, 10-19 selected, 20-29 unselected, and so on.
                                mso.setSelection((i / 10) % 2 != 0);
                                Sda.add(mso);
                            }
                            monosyllableData.setMonosyllable(Sda);
                            monosyllableData.setTotalTime(examinationData.getData().getMonoTime());
                            monosyllableData.setOpenTime(examinationData.getData().getClickOpenTime());
                            monosyllableData.setScore_content(temp);
                            monosyllableData.setViewType(0);
                            dataList.add(monosyllableData);

                            //多音节词语
                            BoVolumeData multi_syllable_data = new BoVolumeData();
                            List<BoVolumeData.MoreSingleSyllableData> multi_syllable_list = new ArrayList<>();
                            temp = "";
                            for (int i = 0; i < examinationData.getData().getMultiWords().size(); i++) {
                                BoVolumeData.MoreSingleSyllableData mso = new BoVolumeData.MoreSingleSyllableData();
                                mso.setKey(examinationData.getData().getMultiWords().get(i));
                                temp += examinationData.getData().getMultiWords().get(i);
                                // Same striping in runs of four: 0-3 are off, 4-7 on, 8-11 off.
                                mso.setSelection((i / 4) % 2 != 0);
                                multi_syllable_list.add(mso);
                            }
                            multi_syllable_data.setMonosyllable(multi_syllable_list);
                            multi_syllable_data.setTotalTime(examinationData.getData().getMultiTime());
                            multi_syllable_data.setOpenTime(examinationData.getData().getClickOpenTime());
                            multi_syllable_data.setScore_content(temp);
                            multi_syllable_data.setViewType(1);
                            dataList.add(multi_syllable_data);

                            //短文
                            BoVolumeData essays_data = new BoVolumeData();
                            essays_data.setEssay(examinationData.getData().getEssays());
                            essays_data.setTotalTime(examinationData.getData().getReadTime());
                            essays_data.setOpenTime(examinationData.getData().getClickOpenTime());
                            temp = examinationData.getData().getEssays();
                            // Line breaks are removed only from the scored text; the displayed
                            // essay keeps them.
                            String score_temp = temp.replace("\n", "");//去掉\n
                            essays_data.setScore_content(score_temp);
                            essays_data.setViewType(2);
                            dataList.add(essays_data);

                            //命题说话
                            BoVolumeData propositionData = new BoVolumeData();
                            propositionData.setProposition(examinationData.getData().getTopics());
                            propositionData.setTotalTime(examinationData.getData().getSpeakTime());
                            propositionData.setOpenTime(examinationData.getData().getClickOpenTime());
                            propositionData.setViewType(3);
                            // The topic section's scored text is the topic strings appended one
                            // after another to the bean's existing score content.
                            for (int i = 0; i < examinationData.getData().getTopics().size(); i++) {
                                propositionData.setScore_content(propositionData.getScore_content() + examinationData.getData().getTopics().get(i));
                            }
                            dataList.add(propositionData);

                            //刷新
                            onRefreshItem();

                        } else {
                            showToast(getResources().getString(R.string.activity_sign_toast_server_error));
                        }
                    }


                    @Override
                    public void onFinish() {
                        mandarinHiddenDialog();
                    }
                });
    }


    /**
     * Posts the collected scores as JSON. On an HTTP error or a non-1 status it sets the next
     * button to the retry text so click will resubmit; on success it replaces this screen with the
     * results fragment.
     */
    private void score_request() {
        mandarinLoadingShow("正在评测···");
        String content = GsonUtils.getInstance().toJson(volumeJsonDataBean);

        XutilsHttpClient.getInstance().postJson(
                "https://ext.edu.example/mandarin/api_mandarin_examination_score.action",
                content,
                new XutilsHttpClient.RequestCallback() {
                    @Override
                    public void onNoNetwork() {
                    }

                    @Override
                    public void onHttpError(HttpException ex) {
                        if (!isAdded() || isDetached()) {
                            return;
                        }
                        showToast(getString(R.string.rapid_oral_score_err));
                        nextTv.setText("重新提交");
                    }

                    @Override
                    public void onSuccess2(String result) {
                        if (!isAdded() || isDetached()) {
                            return;
                        }
                        ScoreResultsBean data = FastJsonUtils.getInstance().parseObject(result, ScoreResultsBean.class);
                        // A null parse result is handled the same way as a failed status.
                        if (null != data && data.getStatus() == 1) {
                            //成绩评测
                            startWithPop(ScoreResultsFragment.newInstance(data));
                        } else {
                            showToast(getString(R.string.rapid_oral_score_err));
                            nextTv.setText("重新提交");
                        }
                    }


                    @Override
                    public void onFinish() {
                        mandarinHiddenDialog();
                    }
                });
    }


    /**
     * Starts evaluating the current section and starts the recording timer. The mode passed to
     * startEvaluation is 2 for the three reading sections and 3 for the topic section.
     */
    private void starTimeCount(String evaluation_text, int total_time) {
        // Cancels the countdown timer, which has already reached onFinish, and sets it to null so
        // onFinalError later sees it as null.
        if (null != dialogCountTimer) {
            dialogCountTimer.cancel();
            dialogCountTimer = null;
        }

        if (dataIndex == 0) {
            oralEvaluationUtils.startEvaluation(evaluation_text, 2);
            current_progressBar = monoProgress;
        } else if (dataIndex == 1) {
            oralEvaluationUtils.startEvaluation(evaluation_text, 2);
            current_progressBar = multiProgress;
        } else if (dataIndex == 2) {
            oralEvaluationUtils.startEvaluation(evaluation_text, 2);
            current_progressBar = essaysProgress;
        } else {
            oralEvaluationUtils.startEvaluation(evaluation_text, 3);
            current_progressBar = topicsProgress;
        }
        // Right-to-left direction mirrors the bar, so a value falling from 100 to 0 empties toward
        // the opposite edge.
        current_progressBar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        // Ticks every second over total_time milliseconds.
        recorderTime = new CountDownTimer(total_time, 1000) {
            @Override
            public void onTick(long l) {
                // Splits the remaining milliseconds into units. For example, l = 125000 gives day
                // 0, hour 0, minute 2 and second 5, shown as 2:5 with no zero padding; hours are
                // not displayed.
                long day = l / (24 * 60 * 60 * 1000);
                long hour = (l - day * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
                long minute = (l - day * (24 * 60 * 60 * 1000) - hour * (60 * 60 * 1000)) / (60 * 1000);
                long second = (l - day * (24 * 60 * 60 * 1000) - hour * (60 * 60 * 1000) - minute * (60 * 1000)) / 1000;
                // Percentage of time left: 45000 of 60000 gives 75. Multiplying before dividing
                // keeps precision in long arithmetic.
                int progress = (int) ((l * 100) / total_time);
                current_progressBar.setProgress(progress);
                isRecordIv.setText("录音中 " + minute + ":" + second);
                // Next is enabled once elapsed time exceeds openTime. With a total of 60000 and an
                // openTime of 10000, l = 49000 means 11000 ms have elapsed, so the button is
                // enabled.
                if (total_time - l > dataList.get(dataIndex).getOpenTime()) {
                    nextTv.setBackground(getResources().getDrawable(R.drawable.general_button_radius5_blue_n2_bg));
                    nextTv.setEnabled(true);
                } else {
                    nextTv.setBackground(getResources().getDrawable(R.drawable.general_button_radius5_grey_n_bg));
                    nextTv.setEnabled(false);
                }


            }

            @Override
            public void onFinish() {
                clearTime();
                if (dataIndex == dataList.size() - 1) {
                    nextTv.setText("提交");
                }
                if (dataIndex > dataList.size() - 1) {
                    showToast("评测需要几分钟，请耐心等待！");
                } else {
                    if (dataIndex <= dataList.size() - 1) {
                        onRefreshItem();
                    }
                }
            }
        };
        recorderTime.start();

    }


    /**
     * Data is loaded only after the enter transition ends.
     */
    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        initData();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_mandarin_bovolume_test;
    }

    /**
     * The adapter is built on replaceList itself, and onRefreshItem passes that same list to
     * setList.
     */
    @Override
    public void initView() {
        setTitle("skin:mandarin_chinese_proficiency_test:text");
        contentList.setLayoutManager(new LinearLayoutManager(_mActivity));
        multiAdapter = new VolumeAdapter(replaceList);
        contentList.setAdapter(multiAdapter);
        waveView.setLineColor(getResources().getColor(R.color.wave));

        oralEvaluationUtils = new OralEvaluationUtils();
        oralEvaluationUtils.setCallback(new OralEvaluationUtils.OralEvaluationListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onVolume(int volume) {
                // The view may be gone if the callback arrives late; the volume is divided by four
                // for the wave.
                if (null != waveView) {
                    waveView.setVolume(volume / 4f);
                }
            }

            @Override
            public void onError(String text) {

            }

            @Override
            public void onRecordStart(String message) {

            }

            @Override
            public void onStopped(String voicePath) {

            }

            @Override
            public void onResult(TAIOralEvaluationRet resultBean) {
                if (resultBean != null) {
                    if (dataIndex == 1) {
                        BoVolumeJsonDataBean.MonoScoreBean data = new BoVolumeJsonDataBean.MonoScoreBean();
                        data.setScore(GeneralUtils.roundToOneDecimal(resultBean.suggestedScore));
                        data.setWords(resultBean.words);
                        volumeJsonDataBean.setMonoScore(data);
                    } else if (dataIndex == 2) {
                        BoVolumeJsonDataBean.MultiScoreBean data = new BoVolumeJsonDataBean.MultiScoreBean();
                        data.setScore(GeneralUtils.roundToOneDecimal(resultBean.suggestedScore));
                        data.setWords(resultBean.words);
                        volumeJsonDataBean.setMultiScore(data);

                    } else if (dataIndex == 3) {
                        BoVolumeJsonDataBean.ReadScoreBean data = new BoVolumeJsonDataBean.ReadScoreBean();
                        data.setScore(GeneralUtils.roundToOneDecimal(resultBean.suggestedScore));
                        data.setWords(resultBean.words);
                        volumeJsonDataBean.setReadScore(data);

                    } else if (dataIndex == 4) {
                        BoVolumeJsonDataBean.SpeakScoreBean data = new BoVolumeJsonDataBean.SpeakScoreBean();
                        data.setScore(GeneralUtils.roundToOneDecimal(resultBean.suggestedScore));
                        data.setWords(resultBean.words);
                        volumeJsonDataBean.setSpeakScore(data);
                    }
                }
                // Submission starts here once dataIndex has passed the last section.
                if (dataIndex >= dataList.size()) {
                    score_request();
                }

            }

            @Override
            public void onFinalError(String text) {
                try {
                    JSONObject jsonObject = new JSONObject(text);
                    int code = jsonObject.getInt("code");
                    if (code != 0) {
                        dataIndex = dataIndex - 1;
                        if (null != recorderTime) {
                            recorderTime.onFinish();
                        } else {
                            if (null != dialogCountTimer) {
                                dialogCountTimer.cancel();
                                dialogCountTimer = null;
                            }
                            if (null != mandarinCountdownDialog)
                                mandarinCountdownDialog.dismiss();
                            onRefreshItem();
                        }
                        // The toast is posted on the next button's handler with a 500 ms delay.
                        nextTv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showToast("评分超时,请重新考当前题");
                            }
                        }, 500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinish() {
                mandarinHiddenDialog();
            }

        });
    }

    @Override
    public void initData() {
        super.initData();
        request();
    }


    @Override
    public boolean onBackPressedSupport() {
        if (oralEvaluationUtils.getEvaluation() != null && oralEvaluationUtils.getEvaluation().isRecording()) {
            final MandarinCloseDialog dialog = new MandarinCloseDialog(_mActivity);
            dialog.showDialog();
            dialog.findViewById(R.id.calledBackBt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.sureBt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    pop();

                }
            });
            return true;
        } else {
            return super.onBackPressedSupport();
        }

    }

    @Override
    public void onDestroy() {
        clearTime();
        if (null != dialogCountTimer) {
            dialogCountTimer.cancel();
            dialogCountTimer = null;
        }
        if (null != oralEvaluationUtils) {
            oralEvaluationUtils.release();
        }
        waveView.stopRecord();
        super.onDestroy();
    }

    @Override
    public void onNetConnected(NetworkState networkState) {

    }

    @Override
    public void onNetDisconnected() {
        mandarinHiddenDialog();
    }
}
