/*
 * Hosts two order-history pages, sentence and file translation, in a ViewPager2 with swiping
 * turned off, so only the tab strip changes pages. newInstance stores the starting tab. initView
 * reads it and links tab selection to the pager, and onLazyInitView then sets the adapter and
 * moves both widgets to that tab. Each page is an OrderHistoryFragment whose content type comes
 * from categoryData. tab_position follows the user's choice, and a language change reloads the tab
 * titles.
 */
package com.cyredor.vellavio.ui.human_translation;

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
import java.util.List;

import org.xutils.view.annotation.ViewInject;

import com.cyredor.vellavio.receiver.NetworkState;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

public class OrderPageFragment extends BaseFragment {
    @ViewInject(R.id.pager_view)
    ViewPager2 pagerView;
    @ViewInject(R.id.tab_layout)
    UGTabLayout tabLayout;
    private int tab_position = 0;

    @Override
    public int getLayout() {
        return R.layout.fragment_order_page;
    }

    /**
     * Position i maps to content type list.get(i), so 0 at position 0 and 1 at position 1. This
     * matches the title order in getTabData, so each tab lines up with its page.
     */
    private List<Integer> categoryData() {
        List<Integer> list = new ArrayList<>();
        list.add(0);
        list.add(1);
        return list;
    }

    private ArrayList<CustomTabEntity> getTabData() {
        ArrayList<CustomTabEntity> list = new ArrayList<>();
        list.add(new TabEntity(getResources().getString(R.string.sentence_translation)));
        list.add(new TabEntity(getResources().getString(R.string.file_translation_two)));
        return list;
    }

    public static OrderPageFragment newInstance(int type) {
        Bundle args = new Bundle();
        OrderPageFragment fragment = new OrderPageFragment();
        args.putInt("isType", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void getChangeLang() {
        super.getChangeLang();
        if (tabLayout != null) {
            // Titles are read again from resources so they follow the new language.
            tabLayout.setTabData(getTabData());
        }
    }

    @Override
    public void initView() {
        setTitle("skin:order_history:text");
        if (getArguments() != null) {
            tab_position = getArguments().getInt("isType");
        }
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                tab_position = position;
                pagerView.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // The offscreen limit equals the page count, 2, so both history pages stay alive and keep
        // their loaded lists when the user switches tabs.
        pagerView.setOffscreenPageLimit(categoryData().size());
        // With swiping off, the pager moves only through onTabSelect, which keeps the tab strip
        // and the pager in step.
        pagerView.setUserInputEnabled(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The adapter is set here rather than in initView, and child pages are created through it
        // with the child fragment manager.
        pagerView.setAdapter(new FragmentStateAdapter(getChildFragmentManager(), getLifecycle()) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return OrderHistoryFragment.newInstance(categoryData().get(position));
            }

            @Override
            public int getItemCount() {
                // The list is rebuilt on every call, but its size is always 2.
                return categoryData().size();
            }

        });
        // The tab strip and the pager are each set to the same position, so they start in step.
        tabLayout.setCurrentTab(tab_position);
        pagerView.setCurrentItem(tab_position);
    }

    @Override
    public void onNetConnected(NetworkState state) {
    }

    @Override
    public void onNetDisconnected() {
    }
}
