/*
 * Plays one audio path at a time through a single Android MediaPlayer and reports each status
 * change to the listener registered for that status. Play resets the player and prepares it
 * asynchronously. onPrepared then starts playback unless Pause or stop came first, which the
 * isPlaying and isPauseMusic flags record. While audio plays, a Runnable reposts itself on a
 * Handler and reports the position and formatted time to a progress listener every second. Pause,
 * Resume and stop move between these states. onRelease frees the player, and after that the
 * methods find no player to act on.
 */
package com.cyredor.vellavio.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LeesAudioPlayer {
    /**
     * What of the message onRelease sends: the Handler callback removes the pending progress
     * Runnable when it sees this code.
     */
    public static final int IS_PLAY_STOP = 100;
    /**
     * Static, so one value serves every instance; Play reads it each time it loads a path, and 1.0
     * is normal speed.
     */
    public static float speed = 1.0f;
    static String TAG = "LeesAudioPlayerThread";
    /**
     * Status codes stored in _currentStatus and used as keys of listenerMap; only the listener
     * registered under the exact code entered is called.
     */
    public interface Status {
        int STATUS_NULL = 0;
        int STATUS_READY = 1;
        int STATUS_PLAYING = 2;
        int STATUS_PAUSE = 3;
        int STATUS_COMPLETE = 4;
        int STATUS_STOP = 5;
        int STATUS_ERROR = 9;
    }

    private AudioManager audioManager;
    /**
     * 音量 0~1
     */
    private float _Volume = 1;
    /**
     * Length captured in onPrepared, so getDuration can still answer after onRelease has dropped
     * the player.
     */
    private int duration;
    private MediaPlayer mPlayer;
    private int _currentStatus = Status.STATUS_NULL;
    /**
     * True from Play until pause, stop, completion, error or release, including while preparation
     * is still pending, so it can be true before any sound plays.
     */
    private boolean isPlaying = false;
    /**
     * Set only when Pause arrives during preparation; onPrepared or Resume clears it.
     */
    private boolean isPauseMusic = false;

    /**
     * One listener per status code; registering a second listener for the same code replaces the
     * first.
     */
    private final Map<Integer, OnStatusChangedListener> listenerMap = new HashMap<>();
    /**
     * Delay in milliseconds between progress reports.
     */
    private int sleep = 1000;
    private OnMediaPlayFunctionListener mediaPlayFunctionListener;

    public MediaPlayer getmPlayer() {
        return mPlayer;
    }

    /**
     * 事件监听接口
     */
    public interface OnStatusChangedListener {
        public void onStatusChanged(LeesAudioPlayer lees_audioPlayer, int status, Object attr);
    }

    public void setMediaPlayFunctionListener(OnMediaPlayFunctionListener mediaPlayFunctionListener) {
        this.mediaPlayFunctionListener = mediaPlayFunctionListener;
    }

    public interface OnMediaPlayFunctionListener {
        void onSeekBarProgress(int progress, String time);
    }

    /**
     * Any message delivered here also triggers one progress report while playing; returning false
     * leaves the message to the Handler's own handling as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (mediaPlayFunctionListener != null) {
                if (mPlayer != null && mPlayer.isPlaying()) {
                    mediaPlayFunctionListener.onSeekBarProgress(mPlayer.getCurrentPosition(), getTime(mPlayer.getCurrentPosition()));
                }
            }
            if (message.what == IS_PLAY_STOP) {
                if (mHandler != null) {
                    mHandler.removeCallbacks(mRunnable);
                }
            }
            return false;
        }
    });
    /**
     * Reports the position, then reposts itself only while the player is playing, so the loop ends
     * by itself on pause or completion.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayFunctionListener != null) {
                if (mPlayer != null && mPlayer.isPlaying()) {
                    mediaPlayFunctionListener.onSeekBarProgress(mPlayer.getCurrentPosition(), getTime(mPlayer.getCurrentPosition()));
                    mHandler.postDelayed(mRunnable, sleep);
                }
            }
        }
    };

    /**
     * 播放器事件监听接口
     */
    public LeesAudioPlayer setStatusChangedListener(int type, OnStatusChangedListener listener) {
        // Returns this so registrations can be chained.
        listenerMap.put(type, listener);
        return this;
    }

    /**
     * 构造函数 对播放器进行初始化
     */
    public LeesAudioPlayer() {
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                //准备完毕
                setCurrentStatus(Status.STATUS_READY, mp.getDuration());
                // Read before the flag check so the cached length is filled even when playback is
                // not started.
                duration = mPlayer.getDuration();
                // Pause or stop arrived before preparation finished; a pending pause is turned
                // into STATUS_PAUSE so that Resume's first branch can start the prepared player.
                if (!isPlaying) {
                    // Stopped or paused while preparing: do not start playback.
                    if (isPauseMusic) {
                        isPauseMusic = false;
                        setCurrentStatus(Status.STATUS_PAUSE, null);
                    }
                    return;
                }
                // Starts the once-per-second progress loop together with playback.
                mHandler.postDelayed(mRunnable, sleep);
                //播放歌曲
                mp.setVolume(_Volume, _Volume);
                mp.start();
                setCurrentStatus(Status.STATUS_PLAYING, null);
                isPlaying = true;
                // Passes true when playback starts; the completion and error paths pass false.
                AudioRecoderUtils.muteAudioFocus(App.getContext(), true);
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // STOP is reported only if sound was running; ERROR is reported in every case.
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                    setCurrentStatus(Status.STATUS_STOP, null);
                }
                ExtKt.showToast(App.getContext(), App.getContext().getResources().getString(R.string.error_data));
                setCurrentStatus(Status.STATUS_ERROR, null);
                mHandler.removeCallbacks(mRunnable);
                isPlaying = false;
                AudioRecoderUtils.muteAudioFocus(App.getContext(), false);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The progress Runnable is not removed here; it stops on its next run because the
                // player is no longer playing.
                setCurrentStatus(Status.STATUS_COMPLETE, null);
                isPlaying = false;
                AudioRecoderUtils.muteAudioFocus(App.getContext(), false);
            }
        });
    }


    /**
     * 音频文件地址，支持本地及远程文件
     */

    public void Play(String path) {
        try {
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                    setCurrentStatus(Status.STATUS_STOP, null);
                }
                // reset is required before setDataSource whatever state the previous path left the
                // player in.
                mPlayer.reset();
                mPlayer.setDataSource(path);
                // Reapplies the shared static speed to each new path, but only on API 23 and
                // above.
                setPlayerSpeed(speed);
                mPlayer.prepareAsync();
                isPauseMusic = false;
                // Set after prepareAsync, so if any earlier call throws, the flags keep their old
                // values and the exception is only printed.
                isPlaying = true;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置音量大小
     */
    public void setVolume(float volume) {
        this._Volume = volume;
    }

    /**
     * 暂停播放
     */
    public void Pause() {
        // Pauses real playback, or during preparation records the pause for onPrepared; it does
        // nothing once playback has stopped or completed.
        if (mPlayer != null && mPlayer.isPlaying()) {
            isPlaying = false;
            setCurrentStatus(Status.STATUS_PAUSE, null);
            mPlayer.pause();
            mHandler.removeCallbacks(mRunnable);
        } else if (isPlaying) {
            // Still preparing: remember the pause so onPrepared does not start playback.
            isPlaying = false;
            isPauseMusic = true;
        }
    }

    /**
     * 跳转到第几毫秒
     */
    public void seekTo(int msec) {
        if (mPlayer != null) {
            mPlayer.seekTo(msec);
        }
    }

    public int getCurrentPosition() {
        if (mPlayer == null) {
            return 0;
        } else {
            return mPlayer.getCurrentPosition();
        }
    }

    /**
     * Falls back to the cached length only after onRelease has set the player to null.
     */
    public int getDuration() {
        if (mPlayer == null) {
            return duration;
        } else {
            return mPlayer.getDuration();
        }
    }

    public String getTotalTime() {
        // Returns an empty string once the player has been released.
        if (mPlayer != null) {
            return getTime(mPlayer.getDuration());
        }
        return "";
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * 继续播放
     */
    public void Resume() {
        // A prepared and paused player is started at once. A pause recorded during preparation is
        // undone, and onPrepared starts playback as usual.
        if (this._currentStatus == Status.STATUS_PAUSE) {
            setCurrentStatus(Status.STATUS_PLAYING, null);
            if (mPlayer != null) {
                mPlayer.start();
            }
            isPlaying = true;
            mHandler.postDelayed(mRunnable, sleep);
        } else if (isPauseMusic) {
            // Paused while preparing: let onPrepared start playback as usual.
            isPauseMusic = false;
            isPlaying = true;
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Clearing both flags first means a pending onPrepared will not start playback; STOP is
        // reported only if sound was actually playing.
        isPlaying = false;
        isPauseMusic = false;
        mHandler.removeCallbacks(mRunnable);
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
            setCurrentStatus(Status.STATUS_STOP, null);
        }
    }

    /**
     * 设置状态，调用监听器
     */
    private void setCurrentStatus(int status, Object attr) {
        // Stored before notifying, so a listener that reads the status sees the new value.
        this._currentStatus = status;

        if (listenerMap.containsKey(status)) {
            OnStatusChangedListener mListener = listenerMap.get(status);
            if (mListener != null) {
                mListener.onStatusChanged(this, status, attr);
            }
        }
    }

    /**
     * 毫秒转时分秒
     * @return 00:00:00
     */
    public static String getTime(int milliseconds) {
        int second = milliseconds / 1000;
        int minute = 0;
        int hour = 0;
        StringBuilder builder = new StringBuilder();
        if (hour != second / 3600) {
            hour = second / 3600;
            second %= 3600;
            builder.append((hour < 10) ? "0" + hour + ":" : hour + ":");
        }
        minute = second / 60;
        builder.append(minute < 10 ? "0" + minute + ":" : minute + ":");
        second = second % 60;
        builder.append(second < 10 ? "0" + second : second + "");
        return builder.toString();
    }

    public void onRelease() {
        try {
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
                // Listeners are detached before reset so that no prepared, error or completion
                // callback fires on a player being torn down.
                mPlayer.setOnCompletionListener(null);
                mPlayer.setOnPreparedListener(null);
                mPlayer.setOnErrorListener(null);
                Message message = new Message();
                message.what = IS_PLAY_STOP;
                mHandler.sendMessage(message);
                mPlayer.reset();
                mPlayer.release();
                mPlayer = null;
                // Clears every pending Runnable and message, including the IS_PLAY_STOP message
                // just sent, so no progress report runs after release.
                mHandler.removeCallbacksAndMessages(null);
                isPlaying = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setPlayerSpeed(float speed) {
        // PlaybackParams needs API 23 (M); on older versions speed stays at the player's default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PlaybackParams param = mPlayer.getPlaybackParams();
            param.setSpeed(speed);
            mPlayer.setPlaybackParams(param);
        }
    }
}
