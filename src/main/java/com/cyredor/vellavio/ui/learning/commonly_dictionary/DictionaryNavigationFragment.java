/*
 * Screen shown once the word card deck is used up; its next button replaces it with the dictionary
 * test screen.
 */
package com.cyredor.vellavio.ui.learning.commonly_dictionary;

import android.os.Bundle;
import android.view.View;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;

import org.xutils.view.annotation.Event;

import com.cyredor.vellavio.receiver.NetworkState;

public class DictionaryNavigationFragment extends BaseFragment {

    @Event(value = {R.id.btn_next})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // startWithPop removes this screen as the test opens, so back does not return
                // here.
                startWithPop(DictionaryTestFragment.newInstance());
                break;
            default:
                break;
        }
    }

    public static DictionaryNavigationFragment newInstance() {
        // The arguments bundle stays empty; nothing reads from it.
        Bundle args = new Bundle();
        DictionaryNavigationFragment fragment = new DictionaryNavigationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_dictionary_navi;
    }

    @Override
    public void initView() {
        setTitle("skin:words_card:text");
    }

    @Override
    public void onNetConnected(NetworkState connectType) {

    }

    @Override
    public void onNetDisconnected() {

    }
}
