package gpt.edu.izdax.cn.utils.speech;

import java.util.HashMap;
import java.util.Map;

/**
 * The chat screen's Uyghur speech recognizer. Its engine is an outside speech service that no
 * package provides, so this recognizes nothing: a session starts and ends, and ending it reports
 * error 1 with no last result (the screen then has no recording to send).
 */
public class SpeechRecognizer {
    public static final int STATE_IDLE = 0;
    public static final int STATE_LISTENING = 1;
    /** 0 is hold-to-talk. */
    public int mode;
    private int state = STATE_IDLE;
    private SpeechListener listener;
    private Result lastResult;

    /** The parameters of the last recognition (such as "asr_audio_path"). */
    public static class Result {
        private final Map<String, String> parameters = new HashMap<>();

        public String getParameter(String name) {
            return parameters.get(name);
        }
    }

    public void setListener(SpeechListener listener) {
        this.listener = listener;
    }

    public void start() {
        state = STATE_LISTENING;
        lastResult = null;
        if (listener != null) {
            listener.onBeginOfSpeech();
        }
    }

    public void stop() {
        finish();
    }

    public void release() {
        finish();
    }

    public Result getLastResult() {
        return lastResult;
    }

    private void finish() {
        if (state == STATE_IDLE) {
            return;
        }
        state = STATE_IDLE;
        if (listener != null) {
            listener.onError(1);
        }
    }
}
