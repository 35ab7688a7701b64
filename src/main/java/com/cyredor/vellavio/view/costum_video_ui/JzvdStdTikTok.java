/*
 * Player built on JzvdStd that hides the library's top bar, bottom bar and bottom progress bar,
 * keeping only the start button, loading indicator, poster and retry layout. Tapping empty space
 * presses the start button. A countdown shows the remaining whole seconds, and completion restarts
 * the video, so playback loops. One text button and the pause state report to an optional
 * TikTokListener.
 */
package com.cyredor.vellavio.view.costum_video_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;

public class JzvdStdTikTok extends JzvdStd {
    private TextView countdownText;
    private int lastSecond;
    /**
     * Overlay that is transparent while playing and tinted color_47000000 while paused; completion
     * sets it back to transparent.
     */
    private View backgroundView;
    /**
     * Optional; it is null until setVideoChangeListener is called, and every use checks for null
     * first.
     */
    private JzvdStdTikTok.TikTokListener listener;

    public JzvdStdTikTok(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JzvdStdTikTok(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jzvd_std_tik_tok;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        Jzvd.SAVE_PROGRESS = false;
        // The library's bars are GONE from the start, and later callbacks set them INVISIBLE or
        // GONE again after each superclass UI change.
        bottomContainer.setVisibility(GONE);
        topContainer.setVisibility(GONE);
        bottomProgressBar.setVisibility(GONE);
        posterImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        countdownText = findViewById(R.id.tv_timer);
        backgroundView = findViewById(R.id.iv_video_bg);
        findViewById(R.id.tv_security_measures).setOnClickListener(this);
    }

    public void setVideoChangeListener(JzvdStdTikTok.TikTokListener listener) {
        this.listener = listener;
    }

    @Override
    public void updateStartImage() {
        // Picks the play icon and replayTextView's visibility from the superclass state; states 5, 7 and 8
        // are the only ones handled explicitly.
        if (state == 5) {
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(R.drawable.ic_video_play);
            replayTextView.setVisibility(GONE);
        } else if (state == 8) {
            startButton.setVisibility(INVISIBLE);
            replayTextView.setVisibility(GONE);
        } else if (state == 7) {
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(R.drawable.ic_video_play);
            replayTextView.setVisibility(VISIBLE);
        } else {
            // Any other state only resets the image, so startButton keeps whatever visibility it
            // had before.
            startButton.setImageResource(R.drawable.ic_video_play);
            replayTextView.setVisibility(GONE);
        }
    }

    @Override
    public void setAllControlsVisiblity(int positon, int cacheProgress, int statePlay, int stateControl, int stateLoading, int stateNum, int stateLight) {
        // The top, bottom and bottom-progress controls are always hidden, whatever the superclass passes in for them.
        topContainer.setVisibility(INVISIBLE);
        bottomContainer.setVisibility(INVISIBLE);
        // Of the seven arguments, only statePlay, stateControl, stateLoading and stateLight are
        // used, going to startButton, loadingProgressBar, posterImageView and mRetryLayout in that
        // order; positon, cacheProgress and stateNum are ignored.
        startButton.setVisibility(statePlay);
        loadingProgressBar.setVisibility(stateControl);
        posterImageView.setVisibility(stateLoading);
        bottomProgressBar.setVisibility(INVISIBLE);
        mRetryLayout.setVisibility(stateLight);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.tv_security_measures) {
            if (listener != null) {
                listener.onPrimaryClick();
            }

        }
    }

    @Override
    public void onClickUiToggle() {
        super.onClickUiToggle();
        Log.i("JZVD", "click blank");
        // Tapping empty space acts as pressing startButton, then hides the chrome that the superclass may
        // have shown.
        startButton.performClick();
        bottomContainer.setVisibility(INVISIBLE);
        topContainer.setVisibility(INVISIBLE);
        bottomProgressBar.setVisibility(INVISIBLE);
    }

    @Override
    public void dissmissControlView() {
        // Nothing is hidden in states 0, 7 or 8, so the controls that updateStartImage shows for those states
        // stay on screen.
        if (state != 0 && state != 8 && state != 7) {
            // post queues hideControls on this view's UI thread instead of running it on the
            // caller's thread.
            post(() -> hideControls());
        }
    }

    private void hideControls() {
        bottomContainer.setVisibility(View.INVISIBLE);
        topContainer.setVisibility(View.INVISIBLE);
        startButton.setVisibility(View.INVISIBLE);
        bottomProgressBar.setVisibility(View.INVISIBLE);

        // The clarity popup is dismissed only when one exists.
        if (clarityPopWindow != null) {
            clarityPopWindow.dismiss();
        }
        // bottomProgressBar is removed from layout (GONE) unless screen is 2 (SCREEN_TINY).
        if (screen != 2) {
            bottomProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgress(int state, long position, long duration) {
        super.onProgress(state, position, duration);
        // Same whole-second countdown as in the other player: a 15000 ms duration at 4200 ms gives
        // 10800 / 1000 = 10, written only when it differs from lastSecond.
        int second = (int) ((getDuration() - position) / 1000);

        if (lastSecond != second) {
            lastSecond = second;
            countdownText.setText(lastSecond + "");
        }
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        // Undoes the superclass's playing-show change so the bars stay hidden.
        bottomContainer.setVisibility(GONE);
        topContainer.setVisibility(GONE);
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        backgroundView.setBackgroundColor(App.getAppContext().getResources().getColor(R.color.transparent));
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        backgroundView.setBackgroundColor(App.getAppContext().getResources().getColor(R.color.color_47000000));
        if (listener != null) {
            // This calls isPlaying() from onStatePause(), where the background is changed to color_47000000.
            listener.isPlaying();
        }
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        // The countdown is reset to the full length before startVideo() begins the next
        // play-through, e.g. 15999 ms shows 15.
        int second = (int) (getDuration() / 1000);
        countdownText.setText(second + "");
        backgroundView.setBackgroundColor(App.getAppContext().getResources().getColor(R.color.transparent));
        startVideo();

    }

    /**
     * onPrimaryClick comes from tv_security_measures, and isPlaying is called only from
     * onStatePause.
     */
    public interface TikTokListener {
        void onPrimaryClick();
        void isPlaying();
    }
}
