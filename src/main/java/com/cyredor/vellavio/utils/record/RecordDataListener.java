package com.cyredor.vellavio.utils.record;

import audio.AudioDataCallback;

/**
 * {@link AudioDataCallback} under the name onData: each block the recorder reads, with its
 * volume level (0 to 10); the length arguments count bytes.
 */
public interface RecordDataListener extends AudioDataCallback {
    void onData(short[] pcm, int offset, int length, int volume, int time);

    @Override
    default void onAudioData(short[] pcm, int offset, int length, int volume, int time) {
        onData(pcm, offset, length, volume, time);
    }
}
