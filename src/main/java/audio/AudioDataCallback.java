/*
 * Receives each recorded block of 16-bit samples with its volume level.
 */
package audio;

public interface AudioDataCallback {
    void onAudioData(short[] pcm, int offset, int length, int volume, int time);
}
