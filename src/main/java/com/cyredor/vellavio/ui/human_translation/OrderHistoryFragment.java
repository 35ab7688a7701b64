/*
 * Lists translation orders page by page, 15 per request, filtered by the content type passed to
 * newInstance. The refresh layout drives every load: initData calls autoRefresh, whose listener
 * resets page to 1, and load-more raises page; both then call request. onSuccess2 clears the list
 * for page 1, appends later pages, and switches load-more off when a later page comes back empty.
 * Failures roll page back so the next attempt reloads the same page, and onFinish stops both
 * spinners. A tap on an order with status 2 opens a detail screen chosen by the content type.
 */
package com.cyredor.vellavio.ui.human_translation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.HumanTranslationOrderAdapter;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseLazyFragment;
import com.cyredor.vellavio.bean.HumanTranslationOrder;
import com.cyredor.vellavio.bean.OrderRequestData;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import app.network.FastJsonUtils;
import app.network.GsonUtils;
import app.network.XutilsHttpClient;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;

public class OrderHistoryFragment extends BaseLazyFragment {
    @ViewInject(R.id.order_list)
    RecyclerView orderList;
    @ViewInject(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * 1-based page index shared by refresh, load-more and the callbacks. A rollback never takes it
     * below 1.
     */
    private int page = 1;
    private HumanTranslationOrderAdapter orderAdapter;
    /**
     * Content type read from the arguments, 0 if none were set. It is both the filter value and
     * the choice of detail screen.
     */
    private int request_type;

    public static OrderHistoryFragment newInstance(int type) {
        Bundle args = new Bundle();
        OrderHistoryFragment fragment = new OrderHistoryFragment();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void getChangeLang() {
        super.getChangeLang();
        if (orderAdapter != null)
            orderAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_order_history;
    }

    @Override
    public void initData() {
        // autoRefresh fires the OnRefreshListener set in initView, so initView must run first.
        // Loading therefore always starts at page 1.
        refreshLayout.autoRefresh();
    }


    @Override
    public void initView() {
        if (getArguments() != null)
            request_type = getArguments().getInt("type");
        orderAdapter = new HumanTranslationOrderAdapter();
        orderList.setLayoutManager(new LinearLayoutManager(_mActivity));
        orderList.setAdapter(orderAdapter);
        orderAdapter.setOnItemClickListener((adapter, view, position) -> {
            HumanTranslationOrder.ListBean listBean = orderAdapter.getData().get(position);
            // only orders with status 2 can be opened
            if (listBean.getStatus() == 2) {
                // Type 0 opens the text detail screen, and any other type opens the
                // file-translation detail screen. Both get the order's transaction id.
                if (request_type == 0)
                    startFragment(OrderDetailFragment.newInstance(orderAdapter.getData().get(position).getTransactionId()));
                else
                    startFragment(FileTranslationDetailFragment.newInstance(orderAdapter.getData().get(position).getTransactionId()));
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Clears any footer left from an earlier empty page, so a new load never shows a
                // stale or duplicated footer.
                orderAdapter.removeAllFooterView();
                // The page is bumped before the request and rolled back if it fails, so the next
                // load-more retries that page.
                page += 1;
                request();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                orderAdapter.removeAllFooterView();
                // A refresh always restarts at page 1, and that makes onSuccess2 clear the old
                // list before adding results.
                page = 1;
                request();
            }
        });
    }

    private void request() {
        OrderRequestData requestData = new OrderRequestData();
        requestData.setPage(page);
        requestData.setSize(15);
        List<OrderRequestData.FiltersBean> list = new ArrayList<>();
        OrderRequestData.FiltersBean filtersBean = new OrderRequestData.FiltersBean();
        // A single filter asks only for orders whose content_type equals request_type.
        filtersBean.setCondition("=");
        filtersBean.setKey("content_type");
        filtersBean.setValue(request_type);
        list.add(filtersBean);
        requestData.setFilters(list);
        String json = GsonUtils.getInstance().toJson(requestData);
        XutilsHttpClient.getInstance().sendRequest("https://api.orders.example/api/v1/order/translation_list", json, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onNoNetwork() {
                // Example: load-more raised page from 2 to 3. The failure sets it back to 2, so
                // the next load-more asks for page 3 again. Page 1 is never decremented.
                if (page > 1) page -= 1;
                networkData();
            }

            @Override
            public void onHttpError(HttpException ex) {
                if (page > 1) page -= 1;
                errorData();
            }

            @Override
            public void onSuccess2(String result) {
                // Skips all view and adapter work if the fragment is no longer attached when the
                // response arrives.
                if (!isAdded() || isDetached()) return;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 0) {
                        showContent();
                        HumanTranslationOrder order = FastJsonUtils.getInstance().parseObject(result, HumanTranslationOrder.class);
                        // Load-more is switched back on here because an earlier empty later page
                        // may have switched it off.
                        if (page == 1) {
                            orderAdapter.getData().clear();
                            orderAdapter.notifyDataSetChanged();
                            refreshLayout.setEnableLoadMore(true);
                        }
                        // An empty first page shows the empty state. An empty later page marks the
                        // end of the list: load-more is disabled and a footer is added.
                        if (order == null || order.getList() == null || order.getList().isEmpty()) {
                            if (page == 1)
                                emptyData();
                            else {
                                refreshLayout.setEnableLoadMore(false);
                                isAdapterFooterEmptyView(orderAdapter);
                            }
                        } else {
                            orderAdapter.addData(order.getList());
                        }
                    } else {
                        // A non-zero server code is handled like an HTTP error, rolling back the
                        // page and showing the error state.
                        if (page > 1) page -= 1;
                        errorData();
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged, and the page number is not rolled back in
                    // this case.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                // Both spinners are finished because the callback does not know whether a refresh
                // or a load-more started the request.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
        });
    }
}
