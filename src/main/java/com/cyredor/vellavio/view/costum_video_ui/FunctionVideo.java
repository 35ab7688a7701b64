/*
 * Video player view built on JiaoZi's JzvdStd, with its own layout, a round-cornered control
 * strip, a remaining-seconds countdown and three extra text buttons. init finds the views and
 * registers this view as their click listener. onClick passes the text buttons to an optional
 * FunctionVideoListener and turns a tap on the iv_play icon into a click on the library start
 * button. The superclass's state and UI callbacks drive the rest: playing and pausing swap the
 * play icon, the strip's fill color and the tint of iv_video_bg, and every changeUiTo override
 * hides the tagged views in the top layout afterwards.
 */
package com.cyredor.vellavio.view.costum_video_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.dialog.VideoWifiDialog;
import com.cyredor.vellavio.view.BackgroundDrawableBuilder;

import com.cyredor.vellavio.language.LocaleUtils;

public class FunctionVideo extends JzvdStd {
    /**
     * Icon inside the custom control strip; it shows ic_pause while playing or after completion
     * and ic_start while paused.
     */
    private ImageView playIcon;
    private View startButton;
    private LinearLayout controlsLayout;

    /**
     * Parent whose direct children tagged "hide" are made invisible after each UI state change.
     */
    private RelativeLayout hideContainer;
    private TextView countdownText;
    /**
     * Last remaining-seconds value written to countdownText. It starts at 0 and lets onProgress
     * skip setText while the whole-second value stays the same.
     */
    private int lastSecond;
    /**
     * One builder is reused for every color change of controlsLayout, and each use sets the fill
     * and the radius again before apply.
     */
    private BackgroundDrawableBuilder gradientHelper;
    private View backgroundView;
        /**
         * Optional receiver for the three text buttons; it stays null until setVideoChangeListener
         * is called, and onClick checks for null before each call.
         */
        private FunctionVideoListener videoChangeListener;

        public FunctionVideo(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public FunctionVideo(Context context) {

            super(context);
        }

        @Override
        public void init(Context context) {
            super.init(context);

            // Jzvd.SAVE_PROGRESS and Jzvd.WIFI_TIP_DIALOG_SHOWED are static, so setting them here affects every Jzvd player,
            // including other subclasses.
            Jzvd.SAVE_PROGRESS = false;

            Jzvd.WIFI_TIP_DIALOG_SHOWED = true;
            controlsLayout = findViewById(R.id.custom_bottom_layout);
            hideContainer=findViewById(R.id.fl_top_layout);
            playIcon = findViewById(R.id.iv_play);
            countdownText = findViewById(R.id.tv_timer);
            // Because this view is the listener, these clicks go through the onClick override
            // below, after super.onClick.
            playIcon.setOnClickListener(this);
            controlsLayout.setOnClickListener(this);
            findViewById(R.id.tv_security_measures).setOnClickListener(this);
            findViewById(R.id.tv_pronouncing_vocalization).setOnClickListener(this);
            findViewById(R.id.tv_like_dislike).setOnClickListener(this);

            gradientHelper = new BackgroundDrawableBuilder();
            // Starting look of the control strip: a color_78000000 fill with radius 65, the same
            // as the paused look.
            gradientHelper
                    .setFillColor(App.getAppContext().getResources().getColor(R.color.color_78000000))
                    .setRadius(65)
                    .apply(controlsLayout);
            // The start button id is JiaoZi's "start" (merged into the app R), and onClick compares against that
            // same id, so both have to stay in step.
            startButton = findViewById(R.id.start);
            backgroundView = findViewById(R.id.iv_video_bg);


            setVideoImageDisplayType(0);
            // posterImageView is a superclass field; FIT_CENTER keeps the whole frame visible, letterboxed if
            // needed.
            posterImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        }
        @Override
        public int getLayoutId() {
            return R.layout.function_video_layout;
        }

        @Override
        public void onStatePlaying() {
            super.onStatePlaying();
            playIcon.setImageResource(R.drawable.ic_pause);
            // Playing uses the color_87000000 fill and a transparent background; onStatePause() and changeUiToComplete()
            // switch back to color_78000000 (changeUiToComplete() after a delay).
            gradientHelper
                    .setFillColor(App.getAppContext().getResources().getColor(R.color.color_87000000))
                    .setRadius(65)
                    .apply(controlsLayout);
            backgroundView.setBackgroundColor(App.getAppContext().getResources().getColor(R.color.transparent));

        }

        /**
         * Walks only the direct children of hideContainer, not deeper descendants. A child whose
         * tag equals "hide" and is VISIBLE becomes INVISIBLE, so it keeps its space in the layout.
         * Children that are GONE or already INVISIBLE are left as they are, and untagged children
         * are skipped.
         */
        private void hideTaggedViews() {
            for (int i = 0; i < hideContainer.getChildCount(); i++) {
                View child = hideContainer.getChildAt(i);
                if (child != null && child.getTag() != null && ((String) child.getTag()).equals("hide")) {
                    if (child.getVisibility() == VISIBLE) {
                        child.setVisibility(INVISIBLE);
                    }
                }
            }
        }

        @Override
        public void onInfo(int w, int h) {
            super.onInfo(w, h);
        }

        @Override
        public void onError(int w, int h) {
            super.onError(w, h);
        }

        @Override
        public void setScreen(int screen) {
            super.setScreen(screen);
        }

    @Override
    public void onStateError() {
        super.onStateError();
    }

    @Override
    public void onClickUiToggle() {
        super.onClickUiToggle();
        Log.i("JZVD", "click blank");
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        playIcon.setImageResource(R.drawable.ic_start);
        gradientHelper
                .setFillColor(App.getAppContext().getResources().getColor(R.color.color_78000000))
                .setRadius(65)
                .apply(controlsLayout);
        backgroundView.setBackgroundColor(App.getAppContext().getResources().getColor(R.color.color_47000000));
    }

        @Override
        public void onStateAutoComplete() {
            super.onStateAutoComplete();
        }

        /**
         * Replaces the library's Wi-Fi prompt with VideoWifiDialog. tv_enter dismisses the dialog
         * and starts playback; tv_cancel dismisses it and releases all videos.
         */
        @Override
        public void showWifiDialog() {
                VideoWifiDialog noticeDialog = new VideoWifiDialog(getContext());
                noticeDialog.showDialog();

                noticeDialog.findViewById(R.id.tv_enter).setOnClickListener(v -> {
                    noticeDialog.dismiss();
                    startVideo(); // 开始播放视频;
                    Jzvd.WIFI_TIP_DIALOG_SHOWED = true;
                });
                noticeDialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                    noticeDialog.dismiss();
                    releaseAllVideos();
                });
              // The content row's direction follows LocaleUtils.isRtl(), and both branches set it
              // explicitly, so the dialog never keeps a direction from earlier.
              LinearLayout ln= noticeDialog.findViewById(R.id.ln_content);
                if (LocaleUtils.isRtl()) {
                // 设置 ln为RTL布局
                ln.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                // 设置为LTR布局
                ln.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }

        @Override
        public void startVideo() {
            super.startVideo();
            Log.i("JZVD", "startVideo");
        }

        @Override
        public void changeUiToError() {
            super.changeUiToError();
            hideTaggedViews();
        }

    public void setVideoChangeListener(FunctionVideoListener listener) {
        this.videoChangeListener = listener;
    }


    @Override
    public void onClick(View v) {
        // super.onClick runs first, so the library still handles its own ids such as start and
        // fullscreen; the branches below only add logging or pass clicks on.
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.fullscreen) {
            Log.i("JZVD", "onClick: fullscreen button");
        } else if (i == R.id.start) {
            Log.i("JZVD", "onClick: start button");
        } else if (i == R.id.iv_play) {
            // Passes the tap to the library start button, so play and pause go through the same
            // super.onClick handling as a direct tap on it. That click also comes back into this
            // method and is logged as the start button.
            startButton.performClick();
        } else if (i == R.id.tv_security_measures) {
            if (videoChangeListener != null) {
                videoChangeListener.onButtonOneClick();
            }

        } else if (i == R.id.tv_pronouncing_vocalization) {
            if (videoChangeListener != null) {
                videoChangeListener.onButtonTwoClick();
            }
        } else if (i == R.id.tv_like_dislike) {
            if (videoChangeListener != null) {
                videoChangeListener.onButtonThreeClick();
            }
        }
    }

    @Override
    public void onProgress(int state, long position, long duration) {
        super.onProgress(state, position, duration);
        // Remaining time in whole seconds, truncated: a duration of 10500 ms at position 2300 ms
        // gives 8200 / 1000 = 8. It reads getDuration() rather than the duration argument.
        int second = (int) ((getDuration() - position) / 1000);

        if (lastSecond != second) {
            lastSecond = second;
            countdownText.setText(lastSecond + "");
        }
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        playIcon.setImageResource(R.drawable.ic_pause);
        gradientHelper.
                setFillColor(App.getAppContext().getResources().getColor(R.color.color_87000000))
                .setRadius(65)
                .apply(controlsLayout);
        // On completion the countdown shows the full length, e.g. 10500 ms gives 10; lastSecond is
        // left unchanged.
        int second = (int) (getDuration() / 1000);
        countdownText.setText(second + "");
        backgroundView.setBackgroundColor(App.getAppContext().getResources().getColor(R.color.transparent));

    }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            super.onStopTrackingTouch(seekBar);
            Log.i("JZVD", "Seek position ");
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The superclass result is ignored and false is always returned, so the touch is
            // reported as not consumed. mChangePosition and mChangeVolume are superclass flags;
            // they are read here only on ACTION_UP over surface_container, to log which gesture
            // ended.
            super.onTouch(v, event);
            int id = v.getId();
            if (id == R.id.surface_container) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (mChangePosition) {
                            Log.i("JZVD", "Touch screen seek position");
                        }
                        if (mChangeVolume) {
                            Log.i("JZVD", "Touch screen change volume");
                        }
                        break;
                }
            }
            return false;
        }

    @Override
    public void changeUiToComplete() {
        super.changeUiToComplete();
        hideTaggedViews();

        // Completion first applies the darker color_87000000 fill, and the task posted below then
        // switches it back to color_78000000.
        gradientHelper.setFillColor(App.getAppContext().getResources().getColor(R.color.color_87000000)).setRadius(65).apply(controlsLayout);

        // 延迟 3 秒后恢复颜色
        postDelayed(new Runnable() {
            @Override
            public void run() {
                gradientHelper.setFillColor(App.getAppContext().getResources().getColor(R.color.color_78000000)).setRadius(65).apply(controlsLayout);
            }
        }, 3000);
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        hideTaggedViews();
    }

    @Override
    public void changeUiToPreparing() {
        super.changeUiToPreparing();
        hideTaggedViews();
    }

    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
        hideTaggedViews();
    }

    @Override
    public void changeUiToPauseClear() {
        super.changeUiToPauseClear();
        hideTaggedViews();
    }

    @Override
    public void changeUiToPauseShow() {
        super.changeUiToPauseShow();
      hideTaggedViews();
    }

    @Override
    public void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
        hideTaggedViews();
    }

        /**
         * Callbacks for the three text buttons: tv_security_measures calls onButtonOneClick,
         * tv_pronouncing_vocalization calls onButtonTwoClick and tv_like_dislike calls
         * onButtonThreeClick.
         */
        public interface FunctionVideoListener {
            void onButtonOneClick();

            void onButtonTwoClick();

            void onButtonThreeClick();

        }
    }
