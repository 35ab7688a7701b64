/*
 * Shows idioms one level at a time, with a row of level strings at the bottom and a paged list
 * above it inside a SmartRefreshLayout. Each fetch posts the current level, a page size of 30 and
 * the zero-based page number; page 0 replaces the list and later pages are appended. Tapping
 * another level, pulling to refresh or loading more first adjusts page, level and the footer, then
 * calls request(). An empty page turns load-more off and shows an empty footer, and tapping an
 * idiom opens IdiomDetailFragment with the loaded list and the tapped position.
 */
package com.cyredor.vellavio.ui.learning.idiom;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.IdiomData;
import com.cyredor.vellavio.utils.CenterLayoutManager;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.adapter.IdiomPinyinAdapter;
import app.adapter.StringSelectAdapter;

import java.util.HashMap;

import app.network.FastJsonUtils;
import app.network.XutilsHttpClient;

import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;

import com.cyredor.vellavio.receiver.NetworkState;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class IdiomFragment extends BaseFragment {

    @ViewInject(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @ViewInject(R.id.bottom_menu_list)
    RecyclerView bottomMenuList;

    @ViewInject(R.id.content_list)
    RecyclerView contentList;

    private StringSelectAdapter idiomLevelAdapter;
    private IdiomPinyinAdapter idiomListAdapter;

    /**
     * Zero-based page index; reset to 0 on refresh or level change and raised by one on each
     * load-more.
     */
    private int page = 0;
    /**
     * Current level string; it is compared with the tapped level text, so tapping an item equal to
     * it does nothing.
     */
    private String level = "A";

    /**
     * Index of the selected level in the bottom row; starts at 0 to match setSelectedPosition(0)
     * in initView.
     */
    private int indexPosition;

    public static IdiomFragment newInstance() {
        Bundle args = new Bundle();
        IdiomFragment fragment = new IdiomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_idiom;
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // Data is requested only after the enter transition, through initData.
        initData();
    }

    @Override
    public void initData() {
        super.initData();
        request();
    }

    private void request() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("level", level);
        // With 30 per page, page 0 asks for the first 30 idioms and page 2, after two load-mores,
        // for the third block of 30.
        map.put("page_size", 30);
        map.put("page_num", page);
        XutilsHttpClient.getInstance().post("https://api.lessons.example/api_get_idiom_word_gourp.action",
                map,
                new XutilsHttpClient.RequestCallback() {
                    // No-network and HTTP errors switch to the base class's network and error
                    // states instead of the list.
                    @Override
                    public void onNoNetwork() {
                        networkData();
                    }

                    @Override
                    public void onHttpError(HttpException httpException) {
                        errorData();
                    }

                    @Override
                    public void onSuccess2(String values) {
                        if(!isAdded() || isDetached()) return;
                        String data_decode = GeneralUtils.decodeDictionaryData(_mActivity, values);
                        // A null or empty decode result is handled like a server error and nothing
                        // is parsed.
                        if (data_decode == null || data_decode.isEmpty()) {
                            errorData();
                            return;
                        }
                        IdiomData idiomData = FastJsonUtils.getInstance().parseObject(data_decode, IdiomData.class);
                        if (idiomData != null) {
                            showContent();
                            // Levels come in the response header but are set only while the bottom
                            // row is still empty.
                            if (idiomLevelAdapter.getData().isEmpty())
                                idiomLevelAdapter.setList(idiomData.getHeader().getLevelList());
                            if (idiomData.getDataList() == null || idiomData.getDataList().isEmpty()) {
                                // Turning load-more off is posted, so it runs later on the view's
                                // queue rather than inside this callback; the empty footer marks
                                // the end of the list.
                                refreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshLayout.setEnableLoadMore(false);
                                    }
                                });
                                isAdapterFooterEmptyView(idiomListAdapter);
                            } else {
                                // Page 0 replaces the list, so a refresh or level change keeps no
                                // stale items; any later page is appended after what is already
                                // loaded.
                                if (page == 0) {
                                    idiomListAdapter.setList(idiomData.getDataList());
                                } else {
                                    idiomListAdapter.addData(idiomData.getDataList());
                                }
                            }
                        } else {
                            errorData();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Both animations are ended because the same callback serves
                        // pull-to-refresh, load-more and level changes.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                });
    }

    @Override
    public void initView() {
        setTitle("skin:idiom:text");
        CenterLayoutManager centerLayoutManager = new CenterLayoutManager(_mActivity, 0, false);
        bottomMenuList.setLayoutManager(centerLayoutManager);
        idiomLevelAdapter = new StringSelectAdapter(_mActivity);
        idiomLevelAdapter.setSelectedPosition(0);
        bottomMenuList.setAdapter(idiomLevelAdapter);

        contentList.setLayoutManager(new LinearLayoutManager(_mActivity));
        idiomListAdapter = new IdiomPinyinAdapter();
        contentList.setAdapter(idiomListAdapter);

        idiomLevelAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View itemView, int position) {
                // Only a different level triggers work: page goes back to 0, old footers are
                // removed, the list scrolls to the top and load-more is re-enabled before the new
                // request.
                if (!level.equals(idiomLevelAdapter.getData().get(position))) {
                    level = idiomLevelAdapter.getData().get(position);
                    page = 0;
                    idiomListAdapter.removeAllFooterView();
                    contentList.scrollToPosition(0);
                    refreshLayout.setEnableLoadMore(true);
                    // The layout manager gets the old index first and the tapped one second, so
                    // indexPosition must still hold the old value here and is updated only
                    // afterwards.
                    centerLayoutManager.smoothScrollToPosition(bottomMenuList, new RecyclerView.State(), indexPosition, position);
                    if (indexPosition != position) {
                        indexPosition = position;
                    }
                    idiomLevelAdapter.setSelectedPosition(indexPosition);
                    request();
                }
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Each load-more asks for the next page; the footer is cleared so an earlier empty
                // footer does not stay under new items.
                page++;
                idiomListAdapter.removeAllFooterView();
                request();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts paging at 0 and re-enables load-more, which an earlier empty
                // page may have turned off.
                page = 0;
                refreshLayout.setEnableLoadMore(true);
                idiomListAdapter.removeAllFooterView();
                request();
            }
        });

        idiomListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View itemView, int position) {
                // The detail screen receives the adapter's whole current list and the tapped
                // index, so it sees every page loaded so far.
                startIntent(IdiomDetailFragment.newInstance(idiomListAdapter.getData(), position));
            }
        });
        // The loading state stays until the first response calls showContent or one of the error
        // states.
        showLoading();
    }

    @Override
    public void onNetConnected(NetworkState currentNetworkState) {

    }

    @Override
    public void onNetDisconnected() {

    }
}
