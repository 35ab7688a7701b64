// Stand-in for Tencent TAI SDK MP3 encoder (com.tencent.taisdkinner): not served by any registry; no MP3 is made: the samples are handed on as 16-bit little-endian PCM.
package com.tencent.taisdkinner;

public class TAISimpleLame {

    public static void init(int inSampleRate, int outChannel, int outSampleRate, int outBitrate, int quality) {
    }

    /**
     * Writes the first samples of bufferLeft (mono) to mp3buf as 16-bit little-endian PCM and
     * answers the number of bytes written.
     */
    public static int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        for (int i = 0; i < samples; i++) {
            mp3buf[2 * i] = (byte) bufferLeft[i];
            mp3buf[2 * i + 1] = (byte) (bufferLeft[i] >> 8);
        }
        return 2 * samples;
    }
}
