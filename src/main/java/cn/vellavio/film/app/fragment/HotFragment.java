/*
 * Hosts a row of tabs over a ViewPager2, with one HotFragmentNew page per item of a TabBarHotBean.
 * getInstance passes the bean as a JSON string in the arguments. initView creates the pager,
 * adapter and tab strip, and initData, which relies on those, parses the JSON and fills the tabs
 * and pages. Page changes and changeBackground hand the current page's blurred image to
 * RankingActivityNew.
 */
package cn.vellavio.film.app.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import cn.vellavio.film.app.R;
import cn.vellavio.film.app.activity.RankingActivityNew;
import cn.vellavio.film.app.adapter.FragmentAdapter;
import cn.vellavio.film.app.base.BaseFragment;
import cn.vellavio.film.app.bean.TabBarHotBean;
import cn.vellavio.film.app.utils.GsonUtils;
import cn.vellavio.film.app.utils.LogUtils;
import cn.vellavio.film.app.widget.HomeTabScrollView;

import java.util.ArrayList;
import java.util.List;

public class HotFragment extends BaseFragment {

    ViewPager2 viewPager;
    HomeTabScrollView tabScrollView;

    private FragmentAdapter adapter;
    /**
     * Index of the page last reported by onPageSelected, so changeBackground can act on it; starts
     * at the first page.
     */
    private int viewPagerSelectedPosition = 0;

    public static HotFragment getInstance(TabBarHotBean bean) {
        // The bean is stored as a JSON string under "tabBarHotBean" and parsed back in initData.
        String string = GsonUtils.toJsonWithSerializeNulls(bean);
        HotFragment fragment = new HotFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tabBarHotBean", string);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int initLayout() {
        return R.layout.tab_viewpager;
    }


    @Override
    protected void initView() {
        super.initView();
        showContent();
        viewPager = getView().findViewById(R.id.viewPager);
        tabScrollView = getView().findViewById(R.id.tabScrollView);
        adapter = new FragmentAdapter(this);
        viewPager.setAdapter(adapter);
        tabScrollView.bindViewPager(viewPager);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                viewPagerSelectedPosition = position;
                // Only HotFragmentNew pages supply a background image; any other page type leaves
                // the background unchanged.
                Fragment currentFragment = (Fragment) adapter.getFragments().get(position);
                if (currentFragment instanceof HotFragmentNew){
                    RankingActivityNew.setBackGroundImage(((HotFragmentNew) currentFragment).getBackgroundImg());
                }
            }
        });
    }

    @Override
    protected void languageChange() {
        super.languageChange();
        // Chinese lays out left-to-right and otherwise right-to-left, set on both topLayout and
        // the root view.
        if (isChineseLanguage){
            getView().findViewById(R.id.topLayout).setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            getView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);;
        }else {
            getView().findViewById(R.id.topLayout).setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            getView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);;
        }
    }
    @Override
    protected void initData() {
        super.initData();
        String string = getArguments().getString("tabBarHotBean");
        // With no bean JSON, the pager and tabs stay empty.
        if (string == null || string.isEmpty()) {
            return;
        }
        TabBarHotBean bean = GsonUtils.parseJsonWithGson(string, TabBarHotBean.class);
        // Tabs and pages come from the same items list in the same order, so tab i matches page i.
        tabScrollView.addText(bean.items);
        adapter.removeAll();
        List<Fragment> fragments = new ArrayList<>();
        for (TabBarHotBean.Item item : bean.items) {
            // Every page shares the bean's url and gets its own item's flag, which HotFragmentNew
            // appends as a query parameter.
            fragments.add(HotFragmentNew.getInstance(bean.url, item.flag));
            LogUtils.d("tabScrollView ---- " + item.flag);
        }
        adapter.setFragments(fragments);
        adapter.notifyDataSetChanged();
    }

    public void changeBackground(){
        try {
            // If there are no pages yet, get(0) throws, and the exception is only printed.
            Fragment currentFragment = (Fragment) adapter.getFragments().get(viewPagerSelectedPosition);
            if (currentFragment instanceof HotFragmentNew){
                RankingActivityNew.setBackGroundImage(((HotFragmentNew) currentFragment).getBackgroundImg());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
