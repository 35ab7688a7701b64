/*
 * Shows the results of a finished test from a ScoreResultsBean passed in the arguments, without
 * any network call. initView shows a loading dialog, reads the bean and attaches the adapter. It
 * also posts the MANDARIN_HOME_REFRESH event and starts the wave animation in the header. After
 * the enter animation, initData calls request, which fills the total and four section scores with
 * their progress rings. It then builds one adapter section per part and hides the loading dialog.
 * The wave animation is cancelled in onDestroy.
 */
package com.cyredor.vellavio.ui.learning.mandarinTest;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ScoreAdapter;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.ScoreMultiData;
import com.cyredor.vellavio.bean.ScoreResultsBean;
import com.cyredor.vellavio.view.CircularProgressView;
import com.cyredor.vellavio.view.WaveView;

import com.cyredor.vellavio.event.EventMessage;

import com.cyredor.vellavio.view.WaveHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ViewInject;

import com.cyredor.vellavio.receiver.NetworkState;

public class ScoreResultsFragment extends BaseFragment {
    @ViewInject(R.id.content_list)
    RecyclerView contentList;

    @ViewInject(R.id.level_tv)
    TextView levelTv;

    @ViewInject(R.id.ranking_tv)
    TextView rankingTv;

    @ViewInject(R.id.total_score_tv)
    TextView totalScoreTv;

    @ViewInject(R.id.total_progress)
    CircularProgressView totalProgress;

    @ViewInject(R.id.mono_score_tv)
    TextView monoScoreTv;

    @ViewInject(R.id.mono_progress)
    CircularProgressView monoProgress;

    @ViewInject(R.id.multi_score_tv)
    TextView multiScoreTv;

    @ViewInject(R.id.multi_progress)
    CircularProgressView multiProgress;

    @ViewInject(R.id.read_score_tv)
    TextView readScoreTv;

    @ViewInject(R.id.read_progress)
    CircularProgressView readProgress;

    @ViewInject(R.id.speak_score_tv)
    TextView speakScoreTv;

    @ViewInject(R.id.speak_progress)
    CircularProgressView speakProgress;

    @ViewInject(R.id.header_wave)
    WaveView headerWave;

    private ScoreAdapter scoreContentAdapter;

    /**
     * Null when the fragment has no arguments, in which case request returns without filling
     * anything.
     */
    private ScoreResultsBean result_data;

    private WaveHelper mWaveHelper;

    /**
     * Stores the bean as a Serializable under "result_data", the key initView reads back.
     */
    public static ScoreResultsFragment newInstance(ScoreResultsBean scoreResultsBean) {
        Bundle args = new Bundle();
        args.putSerializable("result_data", scoreResultsBean);
        ScoreResultsFragment fragment = new ScoreResultsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("SetTextI18n")
    private void request() {
        if (result_data == null) return;
        totalScoreTv.setText(result_data.getData().getHeader().getAvgScore() + "");
        // The cast truncates the score for the progress ring, so an average of 87.6 shows 87 on
        // the ring while the text keeps 87.6.
        totalProgress.setProgress((int) result_data.getData().getHeader().getAvgScore(), 0);
        levelTv.setText(result_data.getData().getHeader().getLevelName());
        // Builds one sentence from the average score and getAboveRate.
        rankingTv.setText("得分 " + result_data.getData().getHeader().getAvgScore() + " 分," + "击败 " + result_data.getData().getHeader().getAboveRate() + " 的普友");

        monoScoreTv.setText(result_data.getData().getHeader().getMonoScore() + "");
        monoProgress.setProgress((int) result_data.getData().getHeader().getMonoScore(), 0);

        multiScoreTv.setText(result_data.getData().getHeader().getMultiScore() + "");
        multiProgress.setProgress((int) result_data.getData().getHeader().getMultiScore(), 0);

        readScoreTv.setText(result_data.getData().getHeader().getReadScore() + "");
        readProgress.setProgress((int) result_data.getData().getHeader().getReadScore(), 0);

        speakScoreTv.setText("" + result_data.getData().getHeader().getSpeakScore());
        // The speak score is passed without a cast, unlike the other three.
        speakProgress.setProgress(result_data.getData().getHeader().getSpeakScore(), 0);

        // There are four sections in display order. Each pairs a view type, 0 to 3, with one
        // answer list (subject1 to subject4) and the matching header score: mono, multi, read,
        // speak.
        List<ScoreMultiData> scoreMultiData = new ArrayList<>();

        ScoreMultiData monoScore = new ScoreMultiData();
        monoScore.setViewType(0);
        monoScore.setMono_list(result_data.getData().getAnswerData().getSubject1());
        monoScore.setScore(result_data.getData().getHeader().getMonoScore());
        scoreMultiData.add(monoScore);

        ScoreMultiData multiScore = new ScoreMultiData();
        multiScore.setViewType(1);
        multiScore.setMulti_list(result_data.getData().getAnswerData().getSubject2());
        multiScore.setScore(result_data.getData().getHeader().getMultiScore());
        scoreMultiData.add(multiScore);

        ScoreMultiData readScore = new ScoreMultiData();
        readScore.setViewType(2);
        readScore.setRead_list(result_data.getData().getAnswerData().getSubject3());
        readScore.setScore(result_data.getData().getHeader().getReadScore());
        scoreMultiData.add(readScore);

        ScoreMultiData speakScore = new ScoreMultiData();
        speakScore.setViewType(3);
        speakScore.setSpeak_list(result_data.getData().getAnswerData().getSubject4());
        speakScore.setScore(result_data.getData().getHeader().getSpeakScore());
        scoreMultiData.add(speakScore);
        // Replaces any previous sections, then closes the loading dialog that initView opened.
        scoreContentAdapter.setList(scoreMultiData);
        mandarinHiddenDialog();
    }

    /**
     * Event code posted in initView to ask for a home refresh; any receiver has to compare against
     * this same value.
     */
    public static final int MANDARIN_HOME_REFRESH = 11223344;


    /**
     * Tells the host activity that this child page became visible; onSupportInvisible below sends
     * the matching notice.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        _mActivity.onChildPageVisible();

    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        _mActivity.onChildPageInvisible();
    }

    @Override
    public void initData() {
        super.initData();
        request();
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_score_content;
    }


    @Override
    public void onNetConnected(NetworkState type) {

    }

    @Override
    public void onNetDisconnected() {
    }

    /**
     * The loading dialog opens here and is closed at the end of request, which runs later from
     * onEnterAnimationEnd.
     */
    @Override
    public void initView() {
        mandarinLoadingShow("");
        if (getArguments() != null) {
            result_data = (ScoreResultsBean) getArguments().getSerializable("result_data");
        }
        setTitle("skin:detail:text");

        contentList.setLayoutManager(new LinearLayoutManager(_mActivity));
        contentList.setNestedScrollingEnabled(false);
        scoreContentAdapter = new ScoreAdapter();
        contentList.setAdapter(scoreContentAdapter);

        // Posted each time the view is set up.
        EventBus.getDefault().post(new EventMessage<>(MANDARIN_HOME_REFRESH));

        // Sets a 4 dp border, converted to pixels, in a fixed blue, and sets the shape to a circle
        // before the animation starts.
        headerWave.setBorder(DensityUtil.dip2px(4), Color.parseColor("#9DC7F8"));
        mWaveHelper = new WaveHelper(headerWave);
        headerWave.setShapeType(WaveView.ShapeType.CIRCLE);

        mWaveHelper.start();
    }

    /**
     * The null check covers the case where initView never ran, so no WaveHelper was created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWaveHelper != null) {
            mWaveHelper.cancel();
        }
    }

    /**
     * Fills the results only after the enter transition ends.
     */
    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        initData();
    }


}
