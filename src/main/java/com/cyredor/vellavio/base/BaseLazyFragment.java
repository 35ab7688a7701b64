package com.cyredor.vellavio.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragment;

/**
 * Base for pages shown inside a ViewPager of another fragment: data is loaded the first time
 * the page becomes visible, and new screens are started on the hosting fragment's stack.
 */
public abstract class BaseLazyFragment extends BaseFragment {

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initData();
    }

    /**
     * A page is a child fragment, so the new screen is started from its parent (or the
     * activity when there is none) to cover the whole pager.
     */
    protected void startFragment(ISupportFragment fragment) {
        Fragment parent = getParentFragment();
        if (parent instanceof SupportFragment) {
            ((SupportFragment) parent).start(fragment);
        } else if (_mActivity != null) {
            _mActivity.startFragment(fragment);
        }
    }
}
