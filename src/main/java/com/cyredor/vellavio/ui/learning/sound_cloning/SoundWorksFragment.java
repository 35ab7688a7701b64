/*
 * Pages through the user's cloned songs, 30 per request, into a list that grows by pull-up
 * load-more, turning each response entry into a CourseItem appended to the adapter. pageNum is the
 * next page to ask for and goes up only after a page with songs, so a failed request asks for the
 * same page again on the next load-more. Tapping a song hands the adapter's whole list and that
 * position to AudioPlayerManager and starts MusicPlayerService.
 */
package com.cyredor.vellavio.ui.learning.sound_cloning;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.CourseItem;
import com.cyredor.vellavio.bean.SongListData;
import com.cyredor.vellavio.utils.musi_player_controller.AudioPlayerManager;
import com.cyredor.vellavio.utils.musi_player_controller.MusicPlayerService;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;

import app.adapter.CourseSelectAdapter;
import app.network.GsonUtils;
import app.network.XutilsHttpClient;

import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;

/**
 * The user's works: the cloned songs that "my songs" (CloneMusicDialog) lists, 30 a page through
 * the same request; a tap plays the list from that song on the shared player, as that list does.
 */
public class SoundWorksFragment extends BaseFragment {

    @ViewInject(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;
    private final CourseSelectAdapter adapter = new CourseSelectAdapter();
    /**
     * The next page to request; page 1 alone decides whether the empty state is shown.
     */
    private int pageNum = 1;

    public static SoundWorksFragment newInstance() {
        return new SoundWorksFragment();
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_sound_works;
    }

    @Override
    public void initView() {
        // Only load-more is enabled, so the list is never cleared and rebuilt here.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(layout -> loadWorks());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((baseAdapter, view, position) -> {
            // Null until something has played, in which case the tapped song always starts.
            CourseItem current = AudioPlayerManager.getInstance().getCurrentItem();
            // The song already playing is not started again (matched by id).
            if (current == null || current.getId() != adapter.getItem(position).getId()) {
                // The player gets the adapter's full list, so position indexes the same items the
                // user sees.
                AudioPlayerManager.getInstance().setPlayList(adapter.getData());
                AudioPlayerManager.getInstance().play(position);
                _mActivity.startService(new Intent(_mActivity, MusicPlayerService.class));
            }
        });
        // The first page is requested as soon as the views are set up.
        loadWorks();
    }

    private void loadWorks() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page_num", pageNum);
        params.put("page_size", 30);
        XutilsHttpClient.getInstance().request("https://soundclone.demoapp.example/api/music/list", params, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onHttpError(HttpException ex) {
                errorData();
            }

            @Override
            public void onSuccess2(String result) {
                SongListData songListData = GsonUtils.getInstance().fromJson(result, SongListData.class);
                // A null body, a code other than 200, or an empty list all count as no more works.
                if (songListData == null || songListData.getCode() != 200 || songListData.getList().isEmpty()) {
                    // No works at all shows the empty state; an empty later page ends the paging.
                    if (pageNum == 1) {
                        emptyData();
                    }
                    // Load-more is turned off, so no further pages are asked for; with 45 works,
                    // page 1 brings 30, page 2 brings 15, and only the empty page 3 ends the
                    // paging.
                    refreshLayout.setEnableLoadMore(false);
                    return;
                }
                // Raised only here, after a page that has songs.
                pageNum++;
                for (SongListData.ListBean song : songListData.getList()) {
                    SongListData.ListBean.MusicBean music = song.getMusic();
                    // The song's own id and sung audio are combined with its music's time,
                    // picture, name, status and author; the last argument is always "user".
                    adapter.addData(new CourseItem(song.getOss_sing_url(), song.getId(), music.getMusic_time(),
                            music.getMisic_img(), music.getName(), music.getStatus(), music.getAuthor(), "user"));
                }
            }

            @Override
            public void onFinish() {
                // Called from onFinish, so the load-more footer stops after success and after
                // error alike.
                refreshLayout.finishLoadMore();
            }
        });
    }
}
