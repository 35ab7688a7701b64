// Stand-in for Tencent TAI SDK MP3 encoder (com.tencent.taisdkinner): not served by any registry; encodes nothing.
package com.tencent.taisdkinner;

public class TAISimpleLame {

    public static void init(int inSampleRate, int outChannel, int outSampleRate, int outBitrate, int quality) {
    }

    /**
     * Produces no MP3 bytes: the answer is always 0.
     */
    public static int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        return 0;
    }
}
