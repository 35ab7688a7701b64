/*
 * Shows one category of collected words as a swipeable list with pull-to-refresh and paged
 * load-more. Both gestures funnel into request(), which fetches through CollectionModel and uses
 * the shared page_num field to decide what to do with the result: page 0 replaces the list, later
 * pages append, and an empty later page turns load-more off. Swipe actions either open a word's
 * detail page or delete the word and refresh. For the all category, the first page also posts
 * whether the exam entry should show, and an incoming exam event triggers a reload.
 */
package com.cyredor.vellavio.ui.user.collection;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseLazyFragment;
import com.cyredor.vellavio.bean.CollectionList;
import com.cyredor.vellavio.utils.ExtKt;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.view.SwipeItemLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.adapter.CollectionAdapter;

import app.network.FastJsonUtils;

import com.cyredor.vellavio.event.EventMessage;

import com.cyredor.vellavio.listener.HttpCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;

public class CollectionPager extends BaseLazyFragment {

    private CollectionAdapter collectionListAdapter;
    @ViewInject(R.id.recycle_view)
    private RecyclerView slideRecyclerView;
    @ViewInject(R.id.refresh_layout)
    private SmartRefreshLayout refreshLayout;

    /**
     * Zero-based page index shared by refresh, load-more and the error handler. Load-more advances
     * it before requesting, and onError rolls it back if that request fails.
     */
    private int page_num = 0;
    private String category = "";
    private CollectionModel collectionModel;

    /**
     * Event code this fragment posts with a Boolean payload when the first page of the all
     * category arrives.
     */
    public static final int COLLECTION_EXAM_SHOW = 1964;


    /**
     * The category travels in the arguments, so initView can read it back when the fragment is
     * recreated.
     */
    public static CollectionPager newInstance(String category) {
        Bundle bundle = new Bundle();
        CollectionPager fragment = new CollectionPager();
        bundle.putString("category", category);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void request(String category) {
        collectionModel.loadCollection(page_num, category, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // Responses that arrive after the fragment is detached are dropped, because the
                // adapter and _mActivity would belong to a dead UI.
                if (!isAdded() || isDetached()) return;
                // The raw body is decoded first, and a null or empty result is treated as a failed
                // load rather than as an empty list.
                String data = GeneralUtils.decodeDictionaryData(_mActivity, result);
                if (data == null || data.isEmpty()) {
                    errorData();
                    return;
                }
                CollectionList collectionList = FastJsonUtils.getInstance().parseObject(data, CollectionList.class);
                // A first-page response clears the list and re-enables load-more, which an earlier
                // empty tail page may have switched off.
                if (page_num == 0) {
                    collectionListAdapter.getData().clear();
                    collectionListAdapter.notifyDataSetChanged();
                    refreshLayout.setEnableLoadMore(true);
                    // the exam entry is shown once at least four words are collected
                    if (category.equals("all")) {
                        if (collectionList.getTotal() >= 4) {
                            EventBus.getDefault().post(new EventMessage<>(COLLECTION_EXAM_SHOW, true));
                        } else {
                            EventBus.getDefault().post(new EventMessage<>(COLLECTION_EXAM_SHOW, false));
                        }
                    }
                }
                showContent();
                // Example: a page holding items is appended. An empty page 0 shows the empty
                // state. An empty page 2 means the end was reached, so load-more is disabled and
                // an end-of-list footer is added.
                if (!collectionList.getDataList().isEmpty()) {
                    collectionListAdapter.addData(collectionList.getDataList());
                } else if (page_num == 0) {
                    emptyData();
                } else {
                    refreshLayout.setEnableLoadMore(false);
                    isAdapterFooterEmptyView(collectionListAdapter);
                }
            }

            @Override
            public void onError(HttpException e) {
                // Undoes the increment made by load-more, so the next load-more asks for the same
                // page again. Page 0 never goes below zero.
                if (page_num > 0) {
                    page_num--;
                }
                errorData();
            }

            @Override
            public void onNoNetwork() {
                networkData();
            }

            @Override
            public void onFinish() {
                // Both indicators are finished whichever gesture started the request, so the
                // spinner stops on success, error and no-network alike.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_collection_pager;
    }

    @Override
    public void initData() {
        // The first load goes through the refresh listener, which resets page_num to 0 before
        // requesting.
        refreshLayout.autoRefresh();
    }

    @Override
    public void initView() {
        // Without arguments, category keeps its initial empty string.
        if (getArguments() != null) {
            category = getArguments().getString("category");
        }
        collectionModel = new CollectionModel();
        slideRecyclerView.addOnItemTouchListener(new SwipeItemLayout.SwipeTouchListener(_mActivity));
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity, RecyclerView.VERTICAL, false);
        slideRecyclerView.setLayoutManager(layoutManager);
        collectionListAdapter = new CollectionAdapter();
        slideRecyclerView.setNestedScrollingEnabled(false);
        slideRecyclerView.setAdapter(collectionListAdapter);

        collectionListAdapter.setListener(new CollectionAdapter.OnSwipeActionListener() {
            @Override
            public void onDelete(int position) {
                // The emptiness check avoids calling get() on an empty list. This callback opens
                // CollectionContent for the tapped entry.
                if (!collectionListAdapter.getData().isEmpty()) {
                    startFragment(CollectionContent.newInstance(collectionListAdapter.getData().get(position)));
                }
            }

            @Override
            public void onCollect(int position) {
                // The loading dialog is hidden in onFinish whatever the outcome. On a success code
                // the list reloads from page 0 and an event with code 1524 is posted; failures
                // only show a toast.
                showLoadingDialog();
                collectionModel.deleteCollection(collectionListAdapter.getData().get(position).getChinese(), new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if (!isAdded() || isDetached()) return;
                        if (GeneralUtils.isSuccessCode(result)) {
                            refreshLayout.autoRefresh();
                            EventBus.getDefault().post(new EventMessage<>(1524));
                        }
                    }

                    @Override
                    public void onError(HttpException e) {
                        ExtKt.showMessage(_mActivity, getResources().getString(R.string.operation_failed));
                    }

                    @Override
                    public void onNoNetwork() {

                    }

                    @Override
                    public void onFinish() {
                        hideLoadingDialog();
                    }
                });
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Removes any end-of-list footer left by an earlier empty page before asking for
                // the next page.
                collectionListAdapter.removeAllFooterView();
                page_num++;
                request(category);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                collectionListAdapter.removeAllFooterView();
                // Scrolls to the top because a page-0 response replaces the whole list.
                slideRecyclerView.scrollToPosition(0);
                page_num = 0;
                request(category);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SwipeItemLayout.closeAll(slideRecyclerView);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventMessage event) {
        switch (event.getCode()) {
            // The exam fragment's count event reloads from page 0, which also re-posts
            // COLLECTION_EXAM_SHOW for the all category.
            case CollectionExamFragment.EXAM_SHOW_COUNT_CODE:
                refreshLayout.autoRefresh();
                break;
            default:
                break;
        }
    }
}
