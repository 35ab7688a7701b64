/*
 * Plays one buffer of raw PCM at a time through a streaming AudioTrack and reports when it has
 * finished. play releases any previous track, arms a notification marker at the buffer's last
 * frame, starts playback, and writes the bytes on a separate thread. Reaching the marker releases
 * the track and then calls the stored CompletionCallback.
 */
package com.cyredor.vellavio.service.floating;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public class AudioPlayerManager {
    private AudioTrack audioTrack;
    private boolean playing = false;
    private CompletionCallback callback;

    public interface CompletionCallback { void onComplete(); }

    public void play(byte[] audioData, int sampleRate, int channelConfig, int audioFormat, CompletionCallback cb) {
        release(); // 先释放旧的
        this.callback = cb;

        int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, audioFormat, bufferSize, AudioTrack.MODE_STREAM);

        // The marker is a frame count: bytes divided by (bytes per sample times channels), with
        // any format other than 16-bit PCM counted as one byte per sample. For 32000 bytes of
        // 16-bit mono, 32000 / (2 * 1) = 16000 frames, which is one second at 16000 Hz.
        try {
            // 使用 setNotificationMarkerPosition 来触发完成回调
            audioTrack.setNotificationMarkerPosition(audioData.length / ((audioFormat == AudioFormat.ENCODING_PCM_16BIT ? 2 : 1) * audioTrack.getChannelCount()));

            audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
                @Override
                public void onMarkerReached(AudioTrack track) {
                    // AudioTrack 播放结束时，会触发这里
                    release(); // 播放完毕，自动清理
                    // release does not clear callback, so the completion callback still runs after
                    // the track has been freed.
                    if (callback != null) {
                        callback.onComplete(); // 通知回调
                    }
                }

                @Override
                public void onPeriodicNotification(AudioTrack track) {
                    // 不做事
                }
            });

            audioTrack.play();
            playing = true;

            // 开新线程写音频数据
            new Thread(() -> writeAudio(audioData)).start();

        } catch (Exception e) {
            Log.e("AudioPlayerManager", "音频播放失败", e);
            release();
        }
    }

    /**
     * Runs on the thread started by play, because AudioTrack.write in stream mode blocks until all
     * the data has been queued.
     */
    private void writeAudio(byte[] pcmData) {
        try {
            audioTrack.write(pcmData, 0, pcmData.length);
        } catch (Exception e) {
            Log.e("AudioPlayerManager", "音频写入失败", e);
        }
    }

    public void release() {
        if (audioTrack != null) {
            try {
                if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                    audioTrack.stop(); // 仍在播放则先停止
                }
                audioTrack.release();
            } catch (Exception e) {
                Log.e("AudioPlayerManager", "释放音频资源失败", e);
            }
            audioTrack = null;
        }
        playing = false;
    }
}
