package com.cyredor.vellavio.utils.musi_player_controller;

import com.cyredor.vellavio.bean.CourseItem;
import com.cyredor.vellavio.bean.SongListData;

/**
 * Entry point to the app's one music player under the name the player screens use; the player
 * itself is {@link AudioPlayerManager}.
 */
public final class AudioController {

    /**
     * LOOP plays the list round, RANDOM picks any other track, REPEAT plays the current track
     * again when it ends (next/previous still move through the list).
     */
    public enum PlayMode {
        LOOP,
        RANDOM,
        REPEAT
    }

    private AudioController() {
    }

    public static AudioPlayerManager getInstance() {
        return AudioPlayerManager.getInstance();
    }

    /**
     * The track as a song-list entry, for screens that show song-list data; null for null.
     */
    public static SongListData.ListBean toListBean(CourseItem item) {
        if (item == null) {
            return null;
        }
        SongListData.ListBean.MusicBean music = new SongListData.ListBean.MusicBean();
        music.setId(item.getId());
        music.setName(item.getName());
        music.setAuthor(item.getAuthor());
        music.setMisic_img(item.getCover());
        music.setStatus(item.getStatus());
        music.setMusic_time(item.getDuration());
        SongListData.ListBean bean = new SongListData.ListBean();
        bean.setId(item.getId());
        bean.setOss_sing_url(item.getUrl());
        bean.setMusic(music);
        return bean;
    }
}
