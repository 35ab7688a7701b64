package app.tai;

/**
 * Callbacks of the evaluation {@link AudioRecorder}, called on its recording thread.
 */
public interface SpeechListener {
    /**
     * One encoded fragment of the recording; the last one has end set.
     */
    void onResult(AudioChunk chunk);

    /**
     * Silence lasted the configured interval; finish is true when speech was heard before it.
     */
    void onEndOfSpeech(boolean finish);

    void onVolumeChanged(int volume);
}
