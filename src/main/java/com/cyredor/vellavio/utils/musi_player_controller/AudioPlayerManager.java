/*
 * Singleton music player that plays tracks from its own copy of a play list on a lazily created
 * CustomMediaPlayer and announces changes through the default EventBus. play resets the player and
 * prepares asynchronously; onPrepared takes audio focus, starts playback and runs a one-second
 * progress loop on the main thread, and onComplete chooses the next track by play mode.
 * pausedByFocusLoss links focus handling: a transient loss pauses and sets it, a later gain
 * resumes only while it is set, and pausePlay, stop, release and play clear it.
 */
package com.cyredor.vellavio.utils.musi_player_controller;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.bean.CourseItem;
import com.cyredor.vellavio.bean.SongListData;
import com.cyredor.vellavio.event.AudioLoadEvent;
import com.cyredor.vellavio.event.AudioPauseEvent;
import com.cyredor.vellavio.event.AudioPlayModeEvent;
import com.cyredor.vellavio.event.AudioProgressEvent;
import com.cyredor.vellavio.event.AudioReleaseEvent;
import com.cyredor.vellavio.event.AudioStartEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The app's music player: plays a list of tracks one at a time on a {@link CustomMediaPlayer} and
 * reports every change through EventBus (load, start, pause, progress, play mode, release). It
 * holds audio focus while playing; a transient loss pauses it and marks it for resuming.
 */
public class AudioPlayerManager implements CustomMediaPlayer.PlaybackCallback, AudioManager.OnAudioFocusChangeListener {
    private static final String TAG = "AudioPlayerManager";
    private static final int PROGRESS_INTERVAL_MS = 1000;
    /**
     * volatile, so the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile AudioPlayerManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<CourseItem> playList = new ArrayList<>();
    private final Random random = new Random();
    private CustomMediaPlayer player;
    /**
     * Stays -1 until play is first called; next then starts at 0 and previous at the last track.
     */
    private int currentIndex = -1;
    private AudioController.PlayMode playMode = AudioController.PlayMode.LOOP;
    private boolean pausedByFocusLoss;

    /**
     * Posts progress, then reschedules itself a second later only while still playing, so a pause,
     * stop or track end ends the loop on its next tick.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            postProgress();
            if (isPlaying()) {
                mainHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public static AudioPlayerManager getInstance() {
        if (instance == null) {
            synchronized (AudioPlayerManager.class) {
                if (instance == null) {
                    instance = new AudioPlayerManager();
                }
            }
        }
        return instance;
    }

    private AudioPlayerManager() {
    }

    /**
     * Built on first use and again after release nulls it; the manager registers itself for the
     * prepare, completion and error callbacks.
     */
    private CustomMediaPlayer player() {
        if (player == null) {
            player = new CustomMediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setListener(this);
        }
        return player;
    }

    /**
     * A missing player counts as IDLE, so isPlaying, isPaused and stop work before the first play
     * and after release.
     */
    private CustomMediaPlayer.Status status() {
        return player == null ? CustomMediaPlayer.Status.IDLE : player.getStatus();
    }

    /**
     * Replaces the play list with a copy of the given one; the current track is kept until play
     * is called.
     */
    public void setPlayList(List<CourseItem> list) {
        playList.clear();
        if (list != null) {
            playList.addAll(list);
        }
    }

    /**
     * Loads and plays the track at the given position of the play list; out-of-range positions
     * are ignored.
     */
    public void play(int position) {
        if (position < 0 || position >= playList.size()) {
            return;
        }
        // The index moves before setup, so if setup throws, the failed track stays current and no
        // load event is posted.
        currentIndex = position;
        CourseItem item = playList.get(position);
        pausedByFocusLoss = false;
        mainHandler.removeCallbacks(progressTask);
        try {
            CustomMediaPlayer mp = player();
            mp.reset();
            mp.setDataSource(item.getUrl());
            mp.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "play: " + e.getMessage());
            return;
        }
        EventBus.getDefault().post(new AudioLoadEvent(item));
    }

    public CourseItem getCurrentItem() {
        if (currentIndex < 0 || currentIndex >= playList.size()) {
            return null;
        }
        return playList.get(currentIndex);
    }

    public CourseItem getCurrentSong() {
        return getCurrentItem();
    }

    public SongListData.ListBean getNowPlaying() {
        return AudioController.toListBean(getCurrentItem());
    }

    public boolean isPlaying() {
        return status() == CustomMediaPlayer.Status.STARTED;
    }

    public boolean isPaused() {
        return status() == CustomMediaPlayer.Status.PAUSED;
    }

    public void pause() {
        if (!isPlaying()) {
            return;
        }
        player.pause();
        mainHandler.removeCallbacks(progressTask);
        EventBus.getDefault().post(new AudioPauseEvent());
    }

    public void pausePlay() {
        pausedByFocusLoss = false;
        pause();
    }

    public void resume() {
        if (!isPaused()) {
            return;
        }
        requestFocus();
        player.start();
        EventBus.getDefault().post(new AudioStartEvent());
        mainHandler.post(progressTask);
    }

    /**
     * Pauses a playing track, resumes a paused one, and otherwise plays the current track again
     * from the start.
     */
    public void togglePlayPause() {
        if (isPlaying()) {
            pausePlay();
        } else if (isPaused()) {
            resume();
        } else if (getCurrentItem() != null) {
            // Neither playing nor paused, e.g. after stop, onError or release: the current track
            // is loaded again from the start.
            play(currentIndex);
        }
    }

    public void togglePlay() {
        togglePlayPause();
    }

    public void playOrPause() {
        togglePlayPause();
    }

    /**
     * Stops playback; the track stays current, so togglePlay plays it again from the start.
     */
    public void stop() {
        CustomMediaPlayer.Status status = status();
        if (status == CustomMediaPlayer.Status.INITIALIZED) {
            // Still preparing: dropping the source keeps it from starting once prepared.
            player.reset();
        } else if (status == CustomMediaPlayer.Status.STARTED || status == CustomMediaPlayer.Status.PAUSED) {
            player.stop();
        } else {
            return;
        }
        pausedByFocusLoss = false;
        mainHandler.removeCallbacks(progressTask);
        abandonFocus();
        EventBus.getDefault().post(new AudioPauseEvent());
    }

    public void seekTo(int positionMs) {
        if (isPlaying() || isPaused()) {
            // Progress is posted at once, so listeners see the new position without waiting up to
            // a second for the next tick.
            player.seekTo(positionMs);
            postProgress();
        }
    }

    public void next() {
        if (playList.isEmpty()) {
            return;
        }
        // RANDOM needs at least two tracks to pick another; with one track it falls back to list
        // order, which replays it.
        if (playMode == AudioController.PlayMode.RANDOM && playList.size() > 1) {
            play(randomOtherIndex());
        } else {
            // Wraps past the end: with 4 tracks and index 3, (3 + 1) % 4 gives 0; from -1 it also
            // gives 0.
            play((currentIndex + 1) % playList.size());
        }
    }

    public void previous() {
        if (playList.isEmpty()) {
            return;
        }
        if (playMode == AudioController.PlayMode.RANDOM && playList.size() > 1) {
            play(randomOtherIndex());
        } else {
            // Index 0, or -1 before anything was played, wraps to the last track.
            play(currentIndex <= 0 ? playList.size() - 1 : currentIndex - 1);
        }
    }

    private int randomOtherIndex() {
        // Draws from size - 1 slots and shifts those at or past the current index up by one, so
        // the current track is never drawn: with 5 tracks and index 2, draws 0, 1, 2, 3 map to 0,
        // 1, 3, 4.
        int index = random.nextInt(playList.size() - 1);
        return index >= currentIndex ? index + 1 : index;
    }

    public AudioController.PlayMode getPlayMode() {
        return playMode;
    }

    public void setPlayMode(AudioController.PlayMode playMode) {
        this.playMode = playMode;
        EventBus.getDefault().post(new AudioPlayModeEvent(playMode));
    }

    /**
     * True while playback is paused only because another player took audio focus for a while.
     */
    public boolean shouldResume() {
        return pausedByFocusLoss && isPaused();
    }

    public void resumePlayback() {
        pausedByFocusLoss = false;
        resume();
    }

    /**
     * Releases the media player and audio focus; the play list is kept.
     */
    public void release() {
        mainHandler.removeCallbacks(progressTask);
        pausedByFocusLoss = false;
        if (player != null) {
            player.release();
            player = null;
        }
        abandonFocus();
        EventBus.getDefault().post(new AudioReleaseEvent());
    }

    private void postProgress() {
        CustomMediaPlayer.Status status = status();
        if (status == CustomMediaPlayer.Status.STARTED || status == CustomMediaPlayer.Status.PAUSED) {
            EventBus.getDefault().post(new AudioProgressEvent(status, player.getCurrentPosition(), player.getDuration()));
        }
    }

    private AudioManager audioManager() {
        return (AudioManager) App.getAppContext().getSystemService(Context.AUDIO_SERVICE);
    }

    private void requestFocus() {
        AudioManager am = audioManager();
        if (am != null) {
            // Requested for the music stream without a time limit; this manager is the listener,
            // so later focus changes come back to onAudioFocusChange.
            am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    private void abandonFocus() {
        AudioManager am = audioManager();
        if (am != null) {
            am.abandonAudioFocus(this);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            // Short losses pause, then set the flag so the next AUDIOFOCUS_GAIN resumes playback;
            // a loss that allows ducking is treated as a plain pause.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (isPlaying()) {
                    pause();
                    pausedByFocusLoss = true;
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // A lasting loss goes through pausePlay, which clears the flag, so regaining focus
                // later does not restart playback.
                pausePlay();
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                if (shouldResume()) {
                    resumePlayback();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPrepared() {
        // Focus is requested before start, and any pending progress loop is removed before
        // posting, so only one loop runs.
        requestFocus();
        player.start();
        EventBus.getDefault().post(new AudioStartEvent());
        mainHandler.removeCallbacks(progressTask);
        mainHandler.post(progressTask);
    }

    @Override
    public void onComplete() {
        mainHandler.removeCallbacks(progressTask);
        // REPEAT reloads the same index from the start; LOOP and RANDOM go through next, which
        // wraps or jumps as described there.
        if (playMode == AudioController.PlayMode.REPEAT) {
            play(currentIndex);
        } else {
            next();
        }
    }

    @Override
    public void onError() {
        // The player is reset, not released, so it stays reusable; the pause event lets screens
        // show playback as stopped.
        mainHandler.removeCallbacks(progressTask);
        abandonFocus();
        if (player != null) {
            player.reset();
        }
        EventBus.getDefault().post(new AudioPauseEvent());
    }
}
