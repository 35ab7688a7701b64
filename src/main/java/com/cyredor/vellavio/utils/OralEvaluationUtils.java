package com.cyredor.vellavio.utils;

import android.content.Context;

import com.tencent.taisdk.TAIOralEvaluationRet;
import com.tencent.taisdk.TAIOralEvaluationWord;

/**
 * Pronunciation scoring for the learning screens: the {@link SpeechEvaluator} session, reported
 * through {@link OralEvaluationListener}, whose screens each listen under their own event names.
 */
public class OralEvaluationUtils extends SpeechEvaluator {

    public OralEvaluationUtils() {
    }

    /**
     * The session always uses the application context; the screen's context is not kept.
     */
    public OralEvaluationUtils(Context context) {
    }

    public void setCallback(OralEvaluationListener listener) {
        setCallback(listener == null ? null : new Dispatcher(listener));
    }

    public void setListener(OralEvaluationListener listener) {
        setCallback(listener);
    }

    public void stop() {
        stopEvaluation();
    }

    /**
     * Every event has an empty default. Events with several names get all of them: a recording
     * start reaches onReady, onRecordStart, onStatus and onProgress; a volume (level 0 to 10)
     * reaches onVolume and both onVolumeChanged (the float one as 0 to 1); the stop of a recording
     * that started reaches onRecordEnd, onStopped and onRecordFile with the saved file (a stop
     * with nothing recording reaches none of them); an error reaches onError and
     * onMessage; a score reaches onResult, then onWord for each word and onSentence for the whole
     * text.
     */
    public interface OralEvaluationListener {
        default void onStart() {
        }

        default void onReady() {
        }

        default void onRecordStart(String message) {
        }

        default void onStatus(String status) {
        }

        default void onProgress(String message) {
        }

        default void onVolume(int volume) {
        }

        default void onVolumeChanged(int volume) {
        }

        default void onVolumeChanged(int volume, float level) {
        }

        default void onRecordEnd(String path) {
        }

        default void onStopped(String path) {
        }

        default void onRecordFile(String path) {
        }

        default void onError(String error) {
        }

        default void onMessage(String message) {
        }

        default void onResult(TAIOralEvaluationRet result) {
        }

        default void onWord(String word) {
        }

        default void onSentence(String sentence) {
        }

        default void onFinalError(String error) {
        }

        default void onFinish() {
        }
    }

    private static class Dispatcher implements SpeechEvaluatorCallback {
        private final OralEvaluationListener listener;
        private boolean recording;

        Dispatcher(OralEvaluationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onStart() {
            listener.onStart();
        }

        @Override
        public void onRecordStart(String message) {
            recording = true;
            listener.onReady();
            listener.onRecordStart(message);
            listener.onStatus(message);
            listener.onProgress(message);
        }

        @Override
        public void onVolume(int volume) {
            listener.onVolume(volume);
            listener.onVolumeChanged(volume);
            listener.onVolumeChanged(volume, Math.min(1f, volume / 10f));
        }

        @Override
        public void onStopped(String fileSaved) {
            if (!recording) {
                return;
            }
            recording = false;
            listener.onRecordEnd(fileSaved);
            listener.onStopped(fileSaved);
            listener.onRecordFile(fileSaved);
        }

        @Override
        public void onError(String errorMsg) {
            listener.onError(errorMsg);
            listener.onMessage(errorMsg);
        }

        @Override
        public void onResult(TAIOralEvaluationRet result) {
            listener.onResult(result);
            if (result == null || result.words == null) {
                return;
            }
            StringBuilder sentence = new StringBuilder();
            for (TAIOralEvaluationWord word : result.words) {
                // "*" marks a pause or an unscored position, not a word.
                if (word.word != null && !word.word.equals("*")) {
                    listener.onWord(word.word);
                    sentence.append(word.word);
                }
            }
            listener.onSentence(sentence.toString());
        }

        @Override
        public void onFinalError(String json) {
            listener.onFinalError(json);
        }

        @Override
        public void onFinish() {
            listener.onFinish();
        }
    }
}
