/*
 * Plays one speech URL at a time through a single MediaPlayer, and tells listeners registered for
 * each state code, giving them the URL as data. play() releases any earlier player, builds a new
 * one and prepares it asynchronously; once prepared, playback starts and STARTED is reported.
 * pause and resume report only when they took effect, stop reports whenever a player exists, and
 * release() frees the player without telling anyone.
 */
package gpt.edu.izdax.cn.view;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the speech of a reply from its URL. Listeners are told of each state: STARTED when a URL
 * begins to play, RESUMED, PAUSED, COMPLETED when it has played to the end, STOPPED (also after
 * a failure).
 */
public class TtsPlayer {
    public static final int STARTED = 1;
    public static final int RESUMED = 2;
    public static final int PAUSED = 3;
    public static final int COMPLETED = 4;
    public static final int STOPPED = 9;

    public interface PlayerStateListener {
        void onStateChanged(TtsPlayer player, int state, @Nullable Object data);
    }

    /**
     * Keyed by state code, so a state with no entry notifies nobody; a listener added twice for a
     * state hears it twice.
     */
    private final Map<Integer, List<PlayerStateListener>> listeners = new HashMap<>();
    private MediaPlayer player;
    private String url;

    public TtsPlayer addStateListener(int state, PlayerStateListener listener) {
        listeners.computeIfAbsent(state, k -> new ArrayList<>()).add(listener);
        return this;
    }

    public String getUrl() {
        return url;
    }

    public void play(String url) {
        this.url = url;
        // Freeing the previous player first keeps only one MediaPlayer alive at a time.
        releasePlayer();
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
        player.setOnPreparedListener(mp -> {
            mp.start();
            // Reports the url passed to this call, which the lambda captured, not the field that a
            // later play() may change.
            notify(STARTED, url);
        });
        player.setOnCompletionListener(mp -> notify(COMPLETED, url));
        player.setOnErrorListener((mp, what, extra) -> {
            notify(STOPPED, url);
            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener and report COMPLETED.
            return true;
        });
        try {
            // A bad source or a failing rewrite reports STOPPED synchronously, before play
            // returns.
            player.setDataSource(app.network.ServerSetting.rewrite(url));
            player.prepareAsync();
        } catch (Exception e) {
            notify(STOPPED, url);
        }
    }

    public boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
            notify(PAUSED, url);
        }
    }

    public void resume() {
        // If start throws IllegalStateException, for example on a player that was stopped, no
        // RESUMED is sent.
        if (player != null && !isPlaying()) {
            try {
                player.start();
                notify(RESUMED, url);
            } catch (IllegalStateException ignored) {
            }
        }
    }

    public void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            notify(STOPPED, url);
        }
    }

    public void release() {
        releasePlayer();
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void notify(int state, Object data) {
        List<PlayerStateListener> list = listeners.get(state);
        if (list != null) {
            // Iterating a copy lets a listener add listeners for this state while it is being
            // notified.
            for (PlayerStateListener listener : new ArrayList<>(list)) {
                listener.onStateChanged(this, state, data);
            }
        }
    }
}
