/*
 * Shows a navigation screen with the word-card title; its one handled click, test_lyt, opens
 * ChineseWordTestFragment.
 */
package com.cyredor.vellavio.ui.learning.commonly_chinese_word;

import android.os.Bundle;
import android.view.View;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;

import com.cyredor.vellavio.receiver.NetworkState;

import org.xutils.view.annotation.Event;

public class ChineseNavigationFragment extends BaseFragment {
    public static ChineseNavigationFragment newInstance() {
        Bundle args = new Bundle();
        ChineseNavigationFragment fragment = new ChineseNavigationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_chinese_navigation;
    }

    @Override
    public void initView() {
        setTitle("skin:word_card:text");
    }

    @Override
    public void onNetConnected(NetworkState networkType) {

    }

    @Override
    public void onNetDisconnected() {

    }

    @Event({R.id.test_lyt})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.test_lyt:
                // startWithPop opens the test and pops this screen, so going back from the test
                // does not return here.
                startWithPop(ChineseWordTestFragment.newInstance());
                break;
        }
    }
}
