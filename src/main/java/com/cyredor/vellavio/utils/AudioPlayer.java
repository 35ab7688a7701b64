/*
 * Wraps one MediaPlayer that plays an audio path. play resets the player, applies the shared speed
 * and prepares asynchronously, and the prepared callback starts playback. Every transition goes
 * through notifyState, which records an integer state code and calls the one callback registered
 * for that code. Two progress paths run side by side: progressUpdater reports position and
 * formatted time to a ProgressListener each second, and the seek-bar ticker reports a fraction to
 * a PlaybackStateListener every 50 ms on the main thread. Completion, stop and reset end the
 * ticker through finishPlayback, as does release while a player exists.
 */
package com.cyredor.vellavio.utils;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.utils.musi_player_controller.AudioPlayerManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AudioPlayer {

    private ProgressListener progressListener;
    private MediaPlayer mediaPlayer;
    /**
     * Static, so one speed applies to every AudioPlayer; play reads it again for each new clip.
     */
    public static float playbackSpeed = 1.0f;
    private float volume = 1.0f;
    /**
     * 初始=0，
     * 准备完毕=1，
     * 播放=2，
     * 暂停=3，
     * 完成=4，
     * 停止=5，
     * 出错=9，
     */
    private int state = 0;
    /**
     * Kept from onPrepared so getDuration still has an answer after release has nulled the player.
     */
    private int cachedDuration;
    /**
     * True from prepareAsync until onPrepared; stop uses it to reset a player that is still
     * preparing.
     */
    private boolean preparing;
    /**
     * One callback per state code; registering a second callback for the same code replaces the
     * first.
     */
    @SuppressLint("UseSparseArrays")
    private final Map<Integer, StateCallback> listeners = new HashMap<>();
    /**
     * Main-thread handler that runs the seek-bar ticker.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());;

    /**
     * Does nothing once release has nulled the player. On success playback is left to the prepared
     * callback; an exception from any step is reported as STATE_FAILED.
     */
    public void play(String path) {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    notifyState(AudioPlayerListener.STATE_STOPPED, null);
                }
                // reset puts the player back to idle, which setDataSource needs, whatever state
                // the previous clip left it in.
                mediaPlayer.reset();
                //设置播放的音频资源路径
                mediaPlayer.setDataSource(path);
                applySpeed(playbackSpeed);
                //通知MediaPlayer对象调用准备异步完毕监听器
                mediaPlayer.prepareAsync();
                preparing = true;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            notifyState(AudioPlayerListener.STATE_FAILED, null);
        } catch (SecurityException e) {
            e.printStackTrace();
            notifyState(AudioPlayerListener.STATE_FAILED, null);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            notifyState(AudioPlayerListener.STATE_FAILED, null);
        } catch (IOException e) {
            e.printStackTrace();
            notifyState(AudioPlayerListener.STATE_FAILED, null);
        }

    }

    /**
     * Reads the current params and changes only the speed, keeping the other settings as they
     * were.
     */
    private void applySpeed(float v) {
        PlaybackParams params = mediaPlayer.getPlaybackParams();
        params.setSpeed(v);
        mediaPlayer.setPlaybackParams(params);
    }

    /**
     * Returns 0 after release.
     */
    public int getCurrentPosition() {
        if (mediaPlayer == null)
            return 0;
        return mediaPlayer.getCurrentPosition();
    }

    /**
     * After release this falls back to the duration cached in onPrepared.
     */
    public int getDuration() {
        if (mediaPlayer == null) {
            return cachedDuration;
        }
        return mediaPlayer.getDuration();
    }

    /**
     * Empty after release; otherwise the player's duration formatted by formatTime.
     */
    public String getTotalTimeText() {
        if (mediaPlayer != null) {
            return formatTime(mediaPlayer.getDuration());
        } else {
            return "";
        }
    }

    public int getState() {
        return state;
    }

    public String getTotalDurationText() {
        return getTotalTimeText();
    }

    /**
     * Based on the last notified state, not on the MediaPlayer itself.
     */
    public boolean isPlaying() {
        return getState() == AudioPlayerListener.STATE_PLAYING;
    }

    /**
     * Acts only from STATE_PAUSED, so after reset (state 0) play has to be called again. It
     * restarts the per-second progress chain, and restarts the seek-bar ticker only when a
     * playback listener is set.
     */
    public void resume() {
        if (state == AudioPlayerListener.STATE_PAUSED) {
            // State becomes PLAYING before start, so callbacks and the ticker's isPlaying check
            // already see it.
            notifyState(AudioPlayerListener.STATE_PLAYING, null);
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
            progressHandler.postDelayed(progressUpdater, progressIntervalMs);
            if (playbackListener != null) {
                startSeekBarUpdates();
                playbackListener.onStart();
            }
        }
    }

    /**
     * Unlike resume, this checks the MediaPlayer itself, so it does nothing while preparing or
     * after release.
     */
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            notifyState(AudioPlayerListener.STATE_PAUSED, null);
            mediaPlayer.pause();
            progressHandler.removeCallbacks(progressUpdater);
            if (playbackListener != null) {
                playbackListener.onPause();
                if (null != seekBarRunnable && null != mainHandler)
                    mainHandler.removeCallbacks(seekBarRunnable);
            }
        }
    }

    /**
     * State becomes STOPPED only if the player was actually playing; a paused clip keeps
     * STATE_PAUSED.
     */
    public void stop() {
        progressHandler.removeCallbacks(progressUpdater);
        if (mediaPlayer != null && preparing) {
            // Stopped while preparing: reset so that onPrepared does not start playback.
            preparing = false;
            mediaPlayer.reset();
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            notifyState(AudioPlayerListener.STATE_STOPPED, null);
        }
        finishPlayback();
    }

    public void release() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    notifyState(AudioPlayerListener.STATE_STOPPED, null);
                }
                // Listeners are detached before reset, so this player sends no prepared, error or
                // completion callback afterwards.
                mediaPlayer.setOnCompletionListener(null);
                mediaPlayer.setOnPreparedListener(null);
                mediaPlayer.setOnErrorListener(null);
                // Code 100 is the one progressHandler treats as a request to drop progressUpdater
                // posts.
                Message msg = new Message();
                msg.what = 100;
                progressHandler.sendMessage(msg);
                mediaPlayer.reset();
                mediaPlayer.release();
                // Null marks the player as released: play, pause and seekTo then do nothing, and
                // getDuration returns the cached value.
                mediaPlayer = null;
                // Clears every pending post and message on progressHandler, ending the per-second
                // chain.
                progressHandler.removeCallbacksAndMessages(null);
                finishPlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the state even when no callback is registered for it, so getState and isPlaying
     * follow each transition.
     */
    private void notifyState(final int state, final Object extra) {
        this.state = state;
        if (listeners.containsKey(state)) {
            StateCallback listener = listeners.get(state);
            if (listener != null)
                listener.onStateChanged(this, state, extra);
        }
    }

    /**
     * This and the other registration methods below all delegate to addStateCallback and return
     * this for chaining.
     */
    public AudioPlayer addListener(@NonNull int state, AudioStateListener listener) {
        return addStateCallback(state, listener);
    }

    /**
     * Replaces any callback already stored for this state; a null callback is stored but skipped
     * by notifyState.
     */
    public AudioPlayer addStateCallback(int state, StateCallback callback) {
        listeners.put(state, callback);
        return this;
    }

    public AudioPlayer setStateCallback(int state, StateCallback callback) {
        return addStateCallback(state, callback);
    }

    public AudioPlayer addCallback(int state, StateCallback callback) {
        return addStateCallback(state, callback);
    }

    public AudioPlayer registerCallback(int state, StateCallback callback) {
        return addStateCallback(state, callback);
    }

    public AudioPlayer registerListener(int state, StateCallback callback) {
        return addStateCallback(state, callback);
    }

    public AudioPlayer addStateListener(int state, AudioStateListener listener) {
        return addStateCallback(state, listener);
    }

    public AudioPlayer setStateListener(int state, AudioStateListener listener) {
        return addStateCallback(state, listener);
    }

    /**
     * These listeners are attached once here and reused for every clip that play loads.
     */
    public AudioPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                // Cleared first so a later stop no longer takes the reset path.
                preparing = false;
                //音频资源加载到MediaPlayer并准备好播放
                notifyState(AudioPlayerListener.STATE_PREPARED, mp.getDuration());
                cachedDuration = mediaPlayer.getDuration();
                progressHandler.postDelayed(progressUpdater, progressIntervalMs);
                //开始播放
                mp.setVolume(volume, volume);
                mp.start();
                notifyState(AudioPlayerListener.STATE_PLAYING, null);
                GeneralUtils.setAudioFocus(App.getAppContext(), true);
                // Once playback has started, hands control to AudioPlayerManager when it reports
                // shouldResume.
                if (AudioPlayerManager.getInstance().shouldResume()) {
                    AudioPlayerManager.getInstance().resumePlayback();
                }
            }

        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Stops the player if it is still playing, so STOPPED is reported before FAILED.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    notifyState(AudioPlayerListener.STATE_STOPPED, null);
                }

                ExtKt.showMessage(App.getAppContext(), App.getAppContext().getResources().getString(R.string.play_error));
                notifyState(AudioPlayerListener.STATE_FAILED, null);
                progressHandler.removeCallbacks(progressUpdater);
                GeneralUtils.setAudioFocus(App.getAppContext(), false);
                // Returning true marks the error handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(final MediaPlayer mp) {
                // Completion ends the seek-bar ticker and notifies onStop; the per-second chain
                // ends by itself once the player stops playing.
                notifyState(AudioPlayerListener.STATE_COMPLETED, null);
                GeneralUtils.setAudioFocus(App.getAppContext(), false);
                finishPlayback();
            }
        });
    }

    /**
     * Uses a fixed step of 0.02, added to each reported fraction.
     */
    public void startSeekBarUpdates() {
        startProgressTicker(0.02f);
    }

    /**
     * Starts the seek-bar ticker for the clip that is playing and tells the playback listener.
     */
    public void startProgressUpdate() {
        startSeekBarUpdates();
        if (playbackListener != null) {
            playbackListener.onStart();
        }
    }

    private PlaybackStateListener playbackListener;
    private Runnable seekBarRunnable;
    private boolean tracking = false;

    public void setPlaybackStateListener(PlaybackStateListener listener) {
        this.playbackListener = listener;
    }

    /**
     * 启动进度回调，stepFraction 为每次递增比例（0.0~1.0 之间）
     */
    public void startProgressTicker(final float stepFraction) {
        // Drops a ticker that is already running, so two never post side by side.
        if (tracking && null != seekBarRunnable && null != mainHandler) {
            mainHandler.removeCallbacks(seekBarRunnable);
            seekBarRunnable = null;
        }
        // Without a playback listener nothing is scheduled.
        if (this.playbackListener == null) return;

        float step = stepFraction;
        // Values outside (0, 1] fall back to 0.02.
        if (step <= 0f || step > 1f) step = 0.02f;

        final float finalStep = step;
        final Runnable task = seekBarRunnable = new Runnable() {
            @Override
            public void run() {
                if (playbackListener == null) return;
                // A run that finds the player not playing returns without reposting, so the loop
                // ends; resume or startProgressUpdate must start a new one.
                if (!isPlaying()) return;

                int duration = getDuration();
                int current = getCurrentPosition();

                if (duration <= 0) {
                    // duration 可能还没准备好
                    return;
                }

                // Example: 30000 ms of 60000 with step 0.02 reports 0.5 + 0.02 = 0.52.
                float frac = (float) current / (float) duration;
                // 这里主要通知监听者并保证不会超过 1
                frac = Math.min(frac + finalStep, 1f);

                playbackListener.onProgress(frac, current, duration);

                if (isPlaying() && tracking) {
                    // Reposts every 50 ms while playing and until finishPlayback clears tracking.
                    mainHandler.postDelayed(this, 50);
                }
            }
        };

        // Set before the first post so that the runnable's repost check passes.
        tracking = true;
        mainHandler.post(task);
    }

    // 停止进度回调并通知监听者
    public void finishPlayback() {
        // Clearing tracking also keeps a run that is already in progress from reposting.
        tracking = false;
        if (seekBarRunnable != null && mainHandler != null) {
            mainHandler.removeCallbacks(seekBarRunnable);
            seekBarRunnable = null;
        }
        if (playbackListener != null) {
            playbackListener.onStop();
        }
    }

    /**
     * Example: 3725000 ms gives 3725 s, hours 1, minutes 125/60 = 2 and seconds 5, so "01:02:05";
     * 65000 ms has no hour part and gives "01:05".
     */
    public static String formatTime(int timeMs) {
        int seconds = timeMs / 1000;
        StringBuilder timeDisplay = new StringBuilder();
// Hours
        int hours = seconds / 3600;
        if (hours != 0) {
            timeDisplay.append((hours < 10 ? "0" : "") + hours + ":");
        }
// Minutes
        int minutes = (seconds % 3600) / 60;
        timeDisplay.append((minutes < 10 ? "0" : "") + minutes + ":");
// Seconds
        seconds = ((seconds % 3600) % 60);
        timeDisplay.append((seconds < 10 ? "0" : "") + seconds);
        return timeDisplay.toString();
    }

    /**
     * Stops the clip and returns the player to its initial state, so the next tap plays from the
     * start again instead of resuming.
     */
    public void reset() {
        stop();
        // Set after stop, replacing any STOPPED that stop reported, so resume no longer accepts
        // this player.
        state = 0;
    }

    /**
     * Does nothing after release.
     */
    public void seekTo(int pos) {
        if (mediaPlayer != null)
            mediaPlayer.seekTo(pos);
    }

    /**
     * Delay in milliseconds between progressUpdater runs.
     */
    private int progressIntervalMs = 1000;
    /**
     * Handles the what=100 message from release by removing queued progressUpdater posts, after
     * first reporting progress if still playing. Returning false lets the Handler's own
     * handleMessage run as well.
     */
    private Handler progressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (progressListener != null && mediaPlayer != null && mediaPlayer.isPlaying()) {
                progressListener.onProgress(mediaPlayer.getCurrentPosition(), AudioPlayer.formatTime(mediaPlayer.getCurrentPosition()));
            }
            if (msg.what == 100) {
                if (progressHandler != null) {
                    progressHandler.removeCallbacks(progressUpdater);
                }
            }
            return false;
        }
    });

    /**
     * Reports the position once and reposts itself every progressIntervalMs; the chain stops on
     * the first run that finds no listener, no player or no playback.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (progressListener != null && mediaPlayer != null && mediaPlayer.isPlaying()) {
                progressListener.onProgress(mediaPlayer.getCurrentPosition(), AudioPlayer.formatTime(mediaPlayer.getCurrentPosition()));
                progressHandler.postDelayed(progressUpdater, progressIntervalMs);
            }
        }
    };

    /**
     * onProgress receives the fraction from startProgressTicker along with the raw position and
     * duration in milliseconds.
     */
    public interface PlaybackStateListener {
        void onProgress(float track, int currentMs, int totalMs);

        void onPause();

        void onStart();

        void onStop();
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public interface ProgressListener {
        void onProgress(int progress, String progressStr);
    }


    /**
     * Screens override onStateChanged or its other name onState; both default to nothing.
     */
    public interface StateCallback {
        /**
         * Forwards to onState by default, so overriding either one is enough.
         */
        default void onStateChanged(AudioPlayer player, int state, @Nullable Object object) {
            onState(player, state, object);
        }

        default void onState(AudioPlayer player, int state, @Nullable Object object) {
        }
    }

    /**
     * The one-method form, so a state listener can be a lambda.
     */
    public interface AudioStateListener extends StateCallback {
        @Override
        void onStateChanged(AudioPlayer player, int state, @Nullable Object object);
    }

    /**
     * The state codes, and onEvent as another name for onStateChanged.
     */
    public interface AudioPlayerListener extends AudioStateListener {
        int STATE_PREPARED = 1;
        int STATE_PLAYING = 2;
        int STATE_PAUSED = 3;
        int STATE_COMPLETED = 4;
        int STATE_STOPPED = 5;
        int STATE_FAILED = 9;

        /**
         * Routes the call to onEvent, so implementers of this interface override onEvent instead.
         */
        @Override
        default void onStateChanged(AudioPlayer player, int state, @Nullable Object object) {
            onEvent(player, state, object);
        }

        default void onEvent(AudioPlayer player, int state, @Nullable Object object) {
        }
    }

    /**
     * 将毫秒格式化为 mm:ss 形式的字符串
     *
     * @param millis 毫秒数
     * @return mm:ss 字符串
     */
    public static String formatTimeMillis(long millis) {
        // Minutes are not folded into hours: 3725000 ms gives "62:05". For 125000 ms, min "2" and
        // sec "5" are each padded, giving "02:05".
        String min = (millis / 60000) + "";
        String sec = (millis % 60000 / 1000) + "";

        if (min.length() < 2) {
            min = 0 + min;
        }

        if (sec.length() < 2) {
            sec = 0 + sec;
        }
        return min + ":" + sec;
    }
}
