/*
 * Shows a paged list of tongue twisters and opens a detail screen for the tapped item. Once the
 * enter animation ends, a POST request is sent with the user's unionid, a page size of 20 and the
 * current page number. Each successful page is decoded, parsed into TwisterData and appended to
 * the adapter. Pulling up for more advances the page and requests again, and a network or HTTP
 * failure steps the page back.
 */
package com.cyredor.vellavio.ui.learning.tongue_twister;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.TwisterData;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.adapter.TwisterAdapter;

import java.util.HashMap;

import app.network.FastJsonUtils;
import app.network.XutilsHttpClient;

import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;

import com.cyredor.vellavio.receiver.NetworkState;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class TongueTwisterFragment extends BaseFragment {
    @ViewInject(R.id.content_list)
    RecyclerView contentList;
    @ViewInject(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Zero-based page index sent as page_num, shared by the load-more listener, which raises it,
     * and the failure callbacks, which lower it.
     */
    private int page=0;
    private TwisterAdapter twisterListAdapter;

    /**
     * Arguments are an empty Bundle, so the instance carries no parameters.
     */
    public static TongueTwisterFragment newInstance() {
        Bundle args = new Bundle();
        TongueTwisterFragment fragment = new TongueTwisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        initData();
    }

    @Override
    public void initData() {
        super.initData();
        request();
    }

    private void request(){
        HashMap<String,Object> maps=new HashMap<>();
        maps.put("unionid",getUnionId());
        maps.put("page_size",20);
        maps.put("page_num",page);
        XutilsHttpClient.getInstance().postRequest("https://api.example/api_get_tongue_twist_list.action", maps, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onNoNetwork() {
                // The guard keeps page from going below 0; for example, a failed pull for page 1
                // returns it to 0, so the next pull asks for page 1 again.
                if(page>0){
                    page--;
                }
                networkData();
            }

            @Override
            public void onHttpError(HttpException e) {
                if(page>0){
                    page--;
                }
                errorData();
            }

            @Override
            public void onSuccess2(String result) {
                // Skips all view updates once the fragment is no longer attached to its activity.
                if(isAdded()&&!isDetached()){
                    // the response body is encoded and has to be decoded before parsing
                    String response= GeneralUtils.decodeDictionaryData(_mActivity,result);
                    if (response!=null&&!response.isEmpty()){
                        TwisterData twisterData= FastJsonUtils.getInstance().parseObject(response,TwisterData.class);
                        // A body that parses to no items is shown as an error, just like an HTTP
                        // failure.
                        if(twisterData!=null&&twisterData.getData()!=null&&!twisterData.getData().isEmpty()){
                            showContent();
                            twisterListAdapter.addData(twisterData.getData());
                        }else {
                            errorData();
                        }
                    }else {
                        // An empty decoded body is taken as the end of the list: load-more is
                        // switched off and the adapter gets an empty footer view.
                        refreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setEnableLoadMore(false);
                            }
                        });
                        isAdapterFooterEmptyView(twisterListAdapter);
                    }
                }
            }

            @Override
            public void onFinish() {
                // Stops the load-more indicator that a pull started.
                refreshLayout.finishLoadMore();
            }
        });

    }

    @Override
    public void initView() {
        showLoading();
        setTitle("skin:tongue_twister:text");

        // Only load-more is enabled, so the list only grows and page is never reset to 0.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // Load-more advances the page before requesting, so the first request sends page_num 0
            // and each pull fetches the next page of 20; a network or HTTP failure steps page back.
            page++;
            // Clears any footer added by an earlier end-of-list or error state before the new page
            // arrives.
            twisterListAdapter.removeAllFooterView();
            request();
        });

        contentList.setLayoutManager(new LinearLayoutManager(_mActivity));
        twisterListAdapter=new TwisterAdapter();
        contentList.setAdapter(twisterListAdapter);

        twisterListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> holder, @NonNull View view, int position) {
                // position indexes the adapter's accumulated data, which matches the rows shown
                // because pages are only ever appended.
                startIntent(TongueDetailFragment.newInstance(twisterListAdapter.getData().get(position).getContent(),
                        twisterListAdapter.getData().get(position).getContent_py()));
            }
        });
    }

    @Override
    public int getLayout() {
        // The layout must provide the content_list and refreshLayout ids injected into the fields
        // above.
        return R.layout.tongue_twister_fragment_layout;
    }

    @Override
    public void onNetConnected(NetworkState currentNetworkState) {

    }

    @Override
    public void onNetDisconnected() {

    }
}
