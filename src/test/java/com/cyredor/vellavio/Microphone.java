package com.cyredor.vellavio;

import android.media.AudioRecord;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** What the microphone hears: silence, or a number of spoken syllables (0.16 s of sound and 0.16 s
 *  of pause each) and silence after them. Each recording hears them from its next read on, at
 *  five times the pace of real time (0.2 s of sound every 40 ms). */
public final class Microphone {
    /** Samples each recording has heard since the last speak(). */
    private static volatile Map<AudioRecord, int[]> heard = new ConcurrentHashMap<>();
    private static volatile int syllables;

    private Microphone() {
    }

    public static void speak(int count) {
        Map<AudioRecord, int[]> positions = new ConcurrentHashMap<>();
        heard = positions;
        syllables = count;
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                int[] at = read(record, positions);
                int n = Math.min(size, record.getSampleRate() / 5);
                for (int i = 0; i < n; i++) data[offset + i] = sample(record.getSampleRate(), at[0]++, count);
                return n;
            }

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                int[] at = read(record, positions);
                int n = Math.min(size / 2, record.getSampleRate() / 5);
                for (int i = 0; i < n; i++) {
                    short sample = sample(record.getSampleRate(), at[0]++, count);
                    data[offset + 2 * i] = (byte) sample;
                    data[offset + 2 * i + 1] = (byte) (sample >> 8);
                }
                return 2 * n;
            }
        });
    }

    /** Sample N of a recording at the rate: a square wave during a syllable's sound, else 0. */
    private static short sample(int rate, int n, int count) {
        int syllable = rate * 16 / 100;
        return n < 2 * syllable * count && n % (2 * syllable) < syllable ? (short) (n % 2 == 0 ? 8000 : -8000) : 0;
    }

    /** The samples the recording has heard so far, after the 40 ms a read takes. */
    private static int[] read(AudioRecord record, Map<AudioRecord, int[]> positions) {
        pace();
        return positions.computeIfAbsent(record, r -> new int[1]);
    }

    private static void pace() {
        try {
            Thread.sleep(40);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The user holds the (hold-to-record) button while saying the syllables, then lets go. */
    public static void sayHolding(View button, int syllables) throws InterruptedException {
        TestSupport.forgetLastTaps();
        TestSupport.touch(button, MotionEvent.ACTION_DOWN, Float.NaN);
        speak(syllables);
        // A hold under half a second (on the wall clock) counts as cancelled.
        Thread.sleep(600);
        waitHeard();
        TestSupport.touch(button, MotionEvent.ACTION_UP, Float.NaN);
    }

    /** Waits until the oral evaluation's recording (16 kHz) has heard all the syllables; the
     *  microphone is silent from then on. */
    public static void waitHeard() {
        Map<AudioRecord, int[]> positions = heard;
        int count = syllables;
        TestSupport.waitFor(() -> positions.entrySet().stream().anyMatch(e -> e.getKey().getSampleRate() == 16000
                && e.getValue()[0] >= 16000 * 32 / 100 * count));
        speak(0);
    }
}
