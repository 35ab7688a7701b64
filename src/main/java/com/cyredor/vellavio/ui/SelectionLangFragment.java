/*
 * Fragment that supplies the language-selection layout to BaseFragment and leaves the network
 * callbacks and view setup empty.
 */
package com.cyredor.vellavio.ui;

import android.os.Bundle;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.receiver.NetworkType;

public class SelectionLangFragment extends BaseFragment {

    /**
     * Builds an instance with an empty argument Bundle, so getArguments() returns a Bundle even
     * though nothing is read from it.
     */
    public static SelectionLangFragment newInstance() {
        Bundle args = new Bundle();
        SelectionLangFragment fragment = new SelectionLangFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onNetDisconnected() {

    }

    @Override
    public void onNetConnected(NetworkType networkType) {

    }

    @Override
    public int getLayout() {
        return R.layout.fragment_selection_lang;
    }

    @Override
    public void initView() {

    }
}
