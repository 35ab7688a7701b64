package com.cyredor.vellavio.view.costum_video_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import cn.jzvd.JzvdStd;

/**
 * Standard player of the video translation detail screen. It reports progress, completion and
 * fullscreen changes to a VideoChangeListener so the transcript can follow the playback.
 */
public class TranslationVideo extends JzvdStd {
    /**
     * Furthest whole second the transcript highlight has reached; the detail screen only moves
     * the highlight forward from it. Reset when playback ends or the user seeks, so the highlight
     * can follow the new position.
     */
    public static int maxSecond = 0;

    private VideoChangeListener videoChangeListener;
    private boolean fullscreen;

    public TranslationVideo(Context context) {
        super(context);
    }

    public TranslationVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoChangeListener(VideoChangeListener listener) {
        this.videoChangeListener = listener;
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        if (videoChangeListener != null) {
            videoChangeListener.onProgress(progress, position, duration);
        }
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        maxSecond = 0;
        if (videoChangeListener != null) {
            videoChangeListener.onCompletion();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        // A seek may go backwards; the next progress tick sets the highlight again.
        maxSecond = 0;
    }

    @Override
    public void setScreenFullscreen() {
        super.setScreenFullscreen();
        changeFullscreen(true);
    }

    @Override
    public void setScreenNormal() {
        super.setScreenNormal();
        changeFullscreen(false);
    }

    /**
     * setScreenNormal also runs on every setUp, so only real changes reach the listener.
     */
    private void changeFullscreen(boolean isFullscreen) {
        if (fullscreen == isFullscreen) {
            return;
        }
        fullscreen = isFullscreen;
        if (videoChangeListener != null) {
            videoChangeListener.onFullscreenChanged(isFullscreen);
        }
    }

    public interface VideoChangeListener {
        void onFullscreenChanged(boolean isFullscreen);

        void onCompletion();

        void onProgress(int progress, long position, long duration);
    }
}
