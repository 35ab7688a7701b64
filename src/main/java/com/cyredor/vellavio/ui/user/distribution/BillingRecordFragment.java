/*
 * Hosts the billing record screen as two tabs, income and embody, over a ViewPager2 whose swiping
 * is turned off. Pages therefore change only through tab selection. getTabData supplies both the
 * tab titles and the page count, and the tab titles are rebuilt from localized strings whenever
 * the language changes.
 */
package com.cyredor.vellavio.ui.user.distribution;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.TabEntity;
import com.cyredor.vellavio.ui.user.distribution.page.BillingRecordEmbodyPage;
import com.cyredor.vellavio.ui.user.distribution.page.BillingRecordIncomePage;
import com.cyredor.vellavio.view.UGTabLayout;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

import com.cyredor.vellavio.receiver.NetworkState;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

public class BillingRecordFragment extends BaseFragment {
    @ViewInject(R.id.tab_layout)
    UGTabLayout tabLayout;
    @ViewInject(R.id.pager_view)
    ViewPager2 pagerView;

    /**
     * Builds a fresh list from string resources on each call, so titles follow the current
     * language. Position 0 is income and position 1 is embody, matching createFragment.
     */
    private ArrayList<CustomTabEntity> getTabData() {
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        tabEntities.add(new TabEntity(getString(R.string.income)));
        tabEntities.add(new TabEntity(getString(R.string.embody)));
        return tabEntities;
    }

    public static BillingRecordFragment newInstance() {
        Bundle args = new Bundle();
        BillingRecordFragment fragment = new BillingRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_billing_record;
    }

    /**
     * The null check skips the update when the tab view has not been injected yet.
     */
    @Override
    protected void getChangeLang() {
        super.getChangeLang();
        if (tabLayout != null) {
            tabLayout.setTabData(getTabData());
        }
    }

    @Override
    public void initView() {
        setTitle("skin:billing_record:text");
        // With swiping off, the shown page cannot drift away from the selected tab; only
        // onTabSelect moves the pager.
        pagerView.setUserInputEnabled(false);
        // With the limit equal to the tab count of 2, both pages stay alive once they have been
        // created.
        pagerView.setOffscreenPageLimit(getTabData().size());
        pagerView.setAdapter(new FragmentStateAdapter(getChildFragmentManager(), getLifecycle()) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Any position other than 0 yields the embody page.
                if (position == 0) {
                    return BillingRecordIncomePage.newInstance();
                }
                return BillingRecordEmbodyPage.newInstance();
            }

            @Override
            public int getItemCount() {
                return getTabData().size();
            }
        });
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                pagerView.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) { }
        });
    }

    @Override
    public void onNetConnected(NetworkState networkState) {

    }
}
