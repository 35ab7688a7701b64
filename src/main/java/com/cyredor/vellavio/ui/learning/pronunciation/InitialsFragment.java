/*
 * Shows pinyin sounds one at a time, loaded from a server as a list of InitialsDataBean. The
 * "type" argument chooses which endpoint and title are used. initView builds the lists, adapters
 * and audio listeners, and onEnterAnimationEnd then triggers the request. Every selection change
 * funnels into onRefreshData, which redraws the text, video, cover and example list for
 * itemSelectionIndex. These selection changes come from the parsed response, a tap in the
 * horizontal strip, or the next control. Starting audio releases all videos, and a video state
 * change stops the audio, so the two do not play together.
 */
package com.cyredor.vellavio.ui.learning.pronunciation;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.InitialsDataBean;
import com.cyredor.vellavio.utils.AudioPlayer;
import com.cyredor.vellavio.utils.CenterLayoutManager;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.view.UIText;
import com.cyredor.vellavio.view.costum_video_ui.MyJzvdStd;
import com.bumptech.glide.Glide;

import app.adapter.InitialsAdapter;
import app.adapter.PinyinAdapter;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import com.cyredor.vellavio.language.LocaleUtils;

import app.network.FastJsonUtils;
import app.network.XutilsHttpClient;

import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import com.cyredor.vellavio.receiver.NetworkState;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class InitialsFragment extends BaseFragment {

    private PinyinAdapter initialsPinyinListAdapter;
    private InitialsAdapter initialsAbcListAdapter;
    @ViewInject(R.id.abcList)
    RecyclerView abcList;
    @ViewInject(R.id.justified_tv)
    UIText justifiedTv;
    @ViewInject(R.id.video_player)
    MyJzvdStd videoplayer;
    @ViewInject(R.id.item_pinyin_tv)
    TextView itemPinyinTv;
    @ViewInject(R.id.related_list)
    RecyclerView relatedList;
    @ViewInject(R.id.play_iv)
    GifImageView playIv;
    private GifDrawable gifDrawable;
    private List<InitialsDataBean> initialsDataBeanList;
    /**
     * Shared with PinyinAdapter, which was constructed with it. It is cleared and refilled in
     * place so that notifyDataSetChanged shows the current item's examples.
     */
    private List<InitialsDataBean.EgBean> egBeanList;
    private AudioPlayer leesAudioPlayer;
    /**
     * The single cursor into initialsDataBeanList that every handler reads and writes. It stays 0
     * until the strip or the next control moves it.
     */
    private int itemSelectionIndex = 0; //默认选中第一个
    private String requestUrl;//接口地址
    private CenterLayoutManager centerLayoutManager;

    @Event(value = {2131297323, R.id.play_iv, R.id.write_iv, R.id.read_iv})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.write_iv://书写
                // Each data-dependent branch bails out while the list is still empty, for example
                // before the request returns, so get(itemSelectionIndex) cannot run on an empty
                // list.
                if (initialsDataBeanList.isEmpty()) return;
                initGIFDialog("write", initialsDataBeanList.get(itemSelectionIndex).getGif());
                break;
            case R.id.read_iv://朗读
                if (initialsDataBeanList.isEmpty()) return;
                initGIFDialog("read", initialsDataBeanList.get(itemSelectionIndex).getJpg());
                break;
            case R.id.play_iv://音频
                if (initialsDataBeanList.isEmpty()) return;
                leesAudioPlayer.play(initialsDataBeanList.get(itemSelectionIndex).getMp3());
                break;
            case 2131297323://下一个
                // Wraps around at the end. With 5 items, index 4 goes to 0 and index 2 goes to 3.
                // With an empty list, 0 < -1 is false, so the index becomes 0 and onRefreshData
                // returns early.
                if (itemSelectionIndex < initialsDataBeanList.size() - 1) {
                    itemSelectionIndex++;
                } else {
                    itemSelectionIndex = 0;
                }
                initialsAbcListAdapter.setSelectedPosition(itemSelectionIndex);
                initialsAbcListAdapter.notifyDataSetChanged();
                // Scrolls the strip so the newly selected entry is brought toward the centre,
                // matching the highlight set just above.
                centerLayoutManager.smoothScrollToPosition(abcList, new RecyclerView.State(), itemSelectionIndex);
                onRefreshData();
                break;
            default:
                break;
        }
    }

    /**
     * The value is read back in initView. "initials" selects the initials endpoint, and any other
     * string selects the finals one.
     */
    public static InitialsFragment newInstance(String type) {
        Bundle args = new Bundle();
        InitialsFragment fragment = new InitialsFragment();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_abc;
    }

    @Override
    protected void getChangeLang() {
        super.getChangeLang();
        videoplayer.setChange(LocaleUtils.getCurrentLanguage());
    }


    /**
     * Rebuilds every per-item view for itemSelectionIndex. It is a no-op until data exists, so
     * callers may invoke it early.
     */
    private void onRefreshData() {
        if (initialsDataBeanList.isEmpty()) return;
        egBeanList.clear();
        // Any running video is released before the player is pointed at the new item's mp4.
        Jzvd.releaseAllVideos();
        itemPinyinTv.setText(initialsDataBeanList.get(itemSelectionIndex).getPy());
        // U+061C (Arabic Letter Mark) is placed on both sides of the ug text so bidirectional
        // layout treats it as right-to-left text.
        justifiedTv.setText("\u061c" + initialsDataBeanList.get(itemSelectionIndex).getUg() + "\u061c");
        String videoUrl = initialsDataBeanList.get(itemSelectionIndex).getMp4();
        // The Glide call that follows uses the frame at 1000 * 1000 microseconds (one second into
        // the same video URL) as the poster image.
        videoplayer.setUp(videoUrl, "", 0, JZMediaSystem.class);
        //设置封面
        Glide.with(_mActivity)
                .setDefaultRequestOptions(new RequestOptions()
                        .frame(1000 * 1000)
                        .lock())
                .load(videoUrl)
                .into(videoplayer.posterImageView);
        egBeanList.addAll(initialsDataBeanList.get(itemSelectionIndex).getEg());
        initialsPinyinListAdapter.notifyDataSetChanged();
        // Set on every refresh, this listener reacts to a video state change by stopping the GIF,
        // restoring the play icon and stopping audio.
        videoplayer.setOnPlayStateListener(() -> {
            if (gifDrawable != null && gifDrawable.isPlaying()) {
                gifDrawable.stop();
            }
            playIv.setImageResource(R.mipmap.icon_pronunciation_play);
            leesAudioPlayer.stop();
        });
    }

    @Override
    public void initData() {
        super.initData();
        request();
    }

    private void request() {
        XutilsHttpClient.getInstance().requestGet(requestUrl, null, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onSuccess2(String finalAnswer) {
                // The callback can arrive after the fragment has left, so it returns before
                // touching _mActivity or views.
                if (!isAdded() || isDetached()) return;
                //解析数据集合
                finalAnswer = GeneralUtils.decodeDictionaryData(_mActivity, finalAnswer);
                List<InitialsDataBean> data = FastJsonUtils.getInstance().parseArray(finalAnswer, InitialsDataBean.class);
                initialsAbcListAdapter.setSelectedPosition(itemSelectionIndex);
                // A null or empty parse leaves the adapter's list untouched. onRefreshData then
                // sees no items and does nothing.
                if (data != null && !data.isEmpty()) {
                    initialsAbcListAdapter.setList(data);
                }
                onRefreshData();
            }

            @Override
            public void onHttpError(HttpException e) {

            }

            // With no network, the loading dialog shown in initView is hidden and the fragment
            // pops itself.
            @Override
            public void onNoNetwork() {
                hideLoadingDialog();
                pop();
            }

            @Override
            public void onFinish() {
                // The loading dialog is dismissed again here after every request outcome that
                // reports finishing.
                hideLoadingDialog();
            }
        });
    }


    @Override
    public void initView() {
        showLoadingDialog();

        // getArguments() must hold "type", which newInstance supplies. A null type would throw at
        // contentEquals.
        String type = getArguments().getString("type");
        if (type.contentEquals("initials")) {
            requestUrl = "https://learn.example/api_get_spell_shengmu.action";
            setTitle("skin:initials_title:text");
        } else {
            requestUrl = "https://learn.example/api_get_spell_yunmu.action";
            setTitle("skin:finals_title:text");
        }
        // The list instances created here are the ones the adapters are built with, so later code
        // mutates them rather than replacing them.
        initialsDataBeanList = new ArrayList<>();
        egBeanList = new ArrayList<>();
        leesAudioPlayer = new AudioPlayer();
        centerLayoutManager = new CenterLayoutManager(_mActivity, LinearLayoutManager.HORIZONTAL, false);
        abcList.setLayoutManager(centerLayoutManager);
        abcList.setNestedScrollingEnabled(false);
        initialsAbcListAdapter = new InitialsAdapter(_mActivity, initialsDataBeanList);
        initialsAbcListAdapter.setSelectedPosition(itemSelectionIndex);
        abcList.setAdapter(initialsAbcListAdapter);
        initialsAbcListAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The old index and the tapped position are both passed before the update, so the
            // layout manager knows where the scroll starts and ends.
            centerLayoutManager.scrollToCenter(abcList, new RecyclerView.State(), itemSelectionIndex, position);
            if (itemSelectionIndex != position) {
                itemSelectionIndex = position;
            }
            initialsAbcListAdapter.setSelectedPosition(itemSelectionIndex);
            onRefreshData();
        });
        initialsPinyinListAdapter = new PinyinAdapter(egBeanList);
        relatedList.setLayoutManager(new LinearLayoutManager(_mActivity, LinearLayoutManager.HORIZONTAL, false));
        relatedList.setNestedScrollingEnabled(false);
        relatedList.setAdapter(initialsPinyinListAdapter);

        //开始播放时显示动图
        leesAudioPlayer.addListener(1, new AudioPlayer.AudioPlayerListener() {
            @Override
            public void onStateChanged(AudioPlayer audioPlayer, int state, @Nullable Object msg) {
                // When audio begins, the icon is swapped for the animated drawable, which is
                // started and kept in gifDrawable for later stopping.
                playIv.setImageResource(R.drawable.play_audio);
                gifDrawable = (GifDrawable) playIv.getDrawable();
                if (gifDrawable != null) {
                    gifDrawable.start();
                }
                // Audio start releases all videos so they do not sound at the same time.
                Jzvd.releaseAllVideos();
            }
        }).addListener(4, new AudioPlayer.AudioPlayerListener() {
            //停止动图并恢复播放图标
            @Override
            public void onStateChanged(AudioPlayer audioPlayer, int state, @Nullable Object msg) {
                if (gifDrawable != null) {
                    // The stop and icon reset are posted to playIv's message queue, so they run on
                    // the UI thread whichever thread delivers the callback.
                    playIv.post(new Runnable() {
                        @Override
                        public void run() {
                            gifDrawable.stop();
                            playIv.setImageResource(R.mipmap.icon_pronunciation_play);
                        }
                    });
                }
            }
        }).addListener(9, new AudioPlayer.AudioPlayerListener() {
            @Override
            public void onStateChanged(AudioPlayer audioPlayer, int state, @Nullable Object msg) {

            }
        });
    }


    /**
     * The video player gets the back press first. Only when Jzvd.backPress reports that it did not
     * consume it does the default back handling run.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (Jzvd.backPress()) {
            return true;
        }
        return super.onBackPressedSupport();
    }

    /**
     * The audio player is released, then both Glide caches are cleared for this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (leesAudioPlayer != null) {
            leesAudioPlayer.release();
        }
        // Glide requires clearDiskCache off the main thread, while clearMemory below must run on
        // it.
        new Thread(() -> {
            //文件缓存
            Glide.get(_mActivity).clearDiskCache();
        }).start();
        //内存缓存
        Glide.get(_mActivity).clearMemory();
    }

    /**
     * Loading starts only after the enter animation ends, so initData, and with it the request,
     * runs here.
     */
    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        initData();
    }

    @Override
    public void onNetConnected(NetworkState networkState) {

    }

    @Override
    public void onNetDisconnected() {

    }

    /**
     * Leaving the screen releases any playing video.
     */
    @Override
    public void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
    }

}
