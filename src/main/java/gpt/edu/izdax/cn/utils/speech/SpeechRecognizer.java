package gpt.edu.izdax.cn.utils.speech;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import gpt.edu.vellavio.cn.utils.record.AudioRecorder;

/**
 * The chat screen's Uyghur speech recognizer. Its engine is an outside speech service that no
 * package provides, so this recognizes nothing itself: while listening it records the microphone
 * (the chat's own recorder, as a WAV); release() ends the session with error 1 and a last result
 * whose "asr_audio_path" is that recording (the screen then uploads it), stop() drops it.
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
        AudioRecorder.getInstance().start(null);
        if (listener != null) {
            listener.onBeginOfSpeech();
        }
    }

    /** Ends the session without a result: the recording is dropped. */
    public void stop() {
        if (state == STATE_IDLE) {
            return;
        }
        state = STATE_IDLE;
        AudioRecorder.getInstance().release();
    }

    /** Ends the session: nothing is recognized, so error 1 comes with the recording as last result. */
    public void release() {
        if (state == STATE_IDLE) {
            return;
        }
        state = STATE_IDLE;
        AudioRecorder recorder = AudioRecorder.getInstance();
        recorder.stop(true);
        recorder.setRecordCallback(new AudioRecorder.RecordCallback() {
            @Override
            public void onSuccess(File audioFile) {
                lastResult = new Result();
                lastResult.parameters.put("asr_audio_path", audioFile.getPath());
                if (listener != null) {
                    listener.onError(1);
                }
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    public Result getLastResult() {
        return lastResult;
    }
}
