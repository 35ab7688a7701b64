/*
 * Fetches the first page of the user's orders once, when the view is created, and shows the
 * outcome in a single state line above the list. The reply is checked in two steps: its JSON
 * "code" must be 0, then Gson maps the whole body to HumanTranslationOrder, whose list fills
 * OrderAdapter. Every callback first checks isAdded, since the reply can return after the fragment
 * has left.
 */
package com.cyredor.vellavio.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.adapter.OrderAdapter;
import com.cyredor.vellavio.bean.HumanTranslationOrder;
import com.cyredor.vellavio.bean.OrderRequestData;

import java.util.ArrayList;

import app.network.GsonUtils;
import app.network.XutilsHttpClient;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

/** MyOrdersActivity's page: the signed-in user's human-translation orders, newest first. */
public class MyOrdersFragment extends Fragment {
    private OrderAdapter adapter;
    /**
     * Shows loading, failure, no data or no network. It is hidden only when the list has rows.
     */
    private TextView stateText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.old_my_orders_fragment, container, false);
        RecyclerView list = (RecyclerView) v.findViewById(R.id.my_orders_list);
        stateText = (TextView) v.findViewById(R.id.my_orders_state);
        adapter = new OrderAdapter();
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        stateText.setText(R.string.loading);
        request();
        return v;
    }

    private void request() {
        OrderRequestData requestData = new OrderRequestData();
        requestData.setPage(1);
        // One request of 15 orders with no filters; no further page is requested.
        requestData.setSize(15);
        requestData.setFilters(new ArrayList<>());
        XutilsHttpClient.getInstance().sendRequest("https://api.orders.example/api/v1/order/translation_list",
                GsonUtils.getInstance().toJson(requestData), new XutilsHttpClient.RequestCallback() {
                    @Override
                    public void onSuccess2(String result) {
                        if (!isAdded()) return;
                        try {
                            // A non-zero code, a missing code field or a body that is not JSON all
                            // show the load-failure text.
                            if (new JSONObject(result).getInt("code") != 0) {
                                stateText.setText(R.string.loading_failed);
                                return;
                            }
                        } catch (JSONException e) {
                            stateText.setText(R.string.loading_failed);
                            return;
                        }
                        HumanTranslationOrder order = GsonUtils.getInstance().fromJson(result, HumanTranslationOrder.class);
                        // A null result or an empty list shows the no-data text instead of an
                        // empty list view.
                        if (order == null || order.getList() == null || order.getList().isEmpty()) {
                            stateText.setText(R.string.api_err_no_data);
                            return;
                        }
                        stateText.setVisibility(View.GONE);
                        adapter.setList(order.getList());
                    }

                    @Override
                    public void onHttpError(HttpException ex) {
                        // An HTTP error shows the load-failure text, while a missing network gets
                        // its own text below.
                        if (isAdded()) stateText.setText(R.string.loading_failed);
                    }

                    @Override
                    public void onNoNetwork() {
                        if (isAdded()) stateText.setText(R.string.no_network);
                    }
                });
    }
}
