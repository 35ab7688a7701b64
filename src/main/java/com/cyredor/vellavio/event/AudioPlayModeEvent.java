package com.cyredor.vellavio.event;

import com.cyredor.vellavio.utils.musi_player_controller.AudioController;

/**
 * Posted by the music player when its play mode changes.
 */
public class AudioPlayModeEvent {
    public final AudioController.PlayMode playMode;

    public AudioPlayModeEvent(AudioController.PlayMode playMode) {
        this.playMode = playMode;
    }
}
