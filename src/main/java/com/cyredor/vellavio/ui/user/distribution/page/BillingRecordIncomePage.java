/*
 * Shows the user's income records as a paged list with pull-to-refresh and load-more, requesting
 * 15 items per page. The refresh listener resets page_num to 1 and the load-more listener
 * increments it; both then call request(). The request callback uses page_num to choose between
 * replacing the list, appending, or showing an empty, error or no-network state. initData triggers
 * autoRefresh, so the adapter and listeners created in initView must already exist.
 */
package com.cyredor.vellavio.ui.user.distribution.page;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseLazyFragment;
import com.cyredor.vellavio.bean.DistributionData;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.adapter.AgentAdapter;
import app.network.GsonUtils;
import app.network.XutilsHttpClient;

import java.util.HashMap;

import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;

public class BillingRecordIncomePage extends BaseLazyFragment {
    @ViewInject(R.id.collection_list)
    RecyclerView collectionList;
    @ViewInject(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    private AgentAdapter adapter;

    /**
     * One-based page index. A value of 1 marks a fresh load whose results replace the adapter's
     * rows.
     */
    private int page_num = 1;

    public static BillingRecordIncomePage newInstance() {
        Bundle args = new Bundle();
        BillingRecordIncomePage fragment = new BillingRecordIncomePage();
        fragment.setArguments(args);
        return fragment;
    }

    private void request() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page_num", page_num);
        map.put("page_size", 15);
        XutilsHttpClient.getInstance().post("http://203.0.113.10:8080/api/withdrawals/income_list", map, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onSuccess2(String resultJson) {
                DistributionData articleData = GsonUtils.getInstance().fromJson(resultJson, DistributionData.class);
                if (articleData != null) {
                    if (!articleData.getData_list().isEmpty()) {
                        // The first page clears stale rows and re-enables load-more, which an
                        // empty later page turns off.
                        if (page_num == 1) {
                            adapter.getData().clear();
                            adapter.notifyDataSetChanged();
                            refreshLayout.setEnableLoadMore(true);
                        }
                        showContent();//显示网络请求结果页面 成功、失败、等
                        adapter.addData(articleData.getData_list());
                    } else {
                        // An empty page 1 shows the empty view. An empty later page marks the end
                        // by disabling load-more and adding the footer.
                        if (page_num == 1) {
                            emptyData();//显示空视图
                        } else {
                            refreshLayout.setEnableLoadMore(false);
                            isAdapterFooterEmptyView(adapter);//显示空视图
                        }
                    }
                } else {
                    errorData();//显示加载失败
                }
            }

            @Override
            public void onHttpError(HttpException e) {
                // A failed later page rolls page_num back, for example from 4 to 3, so the next
                // load-more asks for page 4 again. A failed page 1 shows the error view instead.
                if (page_num == 1) {
                    errorData();
                } else {
                    page_num--;
                }
            }

            @Override
            public void onNoNetwork() {
                networkData();//显示无网络
            }

            @Override
            public void onFinish() {
                // Runs after every outcome so the refresh and load-more spinners both stop.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_billing_record;
    }

    @Override
    public void initData() {
        refreshLayout.autoRefresh();
    }

    @Override
    public void initView() {
        collectionList.setLayoutManager(new LinearLayoutManager(_mActivity));
        adapter = new AgentAdapter();
        collectionList.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                adapter.removeAllFooterView();
                page_num = 1;
                request();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Clears any end-of-list footer before asking for the next page.
                adapter.removeAllFooterView();
                page_num++;
                request();
            }
        });
    }
}
