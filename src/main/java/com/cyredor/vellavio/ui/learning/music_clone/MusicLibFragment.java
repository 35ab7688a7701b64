/*
 * Shows a paged, searchable list of public songs from a remote endpoint, plays a song preview
 * inline, and opens a singing or voice-clone flow when an item is picked. Pull-to-refresh and
 * load-more both go through getMusicList, which keeps page_num in step with what the adapter holds
 * and rolls it back when a later page fails. The static categoryIndex is shared with the category
 * dialog, decides the sort flag sent with each request, and is reset when the fragment is
 * destroyed. itemPlayIv holds the play icon of the row being played, so the AudioPlayer state
 * listeners can update that icon.
 */
package com.cyredor.vellavio.ui.learning.music_clone;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.CloneModelList;
import com.cyredor.vellavio.bean.PublicSongData;
import com.cyredor.vellavio.dialog.AudioServiceDialog;
import com.cyredor.vellavio.dialog.CloneModelDialog;
import com.cyredor.vellavio.dialog.MusicCategoryDialog;
import com.cyredor.vellavio.utils.AudioPlayer;
import com.cyredor.vellavio.utils.ClickUtils;
import com.cyredor.vellavio.view.UIEdt;
import com.cyredor.vellavio.view.UIText;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.adapter.CourseAdapter;

import app.network.GsonUtils;
import app.network.XutilsHttpClient;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import com.cyredor.vellavio.language.LocaleUtils;

import com.cyredor.vellavio.receiver.NetworkState;

import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import com.cyredor.vellavio.bean.CourseItem;

public class MusicLibFragment extends BaseFragment {
    /**
     * Static, so every instance and the category dialog see the same value; it indexes
     * categoryData, and 1 is the default that onDestroy restores.
     */
    public static int categoryIndex = 1;
    /**
     * One-based page sent with each request; only 1 means "replace the list", any higher value
     * appends.
     */
    private int page_num = 1;
    @ViewInject(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.contentList)
    RecyclerView contentList;
    @ViewInject(R.id.clearIv)
    ImageView clearIv;
    @ViewInject(R.id.search_tv)
    UIEdt searchTv;
    @ViewInject(R.id.category_tv)
    UIText categoryTv;
    @ViewInject(R.id.searchLyt)
    RelativeLayout searchLyt;
    private CourseAdapter musicLibAdapter;
    private List<String> categoryData;
    /**
     * Created in initView and released in onDestroy; onSupportInvisible pauses it only while it is
     * playing.
     */
    private AudioPlayer leesAudioPlayer;
    /**
     * Play icon of the row last started, read by the player state listeners; it may point at a
     * recycled row view after scrolling.
     */
    private ImageView itemPlayIv;

    /**
     * Builds the request from the current category, page and search text, and turns each callback
     * into list, empty, error or toast states.
     */
    private void getMusicList() {
        HashMap<String, Object> params = new HashMap<>();
        // Sorting is requested only for the first category (index 0); any other category sends
        // false.
        params.put("sort", categoryIndex == 0);
        params.put("page_num", page_num);
        params.put("page_size", 30);
        // The search key is left out entirely when the box is empty, so the server returns the
        // unfiltered list.
        if (!searchTv.getText().toString().isEmpty()) {
            params.put("search", searchTv.getText().toString());
        }

        XutilsHttpClient.getInstance().request("https://soundclone.example/api/music/public/list", params, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onNoNetwork() {
                // A failed load-more undoes the increment made in onLoadMore; a failed refresh
                // keeps page 1.
                if (page_num > 1) {
                    page_num--;
                }
                networkData();
            }

            @Override
            public void onHttpError(HttpException ex) {
                // On the first page there is nothing else to show, so the whole screen switches to
                // the error state; on later pages the loaded rows stay and only a toast is shown.
                if (page_num == 1) {
                    errorData();
                } else {
                    page_num--;
                    showToast(getResources().getString(R.string.try_again_toast));
                }
            }

            @Override
            public void onSuccess2(String result) {
                PublicSongData responseData = GsonUtils.getInstance().fromJson(result, PublicSongData.class);
                // A null parse, a code other than 200 or a missing list is treated like an HTTP
                // error in the final else branch.
                if (responseData != null && responseData.getCode() == 200 && responseData.getList() != null) {
                    if (!responseData.getList().isEmpty()) {
                        // A fresh first page wipes old rows and footers and re-enables load-more,
                        // which an earlier query may have turned off.
                        if (page_num == 1) {
                            musicLibAdapter.removeAllFooterView();
                            musicLibAdapter.getData().clear();
                            musicLibAdapter.notifyDataSetChanged();
                            refreshLayout.setEnableLoadMore(true);
                        }
                        showContent();
                        for (int i = 0; i < responseData.getList().size(); i++) {
                            PublicSongData.ListBean listBean = responseData.getList().get(i);
                            // Each item is copied into a CourseItem tagged "lib"; the argument
                            // order must match the CourseItem constructor.
                            CourseItem courseItem = new CourseItem(listBean.getMusic_url(), listBean.getId(), listBean.getMusic_time(),
                                    listBean.getMisic_img(), listBean.getName(), listBean.getStatus(), listBean.getAuthor(), "lib");
                            musicLibAdapter.addData(courseItem);
                        }
                        // A total of at most 30 fits in one page, so load-more is switched off.
                        // For example, total 25 turns it off after page 1; total 45 leaves it on,
                        // and a later empty page turns it off through the footer branch.
                        if (responseData.getTotal() <= 30) {
                            refreshLayout.setEnableLoadMore(false);
                        }
                    } else {
                        // An empty first page shows the empty state; an empty later page means the
                        // end was reached, so a footer is added and paging stops.
                        if (page_num == 1) {
                            emptyData();
                        } else {
                            isAdapterFooterEmptyView(musicLibAdapter);
                            refreshLayout.setEnableLoadMore(false);
                        }
                    }
                } else {
                    if (page_num == 1) {
                        errorData();
                    } else {
                        page_num--;
                        showToast(getResources().getString(R.string.try_again_toast));
                    }
                }
            }

            @Override
            public void onFinish() {
                // Runs after every outcome, so both the refresh and the load-more indicators stop
                // spinning whatever happened.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * The arguments bundle is empty; no state is passed in.
     */
    public static MusicLibFragment newInstance() {
        Bundle args = new Bundle();
        MusicLibFragment fragment = new MusicLibFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Event({R.id.clearIv, R.id.categoryLyt})
    private void onclick(View view) {
        switch (view.getId()) {
            case R.id.categoryLyt:
                MusicCategoryDialog musicDialog = new MusicCategoryDialog(_mActivity);
                musicDialog.setCategories(categoryData);
                musicDialog.show();
                // The listener reads categoryIndex after the dialog closes and reloads only when
                // the chosen label differs from the one shown, so reopening and keeping the same
                // category makes no request.
                musicDialog.setOnDismissListener(dialog -> {
                    String category = categoryData.get(categoryIndex);
                    if (!category.equals(categoryTv.getText().toString().trim())) {
                        categoryTv.setText(category);
                        // 更新页面值
                        refreshLayout.autoRefresh();
                    }
                });
                break;
            case R.id.clearIv:
                // Only empties the box; the text watcher then hides clearIv, but the list is not
                // reloaded until the next search or refresh.
                searchTv.getText().clear();
                break;
        }
    }

    private void openSingPage(CourseItem model_id) {
        // cloneType 0 routes through a clone-model picker; any other value goes straight to
        // MusicSingFragment with the tapped item.
        if (MusicCloneSingFragment.cloneType == 0) {
            // 跳转声音克隆选择列表
            CloneModelDialog cloneModelDialog = new CloneModelDialog(_mActivity, CloneModelDialog.MODE_SELECT);

            cloneModelDialog.setListener(new CloneModelDialog.CloneModelListener() {
                @Override
                public void onCloneRequested(@NonNull CloneModelList.ListBean model) {
                    showToast(getResources().getString(R.string.music_toast_11));
                    // The agreement dialog appears only until its confirm button has been pressed
                    // once, because confirm stores true under "music_agreement".
                    boolean musicAgreement = (boolean) sharedPreferencesHelper.get("music_agreement", false);
                    if (!musicAgreement) {
                        AudioServiceDialog audioServiceDialog = new AudioServiceDialog(_mActivity);
                        audioServiceDialog.setHighlightStyle(true);
                        audioServiceDialog.show();
                        audioServiceDialog.findViewById(R.id.confirmTv).setOnClickListener(v -> {
                            audioServiceDialog.dismiss();
                            sharedPreferencesHelper.put("music_agreement", true);
                            // The fast-click guard stops a double tap from starting two
                            // SoundCloneFragment instances; request code 208 is matched in
                            // onFragmentResult.
                            if (!ClickUtils.isFastClick()) {
                                startForResult(SoundCloneFragment.newInstance(model.getId(), model.getTotal()), 208);
                            }
                        });
                        audioServiceDialog.findViewById(R.id.cancelTv).setOnClickListener(v -> {
                            audioServiceDialog.dismiss();
                        });
                    } else {
                        if (!ClickUtils.isFastClick()) {
                            startForResult(SoundCloneFragment.newInstance(model.getId(), model.getTotal()), 208);
                        }
                    }
                }

                @Override
                public void onModelSelected(@NonNull CloneModelList.ListBean model) {

                }

                @Override
                public void onModelUnavailable(@NonNull CloneModelList.ListBean model) {
                    // A model that cannot be used leads to the VIP dialog instead of the clone
                    // flow.
                    createVipDialog();
                }
            });

            cloneModelDialog.show();
        } else {
            // startWithPop removes this fragment from the stack, so back does not return to the
            // library.
            startWithPop(MusicSingFragment.newInstance(model_id));
        }
    }

    @Override
    public void initData() {
        super.initData();
        // autoRefresh shows the refresh animation and calls the onRefresh listener, which resets
        // to page 1 and loads.
        refreshLayout.autoRefresh();
    }

    @Override
    public void initView() {
        setTitle("skin:music_lib:text");
        contentList.setLayoutManager(new LinearLayoutManager(getContext()));
        musicLibAdapter = new CourseAdapter();
        contentList.setAdapter(musicLibAdapter);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page number is advanced before the request and is rolled back on
                // failure, so a retry asks for the same page.
                page_num = page_num + 1;
                getMusicList();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh always restarts from the first page, which makes the success path clear
                // the adapter.
                page_num = 1;
                getMusicList();
            }
        });
        musicLibAdapter.setOnItemClickListener((holder, view, position) -> {
            openSingPage(musicLibAdapter.getItem(position));
        });
        musicLibAdapter.setOnItemChildClickListener((holder, view, position) -> {
            switch (view.getId()) {
                default: {
                    // Finds the first row flagged as playing; if none is, index 0 is used, and
                    // clearing a flag that is already false does nothing visible.
                    int selectPosition = 0;
                    for (int i = 0; i < musicLibAdapter.getData().size(); i++) {
                        if (musicLibAdapter.getData().get(i).isPlaying()) {
                            selectPosition = i;
                            break;
                        }
                    }
                    musicLibAdapter.getItem(selectPosition).setPlaying(false);
                    musicLibAdapter.notifyItemChanged(selectPosition);
                    // Resets the previous row's icon before itemPlayIv is pointed at the newly
                    // tapped row.
                    if (itemPlayIv != null) {
                        itemPlayIv.setImageResource(R.drawable.play_red_icon);
                    }
                    itemPlayIv = (ImageView) musicLibAdapter.getViewByPosition(position, R.id.playIv);
                    musicLibAdapter.getItem(position).setPlaying(true);
                    // Starting a new URL on the shared player is what stops the previous preview,
                    // since only one player exists.
                    leesAudioPlayer.play(musicLibAdapter.getItem(position).getMusicUrl());
                }
                break;
                case R.id.tv_clone:
                    openSingPage(musicLibAdapter.getItem(position));
                    break;
            }
        });
        // Must be loaded before categoryTv is set below and before the category dialog uses it.
        categoryData = Arrays.asList(getResources().getStringArray(R.array.music_category));

        String category = categoryData.get(categoryIndex);
        categoryTv.setText(category);
        searchTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed; other actions return
                // false so the editor keeps its default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty query is refused with a toast rather than reloading the unfiltered
                    // list.
                    if (!searchTv.getText().toString().isEmpty()) {
                        hideSoftInput();
                        refreshLayout.autoRefresh();
                    } else {
                        showToast(getString(R.string.music_toast_20));
                    }
                    return true;
                }
                return false;

            }
        });
        searchTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while there is text to clear.
                if (s.length() > 0) {
                    clearIv.setVisibility(View.VISIBLE);
                } else {
                    clearIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Direction is set explicitly on the list, the search row and the input so they follow the
        // app locale, not only the system layout.
        if (LocaleUtils.isRtl()) {
            contentList.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            searchLyt.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            searchTv.setTextDirection(View.TEXT_DIRECTION_RTL);
        } else {
            contentList.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            searchLyt.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            searchTv.setTextDirection(View.TEXT_DIRECTION_LTR);
        }

        leesAudioPlayer = new AudioPlayer();
        leesAudioPlayer
                .addStateListener(2, (audioPlayer, state, extra) -> {
                    if (itemPlayIv != null) {
                        itemPlayIv.setImageResource(R.drawable.play_icon);
                    }
                })
                .addStateListener(4, new AudioPlayer.AudioPlayerListener() {
                    @Override
                    public void onStateChanged(AudioPlayer audioPlayer, int state, @Nullable Object extra) {
                        if (itemPlayIv != null) {
                            itemPlayIv.setImageResource(R.drawable.play_red_icon);
                        }
                    }
                })
                .addStateListener(5, new AudioPlayer.AudioPlayerListener() {

                    @Override
                    public void onStateChanged(AudioPlayer audioPlayer, int state, @Nullable Object extra) {
                        if (itemPlayIv != null) {
                            itemPlayIv.setImageResource(R.drawable.play_red_icon);
                        }
                    }
                });
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_music_lib;
    }

    @Override
    public void onDestroy() {
        // Restores the shared default so the next instance does not inherit the category picked in
        // this one.
        categoryIndex = 1;
        if (leesAudioPlayer != null) {
            leesAudioPlayer.release();
            leesAudioPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onNetConnected(NetworkState networkState) {

    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only a successful return from the SoundCloneFragment started with code 208 triggers the
        // call.
        if (resultCode == RESULT_OK && requestCode == 208) {
            MusicCloneSingFragment.getIsClone();
        }
    }

    @Override
    public void onSupportInvisible() {
        // Preview playback stops when another fragment covers this one, so audio does not keep
        // playing behind it.
        if (leesAudioPlayer != null && leesAudioPlayer.isPlaying()) {
            leesAudioPlayer.pause();
        }
        super.onSupportInvisible();
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // The first load waits until the enter animation has finished.
        initData();
    }
}
