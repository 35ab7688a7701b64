/*
 * Holds two tabs over a ViewPager2 that can't be swiped. Position 0 is SoundPageFragment and any
 * other position is SoundWorksFragment. Tab taps are the only way to change page: onTabSelect
 * moves the pager, and the static current_page picks the starting tab for both views. Fragment
 * results arriving here are passed on to the SoundPageFragment child, which starts the clone
 * screen through this fragment.
 */
package com.cyredor.vellavio.ui.learning.sound_cloning;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.TabEntity;
import com.cyredor.vellavio.language.LocaleUtils;
import com.cyredor.vellavio.receiver.NetworkType;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

public class SoundFragment extends BaseFragment{

    @ViewInject(R.id.itemLyt)
    LinearLayout itemLyt;

    @ViewInject(R.id.viewPager)
    ViewPager2 viewPager;

    @ViewInject(R.id.tabLyt)
    CommonTabLayout tabLayout;

    private final ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private final int[] iconUnSelect = {
            R.drawable.ic_sound_unselect_menu,
            R.drawable.ic_sound_unselect_works};
    private final int[] iconSelect = {
            R.drawable.ic_sound_menu,
            R.drawable.ic_sound_works};
    /**
     * Static, so it is shared by every instance. Only initView reads it, to choose the first tab.
     */
    public static int current_page =0;

    public static SoundFragment newInstance() {

        Bundle args = new Bundle();

        SoundFragment fragment = new SoundFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_sound;
    }

    private String[] titles() {
        return getResources().getStringArray(R.array.sound_tabs);
    }

    @Override
    public void onNetConnected(NetworkType networkType) {

    }



    @Override
    public void initView() {
        // titles() reads the string array anew on each call. Index i must exist in both icon
        // arrays, which hold two entries each.
        for (int i = 0; i < titles().length; i++) {
            mTabEntities.add(new TabEntity(titles()[i], iconSelect[i], iconUnSelect[i]));
        }
        tabLayout.setTabData(mTabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabReselect(int position) {

            }

            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }
        });

        // The limit equals the tab count, so with two tabs the page beside the current one is also
        // created and kept.
        viewPager.setOffscreenPageLimit(titles().length);
        viewPager.setAdapter(new FragmentStateAdapter(getChildFragmentManager(), getLifecycle()) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                if (position == 0) {
                    return SoundPageFragment.newInstance();
                } else {
                    return SoundWorksFragment.newInstance();
                }
            }


            @Override
            public int getItemCount() {
                return titles().length;
            }
        });
        // Swiping is off because no page-change listener updates the tab strip. A swipe would
        // leave the selected tab out of step with the page.
        viewPager.setUserInputEnabled(false);
        tabLayout.setCurrentTab(current_page);
        viewPager.setCurrentItem(current_page);
        if (LocaleUtils.isRtl()) {
            itemLyt.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            itemLyt.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // The sound page starts the clone screen from here, so its result is handed on to it.
        for (Fragment child : getChildFragmentManager().getFragments()) {
            // Every SoundPageFragment child receives the result. If none has been created, the
            // result is dropped here.
            if (child instanceof SoundPageFragment) ((SoundPageFragment) child).onFragmentResult(requestCode, resultCode, data);
        }
    }
}
