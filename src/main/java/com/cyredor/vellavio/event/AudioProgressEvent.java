package com.cyredor.vellavio.event;

import com.cyredor.vellavio.utils.musi_player_controller.CustomMediaPlayer;

/**
 * Posted by the music player about once a second while a track is loaded. All times are in
 * milliseconds; progress and position are the same value, as are duration and total.
 */
public class AudioProgressEvent {
    public final CustomMediaPlayer.Status status;
    public final int progress;
    public final int position;
    public final int duration;
    public final int total;

    public AudioProgressEvent(CustomMediaPlayer.Status status, int position, int duration) {
        this.status = status;
        this.progress = position;
        this.position = position;
        this.duration = duration;
        this.total = duration;
    }
}
