/*
 * Bundles raw audio bytes with their sample rate, channel config, format and buffer size, all
 * fixed at construction; the array is stored without copying, so its bytes stay shared with the
 * caller.
 */
package com.cyredor.vellavio.bean;

public class AudioData {
    public final byte[] rawAudio;
    public final int sampleRate;
    public final int channelConfig;
    public final int audioFormat;
    public final int bufferSize;

    public AudioData(byte[] rawAudio, int sampleRate, int channelConfig, int audioFormat, int bufferSize) {
        this.rawAudio = rawAudio;
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        this.audioFormat = audioFormat;
        this.bufferSize = bufferSize;
    }
}
