package com.cyredor.vellavio.view.costum_video_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.JzvdStd;

/**
 * Standard player for the pronunciation videos: it tells a listener when playback starts (so the
 * page can stop its own audio) and keeps its controls left-to-right in either app language.
 */
public class MyJzvdStd extends JzvdStd {
    private OnPlayStateListener onPlayStateListener;

    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPlayStateListener(OnPlayStateListener listener) {
        this.onPlayStateListener = listener;
    }

    /**
     * Applies the app language ("ug" or "zh"): the seek bar and time stay left-to-right, while the
     * title follows the language's reading direction.
     */
    public void setChange(String language) {
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        if (titleTextView != null) {
            titleTextView.setTextDirection("ug".equals(language)
                    ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);
        }
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        if (onPlayStateListener != null) {
            onPlayStateListener.onPlay();
        }
    }

    public interface OnPlayStateListener {
        void onPlay();
    }
}
