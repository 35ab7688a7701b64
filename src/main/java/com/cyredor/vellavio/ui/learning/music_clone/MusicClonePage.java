/*
 * Hosts two tabs in a ViewPager2 whose swiping is turned off: position 0 is MusicCloneSingFragment
 * and position 1 is SpeechSynthesisFragment. Tapping a tab moves the pager. Tab titles, the
 * adapter, the first selection and a product-list request are set up in onLazyInitView rather than
 * initView. The request stores its result in the static cloneList. Fragment results reaching this
 * page are passed on to the child sing fragment. onDestroy clears the static list and resets
 * MusicCloneSingFragment.cloneType.
 */
package com.cyredor.vellavio.ui.learning.music_clone;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.CloneModelList;
import com.cyredor.vellavio.bean.TabEntity;
import com.cyredor.vellavio.view.UGTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.cyredor.vellavio.language.LocaleUtils;

import app.network.GsonUtils;
import app.network.XutilsHttpClient;

import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import com.cyredor.vellavio.receiver.NetworkState;

public class MusicClonePage extends BaseFragment {

    /**
     * Static, so every instance shares it; it is set only by getProductList on a code-200,
     * non-empty response and is nulled in onDestroy.
     */
    public static List<CloneModelList.ListBean> cloneList;

    @ViewInject(R.id.tabLayout)
    UGTabLayout tabLayout;
    @ViewInject(R.id.pagerView)
    ViewPager2 pagerView;
    @ViewInject(R.id.warnIv)
    ImageView warnIv;
    @ViewInject(R.id.itemLyt)
    LinearLayout itemLyt;

    /**
     * Used for both the pager and the tab layout so that both start on the same page.
     */
    public final int tab_current_index = 0;
    public static MusicClonePage newInstance() {
        Bundle args = new Bundle();
        MusicClonePage fragment = new MusicClonePage();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Position 0 gets the left-hand background shape; every other position gets the right-hand
     * one.
     */
    private void bgSelection(int position) {
        if (position == 0){
            itemLyt.setBackground(getResources().getDrawable(R.drawable.shape_rect_left));
        }else {
            itemLyt.setBackground(getResources().getDrawable(R.drawable.shape_rect_right));
        }
    }

    @Override
    public void onNetConnected(NetworkState networkState) {
    }

    @Override
    public void initView() {
        // Because user swiping is disabled below, tab taps are how the page changes; reselecting a
        // tab does nothing.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                pagerView.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Both views take the same direction so that tab positions stay lined up with page
        // positions.
        if (LocaleUtils.isRtl()){
            pagerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            tabLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }else {
            pagerView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            tabLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        warnIv.setOnClickListener(v -> onStartMiniProgramService());
    }
    @Override
    public void onDestroy() {
        if (cloneList != null) {
            cloneList = null;
        }
        // cloneType is static on the sing fragment; back at 0, its openSingPage shows the model
        // picker until getIsClone sets a new value.
        MusicCloneSingFragment.cloneType = 0;
        super.onDestroy();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // getTabData builds a new two-entry list on each call, and its size drives the item count
        // and the offscreen limit.
        tabLayout.setTabData(getTabData());
        pagerView.setAdapter(new FragmentStateAdapter(getChildFragmentManager(), getLifecycle()) {
            @Override
            public int getItemCount() {
                return getTabData().size();
            }

            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // With two tabs, only position 1 reaches the else branch.
                if (position == 0) {
                    return MusicCloneSingFragment.newInstance();
                } else {
                    return SpeechSynthesisFragment.newInstance();
                }
            }
        });
        pagerView.setCurrentItem(tab_current_index);
        tabLayout.setCurrentTab(tab_current_index);
        // A limit of 2 keeps both pages created, so the sing child is still among the child
        // fragments when onFragmentResult forwards a result.
        pagerView.setOffscreenPageLimit(getTabData().size());
        pagerView.setUserInputEnabled(false);
        // The request is static and not tied to this view, so its result outlives the page until
        // onDestroy nulls it.
        getProductList();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // The sing page starts the recording page from here, so its result is handed on to it.
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof MusicCloneSingFragment) ((MusicCloneSingFragment) child).onFragmentResult(requestCode, resultCode, data);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_music_clone_page;
    }

    /**
     * Posts product_type=MODEL. On no network or an HTTP error nothing changes, so cloneList keeps
     * its earlier value.
     */
    public static void getProductList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("product_type", "MODEL");
        XutilsHttpClient.getInstance().post("https://soundclone.example/api/product/list", params, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onNoNetwork() {
            }

            @Override
            public void onHttpError(HttpException e) {
            }

            @Override
            public void onSuccess2(String result) {
                CloneModelList cloneModelList = GsonUtils.getInstance().fromJson(result, CloneModelList.class);
                // A failed parse, a non-200 code or an empty list leaves cloneList untouched.
                if (cloneModelList != null && cloneModelList.getCode() == 200 && !cloneModelList.getList().isEmpty()) {
                    cloneList = cloneModelList.getList();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Moves the tab indicator to the selected page; the scroll callbacks only defer to the
     * superclass.
     */
    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            tabLayout.setCurrentTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }
    };

    /**
     * The order of the two entries must match the positions in createFragment: sing first, speech
     * synthesis second.
     */
    private ArrayList<CustomTabEntity> getTabData() {
        ArrayList<CustomTabEntity> arrayList = new ArrayList<>();
        arrayList.add(new TabEntity(getResources().getString(R.string.b1028)));
        arrayList.add(new TabEntity(getResources().getString(R.string.b1031)));
        return arrayList;
    }

}
