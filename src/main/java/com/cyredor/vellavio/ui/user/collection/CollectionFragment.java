/*
 * Shows the collected words on three pager pages, one per answer category, and tab selection is
 * the only way to switch pages. The labels from getTabData and the categories from categoryData
 * share one order, so tab i shows the CollectionPager for category i. The bottom bar with the quiz
 * entry is shown or hidden when a COLLECTION_EXAM_SHOW event arrives. The quiz entry always starts
 * a quiz over all categories.
 */
package com.cyredor.vellavio.ui.user.collection;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.TabEntity;
import com.cyredor.vellavio.view.UGTabLayout;

import app.adapter.CollectionAdapter;

import com.cyredor.vellavio.event.EventMessage;

import com.cyredor.vellavio.receiver.NetworkState;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import org.greenrobot.eventbus.Subscribe;

public class CollectionFragment extends BaseFragment {

    @ViewInject(R.id.bottom_lyt)
    LinearLayout bottomLyt;
    @ViewInject(R.id.tab_layout)
    UGTabLayout tabLayout;
    @ViewInject(R.id.pager_view)
    ViewPager2 pagerView;
    @ViewInject(R.id.exam_lyt)
    LinearLayout examLyt;

    /**
     * The order must match getTabData; the pager builds both its pages and its page count from
     * this list.
     */
    private List<String> categoryData() {
        List<String> categoryList = new ArrayList<>();
        categoryList.add("correct");
        categoryList.add("all");
        categoryList.add("incorrect");
        return categoryList;
    }

    private ArrayList<CustomTabEntity> getTabData() {
        ArrayList<CustomTabEntity> tabData = new ArrayList<>();
        tabData.add(new TabEntity(getResources().getString(R.string.correct)));
        tabData.add(new TabEntity(getResources().getString(R.string.all)));
        tabData.add(new TabEntity(getResources().getString(R.string.incorrect)));
        return tabData;
    }

    public static CollectionFragment newInstance() {
        Bundle args = new Bundle();
        CollectionFragment fragment = new CollectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebuilds the tab labels from resources after a language change; the null check covers a call
     * made before the views are injected.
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
        setTitle("skin:collect_list:text");
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                pagerView.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // A limit equal to the page count keeps all three pages alive once created.
        pagerView.setOffscreenPageLimit(categoryData().size());
        // Swiping is turned off, so pages change only through onTabSelect.
        pagerView.setUserInputEnabled(false);
        examLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quiz always covers category "all", whichever tab is open.
                start(CollectionExamFragment.newInstance("all"));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets a static flag on CollectionAdapter, which outlives this fragment.
        CollectionAdapter.guideEnabled = true;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventMessage eventMessage) {
        super.onEventMessage(eventMessage);
        if (eventMessage.getCode() == CollectionPager.COLLECTION_EXAM_SHOW) {
            // The event data is cast to boolean, so a COLLECTION_EXAM_SHOW message must carry a
            // Boolean.
            boolean isShow = (boolean) eventMessage.getData();
            if (isShow) {
                bottomLyt.setVisibility(View.VISIBLE);
            } else {
                bottomLyt.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The pager adapter is set lazily, when the fragment first becomes visible, and uses the
        // child fragment manager so the pages belong to this fragment.
        pagerView.setAdapter(new FragmentStateAdapter(getChildFragmentManager(), getLifecycle()) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return CollectionPager.newInstance(categoryData().get(position));
            }

            @Override
            public int getItemCount() {
                return categoryData().size();
            }
        });
        // Index 1 is "all"; the pager and the tab bar are both set so the open page and the
        // highlighted tab agree.
        pagerView.setCurrentItem(1, false);
        tabLayout.setCurrentTab(1);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_collection;
    }

    @Override
    public void onNetConnected(NetworkState networkState) {

    }

    @Override
    public void onNetDisconnected() {

    }
}
