/*
 * Shows the user's withdrawal records as a paged list with pull-to-refresh and load-more, and lets
 * the user retry a withdrawal that the server marks as retryable. Both gestures only reset or
 * advance page_num and then call request(). The request callback reads page_num to decide whether
 * to replace the list, append to it, or show an empty, error or no-network state. initData starts
 * the first load through autoRefresh, so initView must already have created the adapter and wired
 * the listeners. A retry posts a signed request and, when the server answers with code 205,
 * reloads the whole list from page 1.
 */
package com.cyredor.vellavio.ui.user.distribution.page;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseLazyFragment;
import com.cyredor.vellavio.bean.DistributionData;
import com.cyredor.vellavio.utils.ClickUtils;
import com.cyredor.vellavio.utils.ExtKt;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.message.PushAgent;

import app.adapter.DistributionAdapter;
import app.network.GsonUtils;
import app.network.XutilsHttpClient;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;

public class BillingRecordEmbodyPage extends BaseLazyFragment {
    @ViewInject(R.id.collection_list)
    RecyclerView collectionList;
    @ViewInject(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Created in initView. The request callbacks and the retry listener both read rows from it by
     * position.
     */
    private DistributionAdapter embodyPageAdapter;
    /**
     * One-based page index shared by the refresh listener (reset to 1), the load-more listener
     * (incremented) and the request callbacks, which treat 1 as a fresh load that replaces the
     * list.
     */
    private int page_num = 1;

    public static BillingRecordEmbodyPage newInstance() {
        Bundle args = new Bundle();
        BillingRecordEmbodyPage fragment = new BillingRecordEmbodyPage();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Posts the current page_num with a fixed page size of 15. The callback uses whatever page_num
     * holds when the response arrives, so the listeners must set it before calling.
     */
    private void request() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page_num", page_num);
        map.put("page_size", 15);
        XutilsHttpClient.getInstance().post("http://203.0.113.10:8080/api/withdrawals/user_withdrawals_list", map, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onSuccess2(String resultJson) {
                DistributionData articleData = GsonUtils.getInstance().fromJson(resultJson, DistributionData.class);
                if (articleData != null) {
                    // A non-empty first page clears the old rows and re-enables load-more, which
                    // an earlier empty later page may have disabled. Later pages are appended.
                    if (!articleData.getData_list().isEmpty()) {
                        if (page_num == 1) {
                            embodyPageAdapter.getData().clear();
                            embodyPageAdapter.notifyDataSetChanged();
                            refreshLayout.setEnableLoadMore(true);
                        }
                        showContent();//显示网络请求结果页面 成功、失败、等
                        embodyPageAdapter.addData(articleData.getData_list());
                    } else {
                        // An empty first page means there are no records at all. An empty later
                        // page means the end was reached, so load-more is switched off and the
                        // footer is shown without replacing the content.
                        if (page_num == 1) {
                            emptyData();//显示空视图
                        } else {
                            refreshLayout.setEnableLoadMore(false);
                            isAdapterFooterEmptyView(embodyPageAdapter);//显示空视图
                        }
                    }
                } else {
                    errorData();//显示加载失败
                }
            }

            @Override
            public void onHttpError(HttpException e) {
                // A failed page 1 has nothing to keep, so the error view replaces the list. A
                // failed later page undoes the load-more increment so the same page is asked for
                // again; for example, a failed page 3 leaves page_num at 2.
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
                // Both finish calls run whatever the outcome, so whichever gesture started the
                // request stops its spinner.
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
        // autoRefresh fires the refresh listener set in initView, which loads page 1.
        refreshLayout.autoRefresh();
    }

    @Override
    public void initView() {
        collectionList.setLayoutManager(new LinearLayoutManager(_mActivity));
        embodyPageAdapter = new DistributionAdapter();
        collectionList.setAdapter(embodyPageAdapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Removes any end-of-list footer from an earlier load so it does not stay under
                // fresh results.
                embodyPageAdapter.removeAllFooterView();
                page_num = 1;
                request();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                embodyPageAdapter.removeAllFooterView();
                page_num++;
                request();
            }
        });

        embodyPageAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Only rows flagged as retryable react to the click; clicks on other rows are
                // ignored.
                if (embodyPageAdapter.getData().get(position).isIs_retry()) {
                    // The throttle allows one retry per 3000 ms. A second tap inside that window
                    // only shows a failure message.
                    if (!ClickUtils.isThrottled(3000L)) {
                        showLoadingDialog();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("partner_trade_no", embodyPageAdapter.getData().get(position).getPartner_trade_no());
                        // The retry identifies the withdrawal by the row's trade number and also
                        // sends this device's push registration ID.
                        map.put("device_token", PushAgent.getInstance(App.getAppContext()).getRegistrationId());
                        XutilsHttpClient.getInstance().postSigned("http://203.0.113.10:8080/api/withdrawals/retry", map,
                                new XutilsHttpClient.RequestCallback() {
                                    @Override
                                    public void onSuccess2(String resultJson) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(resultJson);
                                            ExtKt.showMessage(_mActivity, jsonObject.getString("msg"));

                                            // The server message is shown for every response that
                                            // parses. Code 205 also reloads the list from page 1
                                            // so the row shows its new state.
                                            if (jsonObject.getInt("code") == 205) {
                                                refreshLayout.autoRefresh();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onHttpError(HttpException e) {
                                        ExtKt.showMessage(_mActivity, _mActivity.getResources().getString(R.string.get_network_err));
                                    }

                                    @Override
                                    public void onNoNetwork() {
                                    }

                                    @Override
                                    public void onFinish() {
                                        // Hides the loading dialog opened before the request,
                                        // whether the request succeeded or failed.
                                        hideLoadingDialog();
                                    }
                                });
                    } else {
                        ExtKt.showMessage(_mActivity, getResources().getString(R.string.request_failed));
                    }
                }
            }
        });
    }
}
