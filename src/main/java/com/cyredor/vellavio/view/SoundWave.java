package com.cyredor.vellavio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ripples spreading from the centre, as behind a recording button: while started, a new circle
 * appears every "speed" ms, grows over "duration" ms from the initial radius to the edge of the
 * view and fades out as it grows.
 */
public class SoundWave extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Start times (uptime ms) of the circles on screen. */
    private final List<Long> circles = new ArrayList<>();
    private float initialRadius;
    private long duration = 2000L;
    private int speed = 500;
    private Interpolator interpolator = new LinearInterpolator();
    private boolean running;

    private final Runnable createCircle = new Runnable() {
        @Override
        public void run() {
            if (running) {
                circles.add(SystemClock.uptimeMillis());
                invalidate();
                postDelayed(this, speed);
            }
        }
    };

    public SoundWave(Context context) {
        this(context, null);
    }

    public SoundWave(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoundWave(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.parseColor("#2882F0"));
        paint.setStyle(Paint.Style.FILL);
    }

    public void setInitialRadius(float radius) {
        initialRadius = radius;
    }

    /** Life of one circle in ms. */
    public void setDuration(long duration) {
        this.duration = Math.max(1L, duration);
    }

    /** Time between two circles in ms. */
    public void setSpeed(int speed) {
        this.speed = Math.max(1, speed);
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
        if (style != Paint.Style.FILL) {
            paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        }
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    /** How a circle's radius grows over its life; null means evenly. */
    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator != null ? interpolator : new LinearInterpolator();
    }

    public void start() {
        if (!running) {
            running = true;
            removeCallbacks(createCircle);
            post(createCircle);
        }
    }

    /** Stops making circles and clears the ones shown. */
    public void stop() {
        running = false;
        removeCallbacks(createCircle);
        circles.clear();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        int baseAlpha = Color.alpha(paint.getColor());
        Iterator<Long> iterator = circles.iterator();
        while (iterator.hasNext()) {
            float fraction = (now - iterator.next()) / (float) duration;
            if (fraction >= 1f) {
                iterator.remove();
                continue;
            }
            float radius = initialRadius + (maxRadius - initialRadius) * interpolator.getInterpolation(fraction);
            int color = paint.getColor();
            paint.setAlpha((int) (baseAlpha * (1f - fraction)));
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setColor(color);
        }
        if (!circles.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }
}
