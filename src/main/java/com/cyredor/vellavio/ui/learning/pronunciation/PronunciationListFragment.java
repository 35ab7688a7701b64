/*
 * Shows the pronunciation menu as three fixed groups built locally: initials, finals and toned
 * syllables, each with ten items and a title from string resources. Tapping a group opens
 * InitialsFragment with "initials" or "finals", or otherwise ToneFragment. The choice is made by
 * comparing the group title with the current localized strings. getChangeLang rewrites those
 * titles in the same fixed order, so the comparison keeps matching after a language switch.
 */
package com.cyredor.vellavio.ui.learning.pronunciation;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.PronunciationListData;

import app.adapter.PronunciationAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

import com.cyredor.vellavio.receiver.NetworkState;

public class PronunciationListFragment extends BaseFragment {
    @ViewInject(R.id.pronunciation_list)
    RecyclerView pronunciationList;
    private PronunciationAdapter pronunciationListAdapter;

    /**
     * Builds the data in a fixed order: index 0 is initials, 1 is finals and 2 is tones.
     * getChangeLang depends on this order. Only the titles come from resources, and the items are
     * literal pinyin.
     */
    private List<PronunciationListData> mData() {
        List<PronunciationListData> data = new ArrayList<>();
        PronunciationListData one = new PronunciationListData();
        one.setTitle(getResources().getString(R.string.pronunciation_initials));
        List<PronunciationListData.Item> oneItems = new ArrayList<>();
        oneItems.add(new PronunciationListData.Item("b"));
        oneItems.add(new PronunciationListData.Item("p"));
        oneItems.add(new PronunciationListData.Item("m"));
        oneItems.add(new PronunciationListData.Item("f"));
        oneItems.add(new PronunciationListData.Item("d"));
        oneItems.add(new PronunciationListData.Item("t"));
        oneItems.add(new PronunciationListData.Item("l"));
        oneItems.add(new PronunciationListData.Item("g"));
        oneItems.add(new PronunciationListData.Item("k"));
        oneItems.add(new PronunciationListData.Item("h"));
        one.setItemList(oneItems);
        data.add(one);

        PronunciationListData two = new PronunciationListData();
        two.setTitle(getResources().getString(R.string.pronunciation_finals));
        List<PronunciationListData.Item> twoItems = new ArrayList<>();
        twoItems.add(new PronunciationListData.Item("a"));
        twoItems.add(new PronunciationListData.Item("o"));
        twoItems.add(new PronunciationListData.Item("e"));
        twoItems.add(new PronunciationListData.Item("i"));
        twoItems.add(new PronunciationListData.Item("u"));
        twoItems.add(new PronunciationListData.Item("ai"));
        twoItems.add(new PronunciationListData.Item("ei"));
        twoItems.add(new PronunciationListData.Item("ui"));
        twoItems.add(new PronunciationListData.Item("ao"));
        twoItems.add(new PronunciationListData.Item("ou"));
        two.setItemList(twoItems);
        data.add(two);


        PronunciationListData three = new PronunciationListData();
        three.setTitle(getResources().getString(R.string.word_tone));
        List<PronunciationListData.Item> threeItems = new ArrayList<>();
        threeItems.add(new PronunciationListData.Item("āi"));
        threeItems.add(new PronunciationListData.Item("éi"));
        threeItems.add(new PronunciationListData.Item("uǐ"));
        threeItems.add(new PronunciationListData.Item("ào"));
        threeItems.add(new PronunciationListData.Item("ān"));
        threeItems.add(new PronunciationListData.Item("én"));
        threeItems.add(new PronunciationListData.Item("ǐn"));
        threeItems.add(new PronunciationListData.Item("ùn"));
        threeItems.add(new PronunciationListData.Item("rī"));
        threeItems.add(new PronunciationListData.Item("zí"));
        three.setItemList(threeItems);
        data.add(three);
        return data;
    }

    /**
     * No arguments are needed, so the bundle stays empty.
     */
    public static PronunciationListFragment newInstance() {
        Bundle args = new Bundle();
        PronunciationListFragment fragment = new PronunciationListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_pronunciation_list;
    }

    /**
     * Titles are re-read from resources by position, so indices 0 to 2 must match the order in
     * mData. The null check covers a language change before initView created the adapter.
     */
    @Override
    protected void getChangeLang() {
        super.getChangeLang();
        if (pronunciationListAdapter != null) {
            // Refreshing the titles here keeps the title comparisons in onItemClick valid under
            // the new locale.
            pronunciationListAdapter.getData().get(0).setTitle(getResources().getString(R.string.pronunciation_initials));
            pronunciationListAdapter.getData().get(1).setTitle(getResources().getString(R.string.pronunciation_finals));
            pronunciationListAdapter.getData().get(2).setTitle(getResources().getString(R.string.word_tone));
            pronunciationListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initView() {
        setTitle("skin:pronunciation_practice:text");
        pronunciationList.setLayoutManager(new LinearLayoutManager(_mActivity));
        pronunciationListAdapter = new PronunciationAdapter(mData(), _mActivity);
        pronunciationList.setAdapter(pronunciationListAdapter);
        pronunciationListAdapter.setListener(new PronunciationAdapter.OnPronunciationClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Routing is decided by title text rather than position. A title equal to the
                // initials string opens the initials list, and one equal to the finals string
                // opens the finals list.
                if (pronunciationListAdapter.getData().get(position).getTitle().contentEquals(getResources().getString(R.string.pronunciation_initials))) {
                    startIntent(InitialsFragment.newInstance("initials"));
                } else if (pronunciationListAdapter.getData().get(position).getTitle().contentEquals(getResources().getString(R.string.pronunciation_finals))) {
                    startIntent(InitialsFragment.newInstance("finals"));
                } else {
                    // Any other title, which in mData is only the tone group, opens ToneFragment.
                    startIntent(ToneFragment.newInstance());
                }
            }
        });
    }

    @Override
    public void onNetConnected(NetworkState networkState) {

    }

    @Override
    public void onNetDisconnected() {

    }

}
