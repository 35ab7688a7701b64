// Stand-in for iFlytek speech SDK (com.iflytek.cloud): not served by any registry; nothing is recognised, startListening reports "not available" through onError.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {
    private static final int ERROR_NOT_AVAILABLE = -1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final java.util.Map<String, String> parameters = new java.util.HashMap<>();

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer();
    }

    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    public String getParameter(String key) {
        return parameters.get(key);
    }

    /**
     * Accepts the call (0 = started); the error is posted to the main thread so it arrives after
     * the caller's own start-up.
     */
    public int startListening(RecognizerListener listener) {
        if (listener != null) {
            final SpeechError error = new SpeechError(ERROR_NOT_AVAILABLE, "speech recognition is not available");
            mainHandler.post(() -> listener.onError(error));
        }
        return 0;
    }

    public boolean isListening() {
        return false;
    }

    public void stopListening() {
    }

    public void cancel() {
    }

    public void destroy() {
    }
}
