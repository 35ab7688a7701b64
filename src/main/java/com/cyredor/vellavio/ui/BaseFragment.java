package com.cyredor.vellavio.ui;

import androidx.fragment.app.Fragment;

/** The old screens' fragment base: a loading indicator the page shows and hides, and the page's
 *  name. */
public abstract class BaseFragment extends Fragment {

    public void showLoading() {
    }

    public void hideLoading() {
    }

    protected abstract String getPageName();
}
