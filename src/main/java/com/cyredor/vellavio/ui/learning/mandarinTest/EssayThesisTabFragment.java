/*
 * Hosts two speaking sections in a tab bar over a ViewPager2, and both pages are built by
 * ReadAloudFragment with their position as the argument. initView fills the tab titles and wires
 * tab selection to the pager. The adapter and the starting tab are only set later in
 * onLazyInitView. The index argument picks which tab opens first.
 */
package com.cyredor.vellavio.ui.learning.mandarinTest;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.TabEntity;
import com.cyredor.vellavio.view.UGTabLayout;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

import com.cyredor.vellavio.receiver.NetworkState;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

//短文朗读 命题说话
public class EssayThesisTabFragment extends BaseFragment {

    @ViewInject(R.id.tab_lyt)
    UGTabLayout tabLyt;
    @ViewInject(R.id.pager_view)
    ViewPager2 pagerView;
    /**
     * The tab titles also give the page count, so the tab bar and the adapter stay the same
     * length.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    public static EssayThesisTabFragment newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt("index", index);
        EssayThesisTabFragment fragment = new EssayThesisTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView() {
        setTitle("skin:mandarin_chinese_proficiency_test:text");
        mTabEntities.add(new TabEntity("短文朗读"));
        mTabEntities.add(new TabEntity("命题说话"));
        tabLyt.setTabData(mTabEntities);
        // Swiping is turned off, so only the tab bar changes pages.
        pagerView.setUserInputEnabled(false);
        // A limit equal to the tab count keeps both pages alive when switching, so neither is
        // rebuilt on each switch.
        pagerView.setOffscreenPageLimit(mTabEntities.size());
        tabLyt.setOnTabSelectListener(new OnTabSelectListener() {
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
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        pagerView.setAdapter(new FragmentStateAdapter(getChildFragmentManager(), getLifecycle()) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Position 0 or 1 is passed to ReadAloudFragment as it is.
                return ReadAloudFragment.newInstance(position);
            }

            @Override
            public int getItemCount() {
                return mTabEntities.size();
            }
        });

        if (getArguments() != null) {
            int index = getArguments().getInt("index");
            // An index of 2 opens the first tab; any other value, for example 3, opens the second.
            // Both the tab bar and the pager are set so the highlighted tab matches the page
            // shown.
            if (index==2){
                tabLyt.setCurrentTab(0);
                pagerView.setCurrentItem(0);
            }else {
                tabLyt.setCurrentTab(1);
                pagerView.setCurrentItem(1);
            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.mandarin_hsk_tab_layout;
    }

    @Override
    public void onNetConnected(NetworkState networkState) {
    }

    @Override
    public void onNetDisconnected() {
    }
}
