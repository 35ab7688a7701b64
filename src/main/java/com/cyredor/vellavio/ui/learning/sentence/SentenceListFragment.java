/*
 * Shows a list of sentence titles with the learner's overall progress, and opens MandarinFragment
 * for the chosen title. The list comes from a JSON cache in shared preferences under
 * "sentenceListSp". When that cache is empty, it comes from a POST whose decoded reply fills both
 * the adapter and the cache. The selected index is kept under "1000data", with -1 meaning none,
 * and the card click, item clicks, the initial highlight and the scroll after each load all use
 * it. Loading starts when the enter animation ends, and an event with code 5858 reloads the cached
 * list and recomputes progress.
 */
package com.cyredor.vellavio.ui.learning.sentence;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.SentenceList;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.view.UIText;

import app.adapter.SentenceAdapter2;

import app.network.FastJsonUtils;
import app.network.GsonUtils;
import app.network.XutilsHttpClient;

import com.cyredor.vellavio.event.EventMessage;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import com.cyredor.vellavio.language.LocaleUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.greenrobot.eventbus.ThreadMode;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import com.cyredor.vellavio.receiver.NetworkState;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import org.greenrobot.eventbus.Subscribe;

public class SentenceListFragment extends BaseFragment {

    @ViewInject(R.id.float_lyt)
    LinearLayout floatLyt;
    @ViewInject(R.id.top_lyt)
    LinearLayout topLyt;
    @ViewInject(R.id.title_lyt)
    LinearLayout titleLyt;
    @ViewInject(R.id.course_list)
    RecyclerView courseList;
    @ViewInject(R.id.progressBar)
    ProgressBar progressBar;
    @ViewInject(R.id.progress_bar_tv)
    TextView progressBarTv;
    @ViewInject(R.id.have_learned_tv)
    UIText haveLearnedTv;

    //已经学习
    private int learnedCount = 0;

    /**
     * Reads the stored selected index, passing -1 as the default for when no selection has been
     * saved yet; the cast expects an Integer under this key.
     */
    private int getCly_index() {
        return (int) sharedPreferencesHelper.get("1000data", -1);
    }

    public static SentenceListFragment newInstance() {
        Bundle args = new Bundle();
        SentenceListFragment fragment = new SentenceListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the stored selection, or the first title when nothing is stored yet; it does nothing
     * while the adapter holds no rows.
     */
    @Event({R.id.card_lyt})
    private void click(View view) {
        if (view.getId() == R.id.card_lyt) {
            if (sentenceListAdapter != null && sentenceListAdapter.getData().size() > 0) {
                int cly_index = getCly_index();
                if (cly_index == -1) {
                    // On first use, 0 is persisted and row 0 highlighted, so the list, the page
                    // being opened and later loads all agree on the same index.
                    sharedPreferencesHelper.put("1000data", 0);
                    sentenceListAdapter.setSelectedPosition(0);
                    sentenceListAdapter.notifyDataSetChanged();
                    startIntent(MandarinFragment.newInstance(sentenceListAdapter.getData().get(0).getTitle(), 0));
                } else {
                    startIntent(MandarinFragment.newInstance(sentenceListAdapter.getData().get(cly_index).getTitle(), cly_index));
                }
            }
        }
    }

    private SentenceAdapter2 sentenceListAdapter;

    /**
     * Runs on a language change: RTL locales mirror the list and the three header layouts, and the
     * adapter gets the RTL flag and is redrawn so existing rows reflect it.
     */
    @Override
    protected void getChangeLang() {
        super.getChangeLang();
        if (LocaleUtils.isRtl()) {
            courseList.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            floatLyt.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            titleLyt.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            topLyt.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            courseList.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            floatLyt.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            titleLyt.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            topLyt.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        if (sentenceListAdapter != null) {
            sentenceListAdapter.setUyghur(LocaleUtils.isRtl());
            sentenceListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initData() {
        super.initData();
        request();
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_sentence_list;
    }

    @Override
    public void initView() {
        // The loading state stays until request() reaches showContent(), or one of the error or
        // empty handlers.
        showLoading();
        setTitle("skin:mandarin_yiqian_sentences:text");
        sentenceListAdapter = new SentenceAdapter2(R.layout.item_sentence);
        sentenceListAdapter.setUyghur(LocaleUtils.isRtl());
        int cly_index = getCly_index();
        // The saved index is applied before any rows exist, so the highlight is already correct
        // when the list arrives.
        sentenceListAdapter.setSelectedPosition(cly_index);
        courseList.setLayoutManager(new LinearLayoutManager(_mActivity));
        courseList.setAdapter(sentenceListAdapter);
        sentenceListAdapter.setOnItemClickListener(new OnItemClickListener() {
            private void startMandarinPage(int position) {
                startIntent(MandarinFragment.newInstance(sentenceListAdapter.getData().get(itemIndex).getTitle(), position));
            }

            // Set to the clicked position just before the post below, so it and position always
            // hold the same value when startMandarinPage runs.
            private int itemIndex;

            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                sentenceListAdapter.setSelectedPosition(position);
                // Persisting the position makes it the target of later card clicks and of the
                // scroll after every reload.
                sharedPreferencesHelper.put("1000data", position);
                sentenceListAdapter.notifyDataSetChanged();
                itemIndex = position;
                // Opening the page is posted to the view's queue, so it runs only after this
                // handler and the refresh above have returned.
                view.post(() -> startMandarinPage(position));
            }
        });
    }

    /**
     * Code 5858 triggers a reload from the cache only; with an empty cache nothing on screen
     * changes.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventMessage eventMessage) {
        super.onEventMessage(eventMessage);
        if (eventMessage.getCode() == 5858) {
            String json = (String) sharedPreferencesHelper.get("sentenceListSp", "");
            List<SentenceList> list = FastJsonUtils.getInstance().parseArray(json, SentenceList.class);
            if (list == null || list.isEmpty()) return;
            // The count is reset before summing so that repeated events do not add onto earlier
            // totals.
            learnedCount = 0;
            for (int i = 0; i < list.size(); i++) {
                learnedCount += list.get(i).getLearnNum();
            }
            haveLearnedTv.setText(learnedCount + "");
            // Progress is measured against a fixed total of 1029: for example, 100 learned gives
            // 100/1029 = 0.09718, times 100 is 9.718, rounded half-up to 9.72.
            double progress = learnedCount / 1029.0;
            progress = progress * 100;
            double v = new BigDecimal(progress).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            // The bar gets the truncated whole percent (9 in that example), while the text keeps
            // two decimals ("9.72%").
            progressBar.setProgress((int) v);
            progressBarTv.setText(v + "%");
            if (sentenceListAdapter != null)
                sentenceListAdapter.setList(list);
            LinearLayoutManager layoutManager = (LinearLayoutManager) courseList.getLayoutManager();
            if (layoutManager != null) {
                // Scrolls the saved selection to the top of the list with no offset.
                layoutManager.scrollToPositionWithOffset(getCly_index(), 0);
            }
        }
    }

    @Override
    public void onNetDisconnected() {

    }

    @Override
    public void onNetConnected(NetworkState networkType) {

    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // Data is loaded only once the enter transition has finished.
        initData();
    }

    /**
     * Uses the cached list when it has entries; otherwise it asks the server, and only a
     * successful, non-empty reply fills the list and the cache.
     */
    protected void request() {
        String json = (String) sharedPreferencesHelper.get("sentenceListSp", "");
        List<SentenceList> list = FastJsonUtils.getInstance().parseArray(json, SentenceList.class);
        if (list == null || list.isEmpty()) {
            HashMap<String, String> hashMap = new HashMap<>();
            // The server request carries just the user's unionid from getUnionId().
            hashMap.put("unionid", getUnionId());
            XutilsHttpClient.getInstance().postRequest("https://api.service.example/api_sentence_get_title.action", hashMap, new XutilsHttpClient.RequestCallback() {
                @Override
                public void onNoNetwork() {
                    networkData();
                }

                @Override
                public void onHttpError(HttpException e) {
                    errorData();
                }

                @Override
                public void onSuccess2(String s) {
                    // The reply can arrive after the fragment has left its activity; returning
                    // here keeps the code below from touching views or _mActivity then.
                    if (!isAdded() || isDetached()) return;
                    String data = GeneralUtils.decodeDictionaryData(_mActivity, s);
                    List<SentenceList> list = FastJsonUtils.getInstance().parseArray(data, SentenceList.class);
                    // A null or empty parsed list goes to emptyData() instead of showing content.
                    if (list != null && !list.isEmpty()) {
                        showContent();
                        if (sentenceListAdapter != null)
                            sentenceListAdapter.setList(list);
                        // Saving the adapter's data under the same key that request() and the 5858
                        // handler read lets later loads skip the network.
                        sharedPreferencesHelper.put("sentenceListSp", GsonUtils.getInstance().toJson(sentenceListAdapter.getData()));
                        learnedCount = 0;
                        for (int i = 0; i < list.size(); i++) {
                            learnedCount += list.get(i).getLearnNum();
                        }
                        double progress = learnedCount / 1029.0;
                        progress = progress * 100;
                        double v = new BigDecimal(progress).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        progressBar.setProgress((int) v);
                        progressBarTv.setText(v + "%");
                        haveLearnedTv.setText(learnedCount + "");
                    } else {
                        emptyData();
                    }
                }
                @Override
                public void onFinish() {

                }
            });
        } else {
            // With a non-empty cache the content is shown at once and no request is made.
            showContent();
            if (sentenceListAdapter != null)
                sentenceListAdapter.setList(list);
        }
        // This runs in both branches, so when the request is pending it scrolls a list whose rows
        // have not yet arrived.
        LinearLayoutManager layoutManager = (LinearLayoutManager) courseList.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(getCly_index(), 0);
        }

        // Progress and the learned count are computed here from the cached list. When that list is
        // empty the request above is asynchronous, and its success path computes these values
        // itself.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                learnedCount += list.get(i).getLearnNum();
            }

            double progress = learnedCount / 1029.0;
            progress = progress * 100;
            double v = new BigDecimal(progress).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            progressBar.setProgress((int) v);
            progressBarTv.setText(v + "%");
        }
        // Runs even when list is null, so the label then shows whatever learnedCount already
        // holds.
        haveLearnedTv.setText(learnedCount + "");
    }
}
