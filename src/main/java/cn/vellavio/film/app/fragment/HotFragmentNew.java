/*
 * Shows a pull-to-refresh list of videos fetched from the url argument with the flag argument
 * appended. initView sets up the list, the item click handler and refresh, and initData and each
 * refresh call likedInfo to fetch. When the first page arrives it replaces the list and, after a
 * delay, sends a blurred copy of the first row's image to RankingActivityNew. Tapping a row opens
 * a video screen in the app named by Constants.packageName. If that fails, it opens the app's
 * store page or the website.
 */
package cn.vellavio.film.app.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.vellavio.film.app.R;
import cn.vellavio.film.app.activity.RankingActivityNew;
import cn.vellavio.film.app.adapter.RankingAdapter;
import cn.vellavio.film.app.base.BaseFragment;
import cn.vellavio.film.app.bean.VideoBean;
import cn.vellavio.film.app.config.Constants;
import cn.vellavio.film.app.network.HttpCallback;
import cn.vellavio.film.app.utils.BlurBitmapUtil;
import cn.vellavio.film.app.utils.GsonUtils;
import cn.vellavio.film.app.utils.LogUtils;
import cn.vellavio.film.app.utils.MoreUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class HotFragmentNew extends BaseFragment {

    /**
     * A value of 1 makes a successful response replace the list; any other value appends to it.
     */
    private int page = 1;
    RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    public RankingAdapter adapter;
    private String pageType;

    public static HotFragmentNew getInstance(String url, String flag) {
        HotFragmentNew fragment = new HotFragmentNew();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("flag", flag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_my_save;
    }


    @Override
    protected void initView() {
        super.initView();
        recyclerView = getView().findViewById(R.id.recyclerView);
        refreshLayout = getView().findViewById(R.id.refreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        recyclerView.setLayoutDirection(Constants.getLanguage() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        adapter = new RankingAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);
        pageType = getArguments().getString("pageType");
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener's adapter parameter hides the field; the tapped item's id is sent
                // as the string extra "id".
                VideoBean data = (VideoBean) adapter.getData().get(position);

                try {
                    // The target activity belongs to the package in Constants.packageName. If it
                    // can't be started, startActivity throws and the catch block runs a fallback.
                    ComponentName componentName = new ComponentName(Constants.packageName, "cn.vellavio.flim.activity.VideoShowActivity");
                    Intent intent = new Intent();
                    intent.setComponent(componentName);
                    intent.putExtra("id", "" + data.id);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    // On a store-channel device brand it opens the app's store detail page.
                    // Otherwise it opens BASE_URL with an ACTION_VIEW intent.
                    if (Constants.isMarket()) {
                        MoreUtils.launchAppDetail(getContext(), Constants.packageName, Constants.packageName);
                    } else {
                        Uri uri = Uri.parse(Constants.BASE_URL);
                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                }
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh returns to page 1 so the response replaces the list instead of
                // appending.
                page = 1;
                likedInfo();
            }
        });
        // Only pull-to-refresh is active; the finishLoadMore calls in likedInfo stop whichever
        // indicator happens to be running.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void initData() {
        super.initData();
        likedInfo();
    }

    @Override
    protected void initNetwork() {
        super.initNetwork();
        showNetLyt();
    }

    private void likedInfo() {
        String url = getArguments().getString("url");
        String flag = getArguments().getString("flag");
        // The flag is added as a query parameter: "/list?type=2" becomes "/list?type=2&flag=week",
        // and "/list" becomes "/list?flag=week".
        if (url.indexOf("?") > -1) {
            url = url + "&flag=" + flag;
        } else {
            url = url + "?flag=" + flag;
        }
        retrofitHelper.getRequest(url, new HttpCallback() {
            @Override
            public void onSuccess(String o) {
                List<VideoBean> data = GsonUtils.parseJsonArrayWithGson(o, VideoBean.class);
                if (page == 1) {
                    // The post runs after setNewData below, and the 500 ms delay gives the new
                    // rows time to be laid out before getBackgroundImg reads the first visible
                    // child.
                    new Handler(Looper.myLooper()).postDelayed(
                            () -> {
                                try {
                                    RankingActivityNew.setBackGroundImage(getBackgroundImg());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }, 500);
                    adapter.setNewData(data);
                    refreshLayout.finishRefresh();
                } else {
                    adapter.addData(data);
                    refreshLayout.finishLoadMore();
                }
                showContent();
                // The empty placeholder shows only when the response and the current list are both
                // empty, so an empty later page keeps earlier rows.
                if (data.size() <= 0 && adapter.getData().size() <= 0) {
                    showNoContentLyt();
                }
                if (data.size() <= 0) {
                    // An empty response marks the list as having no more data.
                    refreshLayout.setNoMoreData(true);
                }
            }

            @Override
            public void onNotFound(String msg) {
                // On failure both refresh and load-more indicators are stopped and the current
                // rows are left as they are.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onError(Throwable e) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * Snapshots the image view in the first visible row through its drawing cache and blurs it
     * with radius 40. It returns null when there are no rows or any step fails.
     */
    public Bitmap getBackgroundImg() {
        try {
            LogUtils.d("RankingActivityNew---backgroundImg--  3");
            ImageView imageView = recyclerView.getChildAt(0).findViewById(R.id.imageIv);
            imageView.setDrawingCacheEnabled(true);
            // The cache bitmap is copied so the result outlives disabling the cache on the next
            // line.
            Bitmap bitmap = Bitmap.createBitmap(imageView.getDrawingCache());
            imageView.setDrawingCacheEnabled(false);
            return BlurBitmapUtil.fastblur(getContext(), bitmap, 40);
        } catch (Exception e) {
            LogUtils.d("RankingActivityNew---backgroundImg--  4");
            return null;
        }

    }

    /**
     * Starts the named package through its launch intent and returns true, or returns false
     * without starting anything if it is not installed.
     */
    private boolean openApk(String packageName) {
        if (MoreUtils.isApkInstalled(_mActivity, packageName)) {
            Intent intent = _mActivity.getPackageManager().getLaunchIntentForPackage(packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        } else {
            return false;
        }
    }
}
