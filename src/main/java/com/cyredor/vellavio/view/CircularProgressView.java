package com.cyredor.vellavio.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * A ring progress indicator for percentages 0 to 100: a pale full ring with the progress drawn
 * over it clockwise from twelve o'clock. Progress can be set at once or animated from the value
 * shown now to the new one.
 */
public class CircularProgressView extends View {
    private static final int MAX = 100;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /** Progress being drawn, fractional while an animation runs. */
    private float shown;
    private ValueAnimator animator;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(Color.parseColor("#E6E6E6"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#2882F0"));
    }

    /** Shows the progress at once, cancelling any running animation. */
    public void setProgress(int progress) {
        setProgress(progress, 0L);
    }

    /**
     * Moves to progress over duration ms; 0 or less shows it at once. Safe to call off the main
     * thread: the change is then posted to it.
     */
    public void setProgress(int progress, long duration) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(() -> setProgress(progress, duration));
            return;
        }
        float target = Math.max(0, Math.min(MAX, progress));
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (duration <= 0) {
            shown = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(shown, target);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            shown = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void setProgressAnimated(int progress, long duration) {
        setProgress(progress, duration);
    }

    public void animateProgress(int progress, long duration) {
        setProgress(progress, duration);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        if (size <= 0) {
            return;
        }
        float stroke = Math.max(2 * getResources().getDisplayMetrics().density, size / 12f);
        trackPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float radius = (size - stroke) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawOval(oval, trackPaint);
        if (shown > 0) {
            canvas.drawArc(oval, -90, 360f * shown / MAX, false, progressPaint);
        }
    }
}
