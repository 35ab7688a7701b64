/*
 * Pairs an Android AudioTrack with an AudioData in two final fields set once by the constructor.
 */
package com.cyredor.vellavio.bean;

import android.media.AudioTrack;

public class AudioTrackData {
    public final AudioTrack audioTrack;
    public final AudioData audioData;

    public AudioTrackData(AudioTrack audioTrack, AudioData audioData) {
        this.audioTrack = audioTrack;
        this.audioData = audioData;
    }
}
