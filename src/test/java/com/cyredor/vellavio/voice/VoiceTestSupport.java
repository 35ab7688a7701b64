package com.cyredor.vellavio.voice;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.home.HomeFragment;
import com.cyredor.vellavio.utils.PrefsManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the voice, handwriting and photo tests share: the app started as a user opens it, a
 *  microphone that hears someone speak, touches, and the main looper run with its clock moving
 *  (the screens post delayed work). */
final class VoiceTestSupport {
    private VoiceTestSupport() {
    }

    /** Opens the app (privacy already accepted) with the intent and waits for Home. */
    static SplashActivity openApp(Intent intent) {
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).put("isFirst", true);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        runUntil(() -> activity.findFragment(HomeFragment.class) != null);
        run(300);
        return activity;
    }

    static SplashActivity openApp() {
        return openApp(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    /** Runs the main looper for about ms of real time, its clock moving along. */
    static void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper (clock moving) until the condition holds, at most 15 s. */
    static void runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            step();
        }
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Every microphone opened from now on hears: 300 ms of quiet, then the syllables (200 ms of
     *  voice, 150 ms of quiet each), then quiet. It gives audio ten times faster than real time. */
    static void speak(int syllables) {
        // The provider is asked on every read: each recorder keeps its own microphone stream.
        java.util.Map<android.media.AudioRecord, Microphone> streams = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());
        ShadowAudioRecord.setSourceProvider(record -> streams.computeIfAbsent(record, r -> new Microphone(r.getSampleRate(), syllables)));
    }

    static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
        private static final int SPEED = 10;
        private final int rate;
        private final int syllables;
        private final long start = System.nanoTime();
        private long delivered;

        Microphone(int rate, int syllables) {
            this.rate = rate;
            this.syllables = syllables;
        }

        private short sample(long n) {
            long ms = n * 1000 / rate - 300;
            if (ms < 0 || ms >= syllables * 350L || ms % 350 >= 200) return 0;
            return (short) (8000 * Math.sin(2 * Math.PI * 440 * n / rate));
        }

        private void pace() {
            long due = delivered * 1000 / rate / SPEED;
            long elapsed = (System.nanoTime() - start) / 1_000_000;
            if (due > elapsed) {
                try {
                    Thread.sleep(due - elapsed);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }

        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
            pace();
            for (int i = 0; i < size; i++) data[offset + i] = sample(delivered + i);
            delivered += size;
            return size;
        }

        @Override
        public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
            short[] samples = new short[size / 2];
            int read = readInShortArray(samples, 0, samples.length, blocking);
            ByteBuffer.wrap(data, offset, read * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(samples, 0, read);
            return read * 2;
        }
    }

    static void signIn(boolean paid) throws java.io.IOException {
        TestSupport.signIn(1001, paid);
    }
}
