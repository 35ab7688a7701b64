/*
 * Fetches a list of recommended words for the current user and shows each word with its pinyin in
 * a vertical list. Tapping a row opens RecommendDetailFragment with that row's word and frequency.
 * initView shows the loading state and sets up the adapter, and the request starts only after the
 * enter animation ends. The request callbacks then switch the page to a no-network, error, empty
 * or content state.
 */
package com.cyredor.vellavio.ui.learning.recommendation;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.RecommendDetailData;
import com.cyredor.vellavio.bean.RecommendationList;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import app.network.GsonUtils;
import app.network.XutilsHttpClient;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.cyredor.vellavio.receiver.NetworkState;

import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;

public class RecommendationListFragment extends BaseFragment {

    @ViewInject(R.id.contentList)
    RecyclerView contentList;

    private BaseQuickAdapter<RecommendationList, BaseViewHolder> listAdapter;

    public static RecommendationListFragment newInstance() {
        Bundle args = new Bundle();
        RecommendationListFragment fragment = new RecommendationListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private void request() {
        // 50 is sent as the last path segment, after the user's union id.
        int num = 50;
        XutilsHttpClient.getInstance().get("https://rec.learning.example/get_statistic_recommend/" + getUnionId() + "/" + num, null, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onNoNetwork() {
                // With no connection the page shows the no-network state; an HTTP error shows the
                // error state instead.
                networkData();
            }

            @Override
            public void onHttpError(HttpException error) {
                errorData();
            }

            @Override
            public void onSuccess2(String s) {
                if (!isAdded() || isDetached()) {
                    return;
                }
                // A blank body counts as an error, while a reply that parses to an empty list
                // shows the empty state; only a non-empty list shows content.
                if (s == null || s.isEmpty()) {
                    errorData();
                } else {
                    List<RecommendationList> recommendationList = GsonUtils.getInstance().fromJsonList(s, RecommendationList.class);
                    if (recommendationList == null || recommendationList.isEmpty()) {
                        emptyData();
                    } else {
                        showContent();
                        listAdapter.setList(recommendationList);
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        });

    }

    @Override
    public void initData() {
        super.initData();
        request();
    }

    @Override
    public void initView() {
        // The page starts in the loading state; the request callbacks replace it once a result
        // arrives.
        showLoading();
        setTitle("skin:recommendation_engine:text");
        contentList.setLayoutManager(new LinearLayoutManager(_mActivity));
        listAdapter = new BaseQuickAdapter<RecommendationList, BaseViewHolder>(R.layout.recommendation_list_item) {
            @Override
            protected void convert(BaseViewHolder helper, RecommendationList item) {
                helper.setText(R.id.pinyinText, item.getPinyin());
                helper.setText(R.id.zhText, item.getWord());
            }
        };
        contentList.setAdapter(listAdapter);
        // The detail page gets the row's frequency as its heat value and the row's word as its
        // Chinese text.
        listAdapter.setOnItemClickListener((adapter, view, position) -> {
            RecommendDetailData recommendDetailData = new RecommendDetailData();
            recommendDetailData.setHeat(listAdapter.getData().get(position).getFrequency());
            recommendDetailData.setZhText(listAdapter.getData().get(position).getWord());
            startIntent(RecommendDetailFragment.newInstance(recommendDetailData));
        });
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // The request is sent only after the enter animation finishes, and initView has already
        // created the adapter that it fills.
        initData();
    }


    @Override
    public void onNetConnected(NetworkState state) {

    }


    @Override
    public void onNetDisconnected() {

    }


    @Override
    public int getLayout() {
        return R.layout.fragment_recommendation_list;
    }
}
