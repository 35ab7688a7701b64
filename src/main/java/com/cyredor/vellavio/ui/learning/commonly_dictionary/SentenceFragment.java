/*
 * Shows the learner's progress and a list of sections, all built from one GET request. The
 * response is read twice: once directly as a status object for the learned and total counts, and
 * once, after GeneralUtils decodes it, as a list of DirectoryList rows for the adapter. The chosen
 * section index is kept in shared preferences under a single key. Item taps and the start button
 * write it; building the view, the start button and event 7548 read it. Each opened section passes
 * its row's getSql() value to DictionaryListFragment.
 */
package com.cyredor.vellavio.ui.learning.commonly_dictionary;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DirectoryAdapter2;
import app.network.FastJsonUtils;
import app.network.XutilsHttpClient;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.DictionaryStatusBean;
import com.cyredor.vellavio.bean.DirectoryList;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import com.cyredor.vellavio.event.EventMessage;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import com.cyredor.vellavio.language.LocaleUtils;

import com.cyredor.vellavio.receiver.NetworkState;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SentenceFragment extends BaseFragment {
    @ViewInject(R.id.haveLearnedTv)
    UIText haveLearnedTv;
    @ViewInject(R.id.wordTotalTv)
    UIText wordTotalTv;
    @ViewInject(R.id.progressBarTv)
    TextView progressBarTv;
    @ViewInject(R.id.sentenceList)
    RecyclerView sentenceList;
    @ViewInject(R.id.progressBar)
    ProgressBar progressBar;
    @ViewInject(R.id.toolbarLyt)
    RelativeLayout toolbarLyt;
    @ViewInject(R.id.tl_4)
    LinearLayout tl_4;
    @ViewInject(R.id.topLyt)
    LinearLayout topLyt;
    @ViewInject(R.id.contentLyt)
    RelativeLayout contentLyt;
    /**
     * Null until initView creates it; request and getChangeLang check for null because they can
     * run without the view being built.
     */
    public DirectoryAdapter2 directoryListAdapter;

    @Event({R.id.startBtn})
    private void click(View v) {
        if(v.getId() == R.id.startBtn){
            if(directoryListAdapter != null && directoryListAdapter.getData().size() > 0){
                // With no stored choice (-1), or one beyond the current list, the first section is
                // stored as the choice before it is opened, so the next visit starts from it.
                if(getCly_index() == -1 || getCly_index() >= directoryListAdapter.getData().size()){
                    //如果默认上次选择的第一个
                    sharedPreferencesHelper.put("6000key",0);
                    startIntent(DictionaryListFragment.newInstance(
                            directoryListAdapter.getData().get(0).getSql()));
                }else {
                    // The stored index lies within the current list here.
                    startIntent(DictionaryListFragment.newInstance(
                            directoryListAdapter.getData().get(getCly_index()).getSql()));
                }
            }
        }
    }

    /**
     * Returns -1 when nothing has been stored yet; the cast expects the stored value to be an
     * Integer, as both writers here put an int.
     */
    private int getCly_index(){
        return (int) sharedPreferencesHelper.get("6000key",-1);
    }

    /**
     * The Bundle stays empty, since the fragment takes no arguments.
     */
    public static SentenceFragment newInstance() {
        Bundle args = new Bundle();

        SentenceFragment fragment = new SentenceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void request(){
        // No-network and HTTP-error callbacks hand off to the base class's network and error
        // placeholder states; onFinish adds nothing.
        XutilsHttpClient.getInstance().getRequest("https://ext.edu.example/api_get_words_nav.action", null, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onNoNetwork() {
                networkData();
            }

            @Override
            public void onHttpError(HttpException e) {
                errorData();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess2(String data) {
                // Skips all view updates if the response arrives after the fragment has left its
                // activity.
                if (!isAdded() || isDetached()) return;
                DictionaryStatusBean realBean = FastJsonUtils.getInstance().parseObject(data, DictionaryStatusBean.class);
                if(realBean != null){
                    if(realBean.getTotal() > 0){
                        // Worked example: total 1 and word_total 3 give 33.333…, which the half-up
                        // rounding turns into 33.33; the bar gets 33 because the int cast
                        // truncates, and the text shows "33.33%".
                        double bse1 = ((double) realBean.getTotal() / (double) realBean.getWord_total())*100;
                        BigDecimal b = new BigDecimal(bse1);
                        double bse = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        progressBar.setProgress((int) bse);
                        progressBarTv.setText(bse + "%");
                        haveLearnedTv.setText(realBean.getTotal() + "");
                    }else {
                        progressBar.setProgress(0);
                        progressBarTv.setText("0%");
                        haveLearnedTv.setText("0");
                    }
                    wordTotalTv.setText(realBean.getWord_total()+"");
                }
                // The section list is parsed from the decoded string, not from the raw response
                // that the status object came from.
                String decode = GeneralUtils.decodeDictionaryData(_mActivity, data);
                List<DirectoryList> arrayList = FastJsonUtils.getInstance().parseArray(decode, DirectoryList.class);
                // With a null or empty list the empty placeholder is shown, and the adapter keeps
                // whatever rows it already had.
                if (arrayList != null && !arrayList.isEmpty()) {
                    showContent();
                    if(directoryListAdapter != null){
                        directoryListAdapter.setList(arrayList);
                    }
                }else {
                    emptyData();
                }
            }
        });
    }

    @Override
    protected void getChangeLang() {
        // Mirrors the content areas for right-to-left locales and sets left-to-right otherwise;
        // the toolbar is pinned to left-to-right in both cases.
        super.getChangeLang();
        if(LocaleUtils.isRtl()){
            //设置布局的右对齐
            contentLyt.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            topLyt.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            sentenceList.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            tl_4.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }else{
            //设置布局的左对齐
            contentLyt.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            topLyt.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            sentenceList.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            tl_4.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        //toolbar强制不对换。
        toolbarLyt.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        if(directoryListAdapter != null){
            // Each row is rebound after the adapter's flag changes, so the visible rows follow the
            // new language direction.
            directoryListAdapter.setUyghur(LocaleUtils.isRtl());
            directoryListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_sentence;
    }

    @Override
    public void initData() {
        super.initData();
        request();
    }

    @Override
    public void initView() {
        setTitle("skin:six_thousand_words_in_common_use:text");
        directoryListAdapter = new DirectoryAdapter2();
        directoryListAdapter.setUyghur(LocaleUtils.isRtl());
        // Highlights the stored section before any data has loaded; -1 is passed through when no
        // choice exists.
        directoryListAdapter.setSelectedPosition(getCly_index());
        sentenceList.setLayoutManager(new LinearLayoutManager(_mActivity));
        sentenceList.setAdapter(directoryListAdapter);
        directoryListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Stores and highlights the tapped row before opening it, so the start button and
                // the next visit both use the same section.
                directoryListAdapter.setSelectedPosition(position);
                sharedPreferencesHelper.put("6000key",position);
                directoryListAdapter.notifyDataSetChanged();
                startIntent(DictionaryListFragment.newInstance(directoryListAdapter.getData().get(position).getSql()));
            }
        });
        ((LinearLayoutManager) Objects.requireNonNull(sentenceList.getLayoutManager())).scrollToPositionWithOffset(getCly_index(),0);
        // The loading state stays until the request callback switches to content, empty, error or
        // no-network.
        showLoading();
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMessage(EventMessage eventMessage) {
        super.onEventMessage(eventMessage);
        // Event 111333 refetches progress and sections; event 7548 opens the stored section
        // directly, much as the start button does.
        if(eventMessage.getCode() == 111333){
            request();
        }else if(eventMessage.getCode() == 7548){
            if (directoryListAdapter!=null) {
                startIntent(DictionaryListFragment.newInstance(directoryListAdapter.getData().get(getCly_index()).getSql()));
            }
        }
    }

    @Override
    public void onNetConnected(NetworkState networkState) {

    }

    @Override
    public void onNetDisconnected() {

    }
}
