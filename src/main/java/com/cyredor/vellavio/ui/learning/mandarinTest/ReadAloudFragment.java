/*
 * Shows a paged list of article titles whose type depends on the "index" argument: 0 selects
 * "read" and any other value selects "speak". initData starts an automatic refresh. Refresh resets
 * page to 0, load-more advances it, and both call request, which asks for 15 titles at that page.
 * A successful first page clears the old rows. An empty page turns off load-more and shows an
 * empty footer, and a failed request rolls page back. Tapping a subtitle opens
 * PropositionSpeakContent and tapping play opens ReadAloudContentFragment, each with the article
 * id.
 */
package com.cyredor.vellavio.ui.learning.mandarinTest;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.FastJsonUtils;
import app.network.XutilsHttpClient;

import com.cyredor.vellavio.utils.Statistics;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.adapter.ReadAloudListAdapter;
import com.cyredor.vellavio.base.BaseLazyFragment;
import com.cyredor.vellavio.bean.ReadAloudData;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;

import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;

public class ReadAloudFragment extends BaseLazyFragment {
    @ViewInject(R.id.content_list)
    RecyclerView contentList;

    @ViewInject(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    /**
     * Zero-based page index, sent unchanged as page_num.
     */
    private int page = 0;
    /**
     * Also passed to the adapter's setMode, so it controls both the article type and how rows are
     * shown.
     */
    private int fragment_type;
    private ReadAloudListAdapter readAloudListAdapter;

    private String atricle_type;

    public static ReadAloudFragment newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt("index", index);
        ReadAloudFragment fragment = new ReadAloudFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Undoes a load-more increment only if page still equals the failed request's page and is
     * above 0. For example, a failed request for page 3 moves page back to 2. If a refresh has
     * reset page to 0 in the meantime, 3 no longer matches and page stays 0, and page never goes
     * below 0.
     */
    private void rollBackPage(int requestedPage) {
        if (page == requestedPage && page > 0) {
            page = requestedPage - 1;
        }
    }


    private void request() {
        // Saves the page this request is for, because page can change before the callbacks run.
        final int requestedPage = page;
        HashMap<String, Object> map = new HashMap<>();
        map.put("page_size", 15);
        map.put("page_num", page);
        map.put("atricle_type", atricle_type);
        XutilsHttpClient.getInstance().sendRequest("https://ext.edu.example/mandarin/api_get_mandarin_article_title_list.action", map, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onNoNetwork() {
                rollBackPage(requestedPage);

            }

            @Override
            public void onSuccess2(String result) {
                if (isAdded() && !isDetached()) {
                    // An empty body is skipped, so the list and the load-more state stay as they
                    // were.
                    if (!result.isEmpty()) {
                        ReadAloudData readAloudData = FastJsonUtils.getInstance().parseObject(result, ReadAloudData.class);
                        if (readAloudData != null && readAloudData.getStatus() == 1) {
                            // On the first page, clears the rows and turns load-more back on in
                            // case an earlier empty page had disabled it.
                            if (page == 0) {
                                readAloudListAdapter.getData().clear();
                                readAloudListAdapter.notifyDataSetChanged();
                                refreshLayout.setEnableLoadMore(true);
                            }
                            // A null or empty data list marks the end of the titles: no more
                            // loading, and an empty footer is shown.
                            if (readAloudData.getData() != null && !readAloudData.getData().isEmpty()) {
                                readAloudListAdapter.addData(readAloudData.getData());
                            } else {
                                refreshLayout.setEnableLoadMore(false);
                                isAdapterFooterEmptyView(readAloudListAdapter);
                            }
                        }
                    }
                }
            }

            @Override
            public void onHttpError(HttpException e) {
                rollBackPage(requestedPage);

            }

            @Override
            public void onFinish() {
                // Both indicators are stopped on every finish, because the same request serves
                // refresh and load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    protected boolean useEventBus() {
        return false;
    }


    @Override
    public void initData() {
        // Triggers the OnRefreshListener set in initView, so the first load goes through the same
        // page-0 path as a pull-to-refresh.
        refreshLayout.autoRefresh();
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_read_aloud;
    }


    @Override
    public void initView() {
        if (getArguments() != null) {
            fragment_type = getArguments().getInt("index");
        }
        readAloudListAdapter = new ReadAloudListAdapter();
        contentList.setLayoutManager(new LinearLayoutManager(_mActivity));
        readAloudListAdapter.setMode(fragment_type);
        contentList.setAdapter(readAloudListAdapter);
        // Any index other than 0 maps to "speak".
        if (fragment_type == 0) {
            atricle_type = "read";
        } else {
            atricle_type = "speak";
        }
        readAloudListAdapter.setListener(new ReadAloudListAdapter.OnItemActionListener() {
            @Override
            public void onSubTitleClick(int article_id) {
                startFragment(PropositionSpeakContent.newInstance(article_id));
            }

            @Override
            public void onPlayClick(int article_id) {
                startFragment(ReadAloudContentFragment.newInstance(article_id));
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Removes the empty footer left over from an earlier end-of-list before reloading
                // from the start.
                page = 0;
                readAloudListAdapter.removeAllFooterView();
                request();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page is advanced before the response arrives and is rolled back if the
                // request fails.
                page = page + 1;
                // Clears any end-of-list footer before asking for the next page.
                readAloudListAdapter.removeAllFooterView();
                request();
            }
        });

        Statistics.getInstance().getSettings().setEnabled(true);
    }
}
