// Stand-in for iFlytek TTS (com.iflytek.tts.TtsService): not served by any registry; speaks nothing.
package com.iflytek.tts.TtsService;

import android.content.Context;

public class Tts {
    private static final Tts INSTANCE = new Tts();

    public static Tts get() {
        return INSTANCE;
    }

    public void speak(Context context, String text) {
    }

    public void stop() {
    }

    public boolean isPlaying() {
        return false;
    }
}
