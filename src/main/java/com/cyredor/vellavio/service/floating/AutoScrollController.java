/*
 * Scrolls TextViews whose text overflows up and down without end using a ValueAnimator, and pauses
 * that scrolling while the user touches them. startAutoScroll measures the full text height and
 * replaces any earlier animator for the view. It also wires a GestureDetector that sets the view's
 * paused flag on touch down and reports taps to an OnTextClickListener. The animators map, the
 * paused flags and the shared Handler tie these steps together: the animator keeps running while
 * paused, applyScroll skips moving the view, and a delayed Handler callback clears the flag three
 * seconds after the finger lifts.
 */
package com.cyredor.vellavio.service.floating;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;

public class AutoScrollController {
    private FrameLayout container;
    /**
     * Holds at most one animator per TextView, because startAutoScroll stops and removes the old
     * one first; resume only clears the pause flag for views still present here.
     */
    public final HashMap<TextView, ValueAnimator> animators = new HashMap<>();
    public final HashMap<TextView, Boolean> pausedFlags = new HashMap<>();
    public final Handler handler = new Handler();
    private final Context context;

    public AutoScrollController(Context context, FrameLayout container) {
        this.context = context;
        this.container = container;
    }

    /**
     * The animator is not stopped during a pause; only the scrollTo is skipped, so when the flag
     * clears the text jumps to wherever the animation has reached.
     */
    private void applyScroll(TextView textView, ValueAnimator animation) {
        if (!pausedFlags.containsKey(textView) || !Boolean.TRUE.equals(pausedFlags.get(textView))) {
            textView.scrollTo(0, (Integer) animation.getAnimatedValue());
        }
    }

    private void resumeScroll(TextView textView) {
        if (animators.containsKey(textView)) {
            pausedFlags.put(textView, false);
        }
    }

    private boolean onTouchScroll(GestureDetector gestureDetector, TextView textView, View v, MotionEvent event) {
        boolean isEventHandled = gestureDetector.onTouchEvent(event);
        // A gesture the detector consumes (a tap without drag) returns true, and onSingleTapUp
        // schedules its resume; anything else, such as a drag, schedules the resume here.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // 3 秒后继续滚动
            if (!isEventHandled) {
                handler.postDelayed(() -> resumeScroll(textView), 3000);
            } else return true;
        }
        return isEventHandled;
    }

    public void startAutoScroll(final TextView textView, OnTextClickListener listener) {
        if (textView == null) return;
        // Measuring at the current width with an unspecified height yields the full laid-out text
        // height, while getHeight stays the height of the visible box.
        textView.measure(View.MeasureSpec.makeMeasureSpec(textView.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int textHeight = textView.getMeasuredHeight();
        int visibleHeight = textView.getHeight();
        // Text that already fits gets no animator and no touch listener.
        if (textHeight <= visibleHeight) return;

        stopAutoScroll(textView);

        // Example: 600 px of text in a 200 px box animates offsets 0 to 400 over 600 × 50 = 30000
        // ms, then reverses, forever.
        ValueAnimator animator = ValueAnimator.ofInt(0, textHeight - visibleHeight);
        animator.setDuration(textHeight * 50L);
        animator.addUpdateListener(animation -> applyScroll(textView, animation));
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(p -> clampProgress(p));

        final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            private float startY;
            private boolean isDragging = false;

            private void resetTextState(TextView textView) {
                if (animators.containsKey(textView)) {
                    pausedFlags.put(textView, false);
                }
            }

            @Override
            public boolean onDown(MotionEvent e) {
                startY = e.getY();
                isDragging = false;
                // Any touch pauses the scroll at once and resets drag tracking for the new
                // gesture.
                pausedFlags.put(textView, true);
                handler.removeCallbacksAndMessages(textView);
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                float delta = Math.abs(e2.getY() - startY);
                // More than 3 px of vertical travel from the down point marks the gesture as a
                // drag, which turns the later tap-up into a non-click.
                if (delta > 3) isDragging = true;
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (!isDragging) {
                    if (container != null && listener != null) {
                        listener.onTextClick(textView.getText().toString());
                        // The listener receives the whole text, and scrolling resumes three
                        // seconds after the tap.
                        handler.postDelayed(() -> resetTextState(textView), 3000);
                    }
                    return true;
                }
                return false;
            }
        });

        textView.setOnTouchListener((v, event) -> onTouchScroll(gestureDetector, textView, v, event));

        animator.start();
        animators.put(textView, animator);
    }

    public void stopAutoScroll(TextView textView) {
        if (animators.containsKey(textView)) {
            ValueAnimator animator = animators.get(textView);
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
            animators.remove(textView);
        }
    }

    public interface OnTextClickListener {
        void onTextClick(String text);
    }

    // 首尾各 10% 的进度停留不动，中间部分线性滚动
    private static float clampProgress(float p) {
        // Progress below 0.1 holds at the top and above 0.9 holds at the bottom, so each end of
        // the pass pauses briefly; in between the progress is rescaled linearly, e.g. p = 0.5
        // gives (0.5 − 0.1) / 0.8 = 0.5 and p = 0.3 gives 0.25.
        return (p < 0.1f) ? 0f : (p > 0.9f) ? 1f : (p - 0.1f) / 0.8f;
    }

}
