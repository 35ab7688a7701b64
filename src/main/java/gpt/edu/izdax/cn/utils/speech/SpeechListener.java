package gpt.edu.izdax.cn.utils.speech;

/** What the Uyghur speech recognizer reports while the user holds the talk button. */
public interface SpeechListener {
    void onResult(String results);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    /** status 0 is no error. */
    void onError(int status);

    void onVolumeChanged(int volume);

    void onMessage(String message);
}
