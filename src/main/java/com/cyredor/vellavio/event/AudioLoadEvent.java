package com.cyredor.vellavio.event;

import com.cyredor.vellavio.bean.CourseItem;
import com.cyredor.vellavio.bean.SongListData;
import com.cyredor.vellavio.utils.musi_player_controller.AudioController;

/**
 * Posted by the music player when a new track has been loaded. Subscribers read the track under
 * different names (item, audio, songData); audioBean is the same track as a song-list entry.
 */
public class AudioLoadEvent {
    public final CourseItem item;
    public final CourseItem audio;
    public final CourseItem songData;
    public final SongListData.ListBean audioBean;

    public AudioLoadEvent(CourseItem item) {
        this.item = item;
        this.audio = item;
        this.songData = item;
        this.audioBean = AudioController.toListBean(item);
    }
}
