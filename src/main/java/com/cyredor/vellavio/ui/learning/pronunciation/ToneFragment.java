/*
 * Shows the tone lesson screen: a vertical list of four tone categories, a horizontal strip of
 * syllables for the chosen category, and a two-column grid of examples for the chosen syllable,
 * which play audio when tapped. Picking a category calls request, which reads that category's data
 * from CacheManager or, if it is not there, posts for it and caches the reply. Both paths decode
 * and parse the data into toneLists, refill the strip and call onRefreshEg. itemSelectionIndex
 * ties the strip to the grid, and flag_index ties the category list to the request key.
 * AudioPlayer state callbacks switch the play icon of the tapped grid cell, tracked in playIv and
 * gifDrawable, between animated and static.
 */
package com.cyredor.vellavio.ui.learning.pronunciation;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.InitialsDataBean;
import com.cyredor.vellavio.bean.ToneFlag;
import com.cyredor.vellavio.bean.ToneList;
import com.cyredor.vellavio.utils.CenterLayoutManager;
import com.cyredor.vellavio.utils.CacheManager;
import com.cyredor.vellavio.utils.AudioPlayer;
import com.cyredor.vellavio.utils.GeneralUtils;

import app.adapter.InitialsAdapter2;
import app.adapter.ToneAdapter;
import app.adapter.ToneExampleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.network.FastJsonUtils;
import app.network.XutilsHttpClient;

import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawable;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import com.cyredor.vellavio.receiver.NetworkState;

public class ToneFragment extends BaseFragment {
    @ViewInject(R.id.abcList)
    RecyclerView abcList;
    @ViewInject(R.id.flagList)
    RecyclerView flagList;
    @ViewInject(R.id.gridList)
    RecyclerView gridList;
    private CenterLayoutManager centerLayoutManager;
    private GifDrawable gifDrawable;
    private AudioPlayer leesAudioPlayer;
    private InitialsAdapter2 toneAbcListAdapter;
    private ToneAdapter toneFlagListAdapter;
    private ToneExampleAdapter toneGridListAdapter;
    /**
     * Position in the syllable strip and index into toneLists. It is reset to 0 when a new
     * category is picked, so onRefreshEg reads the first syllable of the new data.
     */
    private int itemSelectionIndex = 0;
    /**
     * Index into getFlagList() of the current category; initData uses it to pick the request key,
     * starting from the first category.
     */
    private int flag_index = 0;
    /**
     * Play icon of the last tapped grid cell, kept so that the next tap or a player state change
     * can reset or animate it.
     */
    private GifImageView playIv;
    private CacheManager aCache;
    /**
     * Parsed data for the current category: one entry per syllable in the strip, each carrying its
     * own list of examples.
     */
    private List<ToneList> toneLists;
    /**
     * Backing list handed to the grid adapter in initView; onRefreshEg clears it before the
     * adapter gets the new examples.
     */
    private List<ToneList.EgBean> egBeanList;


    /**
     * Next button: advances the strip selection by one and wraps around. For example, with 5
     * syllables, index 4 goes back to 0. It then centres the strip on the new item and reloads the
     * example grid.
     */
    @Event(value = {R.id.randomIv})
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.randomIv:
                // 这里是index + 1 表示点击按钮index移动
                if (itemSelectionIndex < (toneAbcListAdapter.getData().size() - 1)) {
                    itemSelectionIndex++;
                } else {
                    itemSelectionIndex = 0;
                }
                toneAbcListAdapter.setSelectedPosition(itemSelectionIndex);
                toneAbcListAdapter.notifyDataSetChanged();
                centerLayoutManager.smoothScrollToPosition(abcList, new RecyclerView.State(), itemSelectionIndex);
                onRefreshEg();
                break;
        }
    }

    /**
     * Builds the four categories again on each call, so the labels follow the current language.
     * The order fixes what flag_index and the tapped positions in the category list refer to.
     */
    private List<ToneFlag> getFlagList() {
        List<ToneFlag> flagList = new ArrayList<>();
        flagList.add(new ToneFlag(_mActivity.getResources().getString(R.string.danyun), "读单韵母声调首"));
        flagList.add(new ToneFlag(_mActivity.getResources().getString(R.string.fuyun), "读复韵母声调首"));
        flagList.add(new ToneFlag(_mActivity.getResources().getString(R.string.bianyun), "读鼻韵母声调首"));
        flagList.add(new ToneFlag(_mActivity.getResources().getString(R.string.zhengyunjie), "读整体认读音节声调首"));
        return flagList;
    }

    public static ToneFragment newInstance() {
        Bundle args = new Bundle();
        ToneFragment fragment = new ToneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces the grid contents with the examples of the syllable at itemSelectionIndex; returns
     * without changing anything while no data is loaded.
     */
    private void onRefreshEg() {
        if (toneLists == null || toneLists.isEmpty()) {
            return;
        }

        egBeanList.clear();
        List<ToneList.EgBean> egBeans = toneLists.get(itemSelectionIndex).getEg();
        toneGridListAdapter.setList(egBeans);
    }

    /**
     * 获取课程内容数据
     *
     * @param flag 类型
     */
    private void request(String flag) {
        // The category key is also the cache key, so a category that was loaded once during this
        // fragment's life is not fetched again.
        String toneData = aCache.getAsString(flag);
        if (toneData != null && !toneData.isEmpty()) {
            // Clears the old syllables before adding the new ones, so the strip never mixes two
            // categories.
            toneAbcListAdapter.getData().clear();
            // The cache holds the raw server reply, so it goes through the same decoding as the
            // network path.
            String decodedData = GeneralUtils.decodeDictionaryData(_mActivity, toneData);
            toneLists = FastJsonUtils.getInstance().parseArray(decodedData, ToneList.class);
            toneAbcListAdapter.setSelectedPosition(itemSelectionIndex);
            // The null check in the loop condition skips filling the strip when parsing yields no
            // list.
            for (int i = 0; toneLists != null && i < toneLists.size(); i++) {
                InitialsDataBean initialsDataBean = new InitialsDataBean();
                initialsDataBean.setPy(toneLists.get(i).getPy());
                toneAbcListAdapter.addData(initialsDataBean);
            }
            centerLayoutManager.smoothScrollToPosition(abcList, new RecyclerView.State(), itemSelectionIndex);
            onRefreshEg();
        } else {
            // Nothing is cached, so a loading dialog is shown and the key is posted as the flag
            // parameter; onFinish and onNoNetwork hide the dialog.
            showLoadingDialog();
            HashMap<String, String> map = new HashMap<>();
            map.put("flag", flag);
            XutilsHttpClient.getInstance().post("https://ext.learning.example/api_get_spell_tones.action", map, new XutilsHttpClient.RequestCallback() {
                @Override
                public void onNoNetwork() {
                    hideLoadingDialog();
                }

                @Override
                public void onHttpError(HttpException error) {
                    // Skips the toast once the fragment is no longer attached, because
                    // getResources throws on a fragment with no host.
                    if (!isAdded() || isDetached()) {
                        return;
                    }
                    showToast(getResources().getString(R.string.network_data_index_error));
                }

                @Override
                public void onSuccess2(String s) {
                    // Drops the reply if the fragment has left its activity, so no views or cache
                    // are touched after that.
                    if (!isAdded() || isDetached()) {
                        return;
                    }
                    // The reply is cached before decoding; the cache branch above decodes it again
                    // each time it is reused.
                    aCache.put(flag, s);
                    toneAbcListAdapter.getData().clear();
                    String decodedData = GeneralUtils.decodeDictionaryData(_mActivity, s);
                    toneLists = FastJsonUtils.getInstance().parseArray(decodedData, ToneList.class);

                    toneAbcListAdapter.setSelectedPosition(itemSelectionIndex);
                    if (toneLists != null && !toneLists.isEmpty()) {
                        for (int i = 0; i < toneLists.size(); i++) {
                            InitialsDataBean initialsDataBean = new InitialsDataBean();
                            initialsDataBean.setPy(toneLists.get(i).getPy());
                            toneAbcListAdapter.addData(initialsDataBean);
                        }
                    }
                    centerLayoutManager.smoothScrollToPosition(abcList, new RecyclerView.State(), itemSelectionIndex);
                    onRefreshEg();
                }

                @Override
                public void onFinish() {
                    hideLoadingDialog();
                }
            });
        }
    }

    @Override
    protected void getChangeLang() {
        super.getChangeLang();
        if (toneFlagListAdapter != null) {
            toneFlagListAdapter.getData().clear();
            toneFlagListAdapter.setList(getFlagList());
        }
    }


    /**
     * 发送请求
     */
    @Override
    public void initData() {
        super.initData();
        // Loads the category at flag_index; request needs aCache and the adapters that initView
        // creates.
        String flag = getFlagList().get(flag_index).getFlag();
        request(flag);
    }

    /**
     * 初始化视图
     */
    @Override
    public void initView() {
        setTitle("skin:tones_title:text");
        egBeanList = new ArrayList<>();
        leesAudioPlayer = new AudioPlayer();
        // The horizontal strip uses a layout manager that can centre the selected syllable while
        // scrolling.
        centerLayoutManager = new CenterLayoutManager(_mActivity, LinearLayoutManager.HORIZONTAL, false);
        abcList.setLayoutManager(centerLayoutManager);
        toneAbcListAdapter = new InitialsAdapter2();
        toneAbcListAdapter.setSelectedPosition(itemSelectionIndex);
        abcList.setAdapter(toneAbcListAdapter);
        toneAbcListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                leesAudioPlayer.stop();
                // Scrolls from the old selection to the tapped position before the index is
                // updated, because the old value is the starting point of the scroll.
                centerLayoutManager.smoothScrollFromTo(abcList, new RecyclerView.State(), itemSelectionIndex, position);
                if (itemSelectionIndex != position) {
                    itemSelectionIndex = position;
                }
                toneAbcListAdapter.setSelectedPosition(itemSelectionIndex);
                onRefreshEg();
            }
        });

        flagList.setLayoutManager(new LinearLayoutManager(_mActivity));
        flagList.setNestedScrollingEnabled(false);
        toneFlagListAdapter = new ToneAdapter(getFlagList(), _mActivity);
        toneFlagListAdapter.setSelectedPosition(flag_index);
        flagList.setAdapter(toneFlagListAdapter);
        toneFlagListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // 停止音频播放
                leesAudioPlayer.stop();
                // Picking a category resets the syllable selection to the first entry before
                // loading, so the old index cannot point past the end of a shorter list.
                flag_index = position;
                toneFlagListAdapter.setSelectedPosition(flag_index);
                toneFlagListAdapter.notifyDataSetChanged();
                itemSelectionIndex = 0;
                String flag = toneFlagListAdapter.getData().get(position).getFlag();
                request(flag);
            }
        });
        gridList.setNestedScrollingEnabled(false);
        gridList.setLayoutManager(new GridLayoutManager(_mActivity, 2));
        toneGridListAdapter = new ToneExampleAdapter(egBeanList);
        gridList.setAdapter(toneGridListAdapter);
        toneGridListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // 停止上一个播放动画
                if (gifDrawable != null) {
                    gifDrawable.stop();
                }
                if (playIv != null) {
                    playIv.setImageResource(R.mipmap.play_icon);
                }
                playIv = view.findViewById(R.id.playGifIv);
                // Playing the item's mp3 triggers the state callbacks registered below, which
                // animate or reset playIv.
                leesAudioPlayer.play(toneGridListAdapter.getData().get(position).getMp3());
            }
        });

        // Callbacks are keyed by AudioPlayer state codes. Under 1 the tapped cell shows the
        // animated gif, under 4 and 3 it returns to the static play icon, and under 9 nothing
        // happens.
        leesAudioPlayer
                .addStateCallback(1, new AudioPlayer.StateCallback() {
                    @Override
                    public void onStateChanged(AudioPlayer player, int audioFlag, @Nullable Object extra) {
                        if (playIv == null) return;
                        playIv.setImageResource(R.drawable.like_play_gif);
                        // The cast assumes like_play_gif loads as a GifDrawable; if getDrawable
                        // returns null, no animation starts.
                        gifDrawable = (GifDrawable) playIv.getDrawable();
                        if (gifDrawable != null) {
                            gifDrawable.start();
                        }

                    }
                })
                .addStateCallback(4, new AudioPlayer.StateCallback() {
                    @Override
                    public void onStateChanged(AudioPlayer player, int audioFlag, @Nullable Object extra) {
                        if (gifDrawable != null && playIv != null) {
                            gifDrawable.stop();
                            playIv.setImageResource(R.mipmap.play_icon);
                        }
                    }
                })
                .addStateCallback(9, new AudioPlayer.StateCallback() {
                    @Override
                    public void onStateChanged(AudioPlayer player, int audioFlag, @Nullable Object extra) {

                    }
                })
                .addStateCallback(3, new AudioPlayer.StateCallback() {
                    @Override
                    public void onStateChanged(AudioPlayer player, int audioFlag, @Nullable Object extra) {
                        if (gifDrawable != null && playIv != null) {
                            gifDrawable.stop();
                            playIv.setImageResource(R.mipmap.play_icon);
                        }
                    }
                });
        // request reads from aCache, so data loading must not begin until initView has set it
        // here.
        aCache = CacheManager.get(_mActivity);
    }


    @Override
    public void onNetConnected(NetworkState state) {

    }


    @Override
    public void onNetDisconnected() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (leesAudioPlayer != null) {
            leesAudioPlayer.release();
        }

        // Removes the cached reply of every category, so cached data lasts only as long as this
        // fragment.
        for (int i = 0; i < getFlagList().size(); i++) {
            aCache.remove(getFlagList().get(i).getFlag());
        }
    }


    @Override
    public int getLayout() {
        return R.layout.fragment_tone;
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // Data loading is deferred until the enter animation has finished.
        initData();
    }

}
