/*
 * Builds a tab bar and a paged view of feature-introduction categories, each page being a
 * FunctionPage for one category key. request() first looks for a cached category list under
 * "function_data" and, on a hit, builds the tabs from it directly. Otherwise it fetches the list
 * and, when the status is 1, caches it and builds the same tabs. The pager adapter is created in
 * onLazyInitView and only receives categories if it already exists when request() runs. Swiping is
 * disabled, so pages change only through the tabs, and the cached list is removed when the
 * fragment is destroyed.
 */
package com.cyredor.vellavio.ui.user.function_introduction;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.FunctionListData;
import com.cyredor.vellavio.utils.CacheManager;
import com.cyredor.vellavio.view.UGTabLayout;

import com.cyredor.vellavio.language.LocaleUtils;

import app.network.GsonUtils;
import app.network.XutilsHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.cyredor.vellavio.receiver.NetworkState;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;

public class FunctionFragment extends BaseFragment {
    @ViewInject(R.id.tab_layout)
    UGTabLayout tabLayout;
    @ViewInject(R.id.pager_view)
    ViewPager2 pagerView;
    private CategoryPagerAdapter pagerAdapter;
    /**
     * Category data shared by request(), its callback and the tab entities. The entities read
     * titles from it each time they are asked rather than copying them.
     */
    private FunctionListData function_data;

    public static FunctionFragment newInstance() {
        Bundle args = new Bundle();
        FunctionFragment fragment = new FunctionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void request() {
        ArrayList<CustomTabEntity> tabItemList = new ArrayList<>();
        // Reads the cached list; a hit skips the network call entirely.
        function_data = (FunctionListData) CacheManager.getInstance(App.getAppContext()).get("function_data");
        if (function_data != null) {
            for (int i = 0; i < function_data.getData().getCategory().size(); i++) {
                // Each tab entity captures its own index and looks up its title on every call, so
                // a language switch can show the other text without rebuilding the tab list.
                int finalI = i;
                if (tabLayout != null) {
                    tabItemList.add(new CustomTabEntity() {
                        @Override
                        public String getTabTitle() {
                            // RTL locales show the ug_text title; all other locales show the
                            // zh_text title.
                            if (LocaleUtils.isRtl()) {
                                return function_data.getData().getCategory().get(finalI).getUg_text();
                            } else {
                                return function_data.getData().getCategory().get(finalI).getZh_text();
                            }
                        }

                        @Override
                        public int getTabSelectedIcon() {
                            return 0;
                        }

                        @Override
                        public int getTabUnselectedIcon() {
                            return 0;
                        }
                    });
                }
            }

            tabLayout.setTabData(tabItemList);

            if (function_data.getData() != null && function_data.getData().getCategory() != null) {
                // pagerAdapter stays null until onLazyInitView runs. If request() runs earlier,
                // the categories are not handed to the pager here.
                if (pagerAdapter != null) {
                    pagerAdapter.setCategories(function_data.getData().getCategory());
                }
            }
        } else {
            HashMap<String, Object> params = new HashMap<>();
            // Sends no parameters. FunctionPage calls the same endpoint with a video type and
            // paging values.
            XutilsHttpClient.getInstance().get("https://video.example/introduce/api_get_introduce_video_list.action", params,
                    new XutilsHttpClient.RequestCallback() {
                        @Override
                        public void onHttpError(HttpException e) {

                        }

                        @Override
                        public void onNoNetwork() {

                        }

                        @Override
                        public void onSuccess2(String resultJson) {
                            function_data = GsonUtils.getInstance().fromJson(resultJson, FunctionListData.class);
                            if (function_data != null) {
                                // Only a status of 1 is cached and shown. Any other status, or an
                                // empty error or no-network callback, leaves the tabs unset.
                                if (function_data.getStatus() == 1) {
                                    // Caching here lets a later request() during this fragment's
                                    // life, such as the one reached from onEnterAnimationEnd,
                                    // rebuild the tabs without another fetch.
                                    CacheManager.getInstance(App.getAppContext()).put("function_data", function_data);
                                    for (int i = 0; i < function_data.getData().getCategory().size(); i++) {
                                        int finalI1 = i;
                                        if (tabLayout != null) {
                                            tabItemList.add(new CustomTabEntity() {
                                                @Override
                                                public String getTabTitle() {
                                                    if (LocaleUtils.isRtl()) {
                                                        return function_data.getData().getCategory().get(finalI1).getUg_text();
                                                    } else {
                                                        return function_data.getData().getCategory().get(finalI1).getZh_text();
                                                    }
                                                }

                                                @Override
                                                public int getTabSelectedIcon() {
                                                    return 0;
                                                }

                                                @Override
                                                public int getTabUnselectedIcon() {
                                                    return 0;
                                                }
                                            });
                                        }
                                    }

                                    tabLayout.setTabData(tabItemList);

                                    if (function_data.getData() != null && function_data.getData().getCategory() != null) {
                                        if (pagerAdapter != null) {
                                            pagerAdapter.setCategories(function_data.getData().getCategory());
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFinish() {

                        }
                    });
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_article;
    }

    @Override
    protected void getChangeLang() {
        super.getChangeLang();
        if (tabLayout != null) {
            tabLayout.h();
        }

        // Notifying the pager adapter asks ViewPager2 to rebind its pages after a language change.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initData() {
        super.initData();
        request();
    }

    @Override
    public void initView() {
        setTitle("skin:function_introduction:text");
        // With user swiping disabled, page changes come only from the tab listener below.
        pagerView.setUserInputEnabled(false);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                pagerView.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Override
    public void onNetConnected(NetworkState networkState) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the cached list makes the next instance of this screen fetch the categories
        // again rather than reuse them.
        CacheManager.getInstance(App.getAppContext()).remove("function_data");
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // Runs initData, and so request(), once the enter animation has ended.
        initData();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The adapter uses the child fragment manager and this fragment's lifecycle, so the
        // category pages are owned by this fragment.
        pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager());
        pagerView.setAdapter(pagerAdapter);
    }

    /**
     * Pager adapter whose page count equals the number of categories. It starts empty and shows
     * pages only after setCategories is called.
     */
    public class CategoryPagerAdapter extends FragmentStateAdapter {

        private final List<FunctionListData.DataBean.CategoryBean> categories = new ArrayList<>();

        public CategoryPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager, getLifecycle());
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Each page receives its category's key, which FunctionPage sends as the video type in
            // its list request.
            return FunctionPage.newInstance(categories.get(position).getKey());
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        /**
         * Replaces the whole list rather than appending, so calling it again with the same
         * categories still leaves one copy of each.
         */
        public void setCategories(List<FunctionListData.DataBean.CategoryBean> newCategories) {
            categories.clear();
            categories.addAll(newCategories);
            notifyDataSetChanged();
        }
    }
}
