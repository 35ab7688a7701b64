/*
 * Wraps the platform MediaPlayer so that it tracks its own playback state in a Status field and
 * forwards completion, preparation and error events to one PlaybackCallback. Each overridden
 * control method calls the platform method first, so the status changes only when that call
 * returns without throwing. The event handlers set the status and then notify the callback.
 */
package com.cyredor.vellavio.utils.musi_player_controller;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 音频播放器控制
 */
public class CustomMediaPlayer extends MediaPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    private PlaybackCallback listener;
    private Status status = Status.IDLE;

    /**
     * The player registers itself for these three events; calling the platform setters again would
     * replace it and stop both the status updates and the callback forwarding.
     */
    public CustomMediaPlayer() {
        this.setOnCompletionListener(this);
        this.setOnPreparedListener(this);
        this.setOnErrorListener(this);
    }

    public Status getStatus() {
        return status;
    }

    public void setListener(PlaybackCallback listener) {
        this.listener = listener;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Expects setListener to have been called before any playback event fires, as do onError and
     * onPrepared.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        status = Status.COMPLETED;
        listener.onComplete();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so the platform does not also call
        // onCompletion; the status is left unchanged.
        listener.onError();
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        status = Status.PREPARED;
        listener.onPrepared();
    }

    @Override
    public void pause() throws IllegalStateException {
        super.pause();
        status = Status.PAUSED;
    }

    @Override
    public void reset() {
        super.reset();
        status = Status.IDLE;
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, IllegalStateException, SecurityException {
        super.setDataSource(path);
        status = Status.INITIALIZED;
    }

    @Override
    public void start() throws IllegalStateException {
        super.start();
        status = Status.STARTED;
    }

    @Override
    public void stop() throws IllegalStateException {
        super.stop();
        status = Status.STOPPED;
    }

    public enum Status {
        IDLE,
        INITIALIZED,
        PREPARED,
        STARTED,
        PAUSED,
        STOPPED,
        COMPLETED
    }

    public interface PlaybackCallback {
        void onComplete();

        void onError();

        void onPrepared();
    }
}
