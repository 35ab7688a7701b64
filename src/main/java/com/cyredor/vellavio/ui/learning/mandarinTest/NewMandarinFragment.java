/*
 * Shows the Mandarin test home screen: it fetches the index page data over HTTP and turns it into
 * typed rows for a MandarinAdapter. The rows are a banner (type 0), a practice grid (type 1) and,
 * when present, an exam list (type 2). Clicks on those rows open other fragments. initView must
 * run before any request, because it creates the adapter that the success callback fills. A load
 * starts when the enter animation ends, and again on a refresh event or when the network
 * reconnects. AppConstants.examId is shared state, written here before one of the target fragments
 * is opened.
 */
package com.cyredor.vellavio.ui.learning.mandarinTest;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MandarinAdapter;
import app.network.FastJsonUtils;
import app.network.XutilsHttpClient;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.MandarinData;
import com.cyredor.vellavio.bean.MandarinDataRequest;
import com.cyredor.vellavio.ui.learning.commonly_chinese_word.CommonlyChineseWordFragment;
import com.cyredor.vellavio.ui.learning.commonly_dictionary.SentenceFragment;
import com.cyredor.vellavio.ui.learning.grammar.GrammarListFragment;
import com.cyredor.vellavio.ui.learning.idiom.IdiomFragment;
import com.cyredor.vellavio.ui.learning.pronunciation.PronunciationListFragment;
import com.cyredor.vellavio.ui.learning.sentence.SentenceListFragment;
import com.cyredor.vellavio.ui.learning.tongue_twister.TongueTwisterFragment;
import com.cyredor.vellavio.ui.learning.vocabulary.VocabularyFragment;
import com.cyredor.vellavio.utils.AppConstants;

import com.cyredor.vellavio.event.EventMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;

import com.cyredor.vellavio.receiver.NetworkState;

import org.greenrobot.eventbus.Subscribe;

public class NewMandarinFragment extends BaseFragment {

    /**
     * Bound through the xUtils ViewInject annotation; initView uses it without a null check, so
     * the binding must already be in place when initView runs.
     */
    @ViewInject(R.id.mandarinList)
    RecyclerView mandarinList;

    /**
     * Null until initView creates it; request only guards its clear step, while onSuccess calls
     * addItem on it directly.
     */
    private MandarinAdapter mandarinMultiAdapter;

    /**
     * Takes no parameters, so the arguments Bundle is always empty.
     */
    public static NewMandarinFragment newInstance() {

        Bundle args = new Bundle();

        NewMandarinFragment fragment = new NewMandarinFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Clears the adapter's existing rows first, because every reload appends new banner, grid and
     * exam rows, and repeated calls would otherwise stack duplicate sections.
     */
    private void request() {
        if (mandarinMultiAdapter != null) {
            mandarinMultiAdapter.getData().clear();
        }
        // Each outcome has its own path: no network calls networkData, an HTTP error calls
        // errorData, and a parsed reply is handled in onSuccess.
        XutilsHttpClient.getInstance().sendRequest("https://ext.edu.example/mandarin/api_mandarin_get_index_page_data.action", null, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onNoNetwork() {
                networkData();
            }

            @Override
            public void onHttpError(HttpException e) {
                errorData();
            }

            @Override
            public void onSuccess(String requestResult) {
                // The reply can arrive after the fragment has left its activity; showContent and
                // the later use of resources need it attached, so a late reply is dropped.
                if (!NewMandarinFragment.this.isAdded() || NewMandarinFragment.this.isDetached()) {
                    return;
                }

                MandarinDataRequest dataRequest = FastJsonUtils.getInstance().parseObject(requestResult, MandarinDataRequest.class);
                // A null parse result, or any status other than 1, is treated as an error and
                // takes the same path as an HTTP failure.
                if (dataRequest != null && dataRequest.getStatus() == 1) {
                    MandarinDataRequest.DataBean data = dataRequest.getData();

                    showContent();

                    // Type 0 tells the adapter to render the carousel data as the banner row.
                    MandarinData mandarinDataBanner = new MandarinData();
                    mandarinDataBanner.setType(0);
                    mandarinDataBanner.setBannerData(data.getCarouselData()); //Banner相关
                    mandarinMultiAdapter.addItem(mandarinDataBanner);

                    // Type 1 is the practice grid. The four tiles are added in a fixed order that
                    // onGridClick relies on: index 0 single syllable, 1 multi syllable, 2 essay
                    // reading, 3 topic speaking.
                    MandarinData mandarinDataPractice = new MandarinData();
                    mandarinDataPractice.setType(1);
                    mandarinDataPractice.setFooterTitle("练习");
                    mandarinDataPractice.setHeaderTitle("考试");
                    List<MandarinData.GridBean> beanList = new ArrayList<>();
                    //单音节
                    MandarinData.GridBean beanMono = new MandarinData.GridBean();
                    beanMono.setIcons(R.drawable.mandarin_practice_mono);
                    // Each tile's count comes from the practice data, so getPracticeData must not
                    // be null for any of the four tiles.
                    beanMono.setCount(data.getPracticeData().getMonoCount());
                    beanMono.setTitle("单音节");
                    beanList.add(beanMono);
                    //多音节
                    MandarinData.GridBean beanPoly = new MandarinData.GridBean();
                    beanPoly.setIcons(R.drawable.mandarin_practice_poly);
                    beanPoly.setCount(data.getPracticeData().getMultiCount());
                    beanPoly.setTitle("多音节");
                    beanList.add(beanPoly);
                    //短文朗读
                    MandarinData.GridBean beanReading = new MandarinData.GridBean();
                    beanReading.setIcons(R.drawable.mandarin_practice_essay_reading);
                    beanReading.setCount(data.getPracticeData().getReadCount());
                    beanReading.setTitle("短文朗读");
                    beanList.add(beanReading);
                    //话题
                    MandarinData.GridBean beanOpic = new MandarinData.GridBean();
                    beanOpic.setCount(data.getPracticeData().getSpeakCount());
                    beanOpic.setTitle("命题说话");
                    beanOpic.setIcons(R.drawable.mandarin_practice_opic);
                    beanList.add(beanOpic);
                    mandarinDataPractice.setGridBeans(beanList);
                    mandarinMultiAdapter.addItem(mandarinDataPractice);

                    // The exam row (type 2) is added only when the list has entries; an empty list
                    // shows an empty footer instead. A null list would throw here.
                    if (!data.getExamsData().isEmpty()) {
                        MandarinData mandarinDataExams = new MandarinData();
                        mandarinDataExams.setType(2);
                        mandarinDataExams.setDataLists(data.getExamsData());
                        mandarinMultiAdapter.addItem(mandarinDataExams);
                    } else {
                        isAdapterFooterEmptyView(mandarinMultiAdapter);
                    }

                } else { // 请求有错误的地方
                    errorData();
                }
            }

            @Override
            public void onFinish() {
                // Hides the loading dialog opened by mandarinLoadingShow in initView.
                mandarinHiddenDialog();
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_mandarin_new;
    }

    @Override
    public void initData() {
        super.initData();
        request();
    }

    @Override
    public void initView() {
        // Shows the loading dialog before any data arrives; the request's onFinish callback hides
        // it.
        mandarinLoadingShow("");
        setTitle("skin:mandarin_chinese_proficiency_test:text");
        mandarinList.setLayoutManager(new LinearLayoutManager(_mActivity));
        mandarinMultiAdapter = new MandarinAdapter();
        mandarinList.setAdapter(mandarinMultiAdapter);

        // Routes the adapter's four kinds of click to other screens. Most targets are pushed with
        // startIntent.
        mandarinMultiAdapter.setListener(new MandarinAdapter.MandarinListener() {
            @Override
            public void onBannerClick(String position) {

                // The adapter passes the banner key as a string, and only the values 1 to 14 are
                // handled; any other value does nothing. Keys 5 to 9, 13 and 14 all open
                // VocabularyFragment, each with its own category key and skin title string.
                switch (position) {
                    case "1":
                        startIntent(PronunciationListFragment.newInstance());
                        break;
                    case "2":
                        startIntent(CommonlyChineseWordFragment.newInstance());
                        break;
                    case "3":
                        startIntent(SentenceListFragment.newInstance());
                        break;
                    case "4":
                        startIntent(SentenceFragment.newInstance());
                        break;
                    case "5":
                        startIntent(VocabularyFragment.newInstance("sms","skin:vocabulary_sms:text"));
                        break;
                    case "6":
                        startIntent(VocabularyFragment.newInstance("wechat","skin:vocabulary_wechat:text"));
                        break;
                    case "7":
                        startIntent(VocabularyFragment.newInstance("tiktok","skin:vocabulary_tiktok:text"));
                        break;
                    case "8":
                        startIntent(VocabularyFragment.newInstance("alipay","skin:vocabulary_alipay:text"));
                        break;
                    case "9":
                        startIntent(VocabularyFragment.newInstance("aauto","skin:vocabulary_aauto:text"));
                        break;
                    case "10":
                        startIntent(IdiomFragment.newInstance());
                        break;
                    case "11":
                        startIntent(TongueTwisterFragment.newInstance());
                        break;
                    case "12":
                        startIntent(GrammarListFragment.newInstance());
                        break;
                    case "13":
                        startIntent(VocabularyFragment.newInstance("ios","skin:vocabulary_ios:text"));
                        break;
                    case "14":
                        startIntent(VocabularyFragment.newInstance("android","skin:vocabulary_android:text"));
                        break;
                }

            }

            @Override
            public void onGridClick(int position) {
                // Positions follow the grid order built in onSuccess. For example, position 3
                // (topic speaking) falls to the else branch and opens
                // EssayThesisTabFragment.newInstance(3), and position 2 passes 2.
                if (position == 0) { // 单音节
                    startIntent(SingleSyllableFragment.newInstance());
                } else if (position == 1) { // 多音节
                    startIntent(MultiSyllableFragment.newInstance());
                } else {
                    startIntent(EssayThesisTabFragment.newInstance(position));
                }
            }

            @Override
            public void onExamAction(int examId, int pv_status) {
                // A pv_status of 1 opens the ranking for the exam; any other value only shows the
                // buyVip message.
                if (pv_status == 1) {
                    startIntent(RankingListFragment.newInstance(examId));
                } else {
                    showToast(getResources().getString(R.string.buyVip));
                }
            }

            @Override
            public void onExamClick(int versionCode, int pv_status) {
                if (pv_status == 1) {
                    // The chosen version is handed over through the shared static
                    // AppConstants.examId, which BoVolumeListFragment is started after; it
                    // must be set before starting it.
                    AppConstants.examId = versionCode;
                    startIntent(BoVolumeListFragment.newInstance());
                } else {
                    showToast(getResources().getString(R.string.buyVip));
                }
            }
        });
    }

    /**
     * The first data load waits until the enter transition has finished and goes through initData,
     * which calls request.
     */
    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        initData();
    }

    /**
     * Runs on the main thread through EventBus; only the MANDARIN_HOME_REFRESH code from
     * ScoreResultsFragment triggers a reload, and other codes go only to the base class.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventMessage eventMessage) {
        super.onEventMessage(eventMessage);
        if (eventMessage.getCode() == ScoreResultsFragment.MANDARIN_HOME_REFRESH) {
            request();
        }
    }

    /**
     * Reloads when the connection returns, replacing whatever the screen showed while it was
     * offline, because request clears the old rows first.
     */
    @Override
    public void onNetConnected(NetworkState networkInfo) {
        request();
    }

    /**
     * Losing the connection is ignored, so rows already shown stay on screen until the next
     * reload.
     */
    @Override
    public void onNetDisconnected() {

    }

}
