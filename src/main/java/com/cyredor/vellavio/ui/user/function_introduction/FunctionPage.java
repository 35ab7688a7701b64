/*
 * Shows one category's feature-introduction videos as a paged list with pull-to-refresh and
 * load-more, and opens a video screen when a row is tapped. The category key arrives as the "type"
 * argument and is sent with every list request, together with page_num and a page size of 15. The
 * refresh listener resets page_num to 1 and the load-more listener increments it before calling
 * request_list(). The request callback then replaces, appends, or shows an empty, error or
 * no-network state based on page_num. Titles follow the locale's direction, and a language change
 * flips the list direction and rebinds the rows.
 */
package com.cyredor.vellavio.ui.user.function_introduction;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseLazyFragment;
import com.cyredor.vellavio.bean.FunctionListData;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.cyredor.vellavio.language.LocaleUtils;

import app.network.GsonUtils;
import app.network.XutilsHttpClient;

import java.util.HashMap;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;

import com.chad.library.adapter.base.listener.OnItemClickListener;

public class FunctionPage extends BaseLazyFragment {
    @ViewInject(R.id.content_list)
    RecyclerView contentList;
    @ViewInject(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private FunctionListAdapter listAdapter;
    private int page_num = 1;
    /**
     * Category key read from the arguments in initView; it is null until then.
     */
    private String type;

    public static FunctionPage newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        FunctionPage fragment = new FunctionPage();
        fragment.setArguments(args);
        return fragment;
    }

    private void request_list() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("video_type", type);
        map.put("page_size", 15);
        map.put("page_num", page_num);

        XutilsHttpClient.getInstance().get("https://video.example/introduce/api_get_introduce_video_list.action", map, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onSuccess2(String resultJson) {
                FunctionListData listData = GsonUtils.getInstance().fromJson(resultJson, FunctionListData.class);
                // Any status other than 1 is handled like a failed parse and shows the error view.
                if (listData != null && listData.getStatus() == 1) {
                    // A non-empty first page clears the old rows and re-enables load-more before
                    // the new rows are added.
                    if (!listData.getData().getList_data().isEmpty()) {
                        if (page_num == 1) {
                            listAdapter.getData().clear();
                            listAdapter.notifyDataSetChanged();
                            refreshLayout.setEnableLoadMore(true);
                        }
                        showContent();//显示网络请求结果页面 成功、失败、等
                        listAdapter.addData(listData.getData().getList_data());
                    } else {
                        // An empty later page ends paging: load-more is switched off and the
                        // footer is shown, while the loaded rows stay.
                        if (page_num == 1) {
                            emptyData();//显示空视图
                        } else {
                            refreshLayout.setEnableLoadMore(false);
                            isAdapterFooterEmptyView(listAdapter);//显示空视图
                        }
                    }
                } else {
                    errorData();//显示加载失败
                }
            }

            @Override
            public void onHttpError(HttpException e) {
                // A failed later page rolls page_num back, for example from 3 to 2, so the next
                // load-more requests page 3 again. The error view is shown whichever page failed.
                if (page_num > 1) {
                    page_num--;
                }
                errorData();//显示加载失败
            }

            @Override
            public void onNoNetwork() {
                networkData();//显示无网络
            }

            @Override
            public void onFinish() {
                // Stops both spinners after every outcome.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_function_page;
    }

    @Override
    protected void getChangeLang() {
        super.getChangeLang();
        // The list's layout direction follows the locale so rows mirror under RTL. Notifying the
        // adapter then rebinds the titles in the new language.
        if (LocaleUtils.isRtl()) {
            contentList.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            contentList.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initData() {
        refreshLayout.autoRefresh();
    }

    @Override
    public void initView() {
        // Must be read before the listeners can fire, because the autoRefresh in initData leads to
        // request_list, which sends type.
        type = getArguments().getString("type");

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                listAdapter.removeAllFooterView();
                page_num++;
                request_list();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                listAdapter.removeAllFooterView();
                page_num = 1;
                request_list();
            }
        });

        contentList.setLayoutManager(new LinearLayoutManager(_mActivity));
        listAdapter = new FunctionListAdapter();
        contentList.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Opens the video screen with the tapped position and the adapter's current list
                // of loaded rows.
                startFragment(FunctionVideoFragment.newInstance(position, listAdapter.getData()));
            }
        });
    }

    public static class FunctionListAdapter extends BaseQuickAdapter<FunctionListData.DataBean.ListDataBean, BaseViewHolder> {
        public FunctionListAdapter() {
            super(R.layout.item_function_video);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, FunctionListData.DataBean.ListDataBean listDataBean) {
            // RTL locales show ug_title and all others show zh_title. convert runs again on
            // notifyDataSetChanged, so a language change updates the visible titles.
            if (LocaleUtils.isRtl()) {
                baseViewHolder.setText(R.id.title, listDataBean.getUg_title());
            } else {
                baseViewHolder.setText(R.id.title, listDataBean.getZh_title());
            }
        }
    }
}
