package com.cyredor.vellavio.view.Wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Voice wave shown while recording: a few sine lines that travel sideways and swell with the
 * reported volume. startAnim/stopAnim run and stop it; pauseRender/resumeRender only hold the
 * drawing while the page is in the background.
 */
public class WaveLineView extends View {
    private static final int LINE_COUNT = 3;
    private static final float MAX_VOLUME = 100f;
    /**
     * Share of the half height the lines keep when it is quiet, so a running wave never looks dead.
     */
    private static final float IDLE_AMPLITUDE = 0.08f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float density;

    private int lineColor = 0xFF3BA5FF;
    /**
     * Travel speed of the waves, in dp per second.
     */
    private float moveSpeed = 100f;
    private float targetAmplitude;
    private float amplitude;
    private float offset;
    private long lastFrameTime;
    private boolean running;
    private boolean paused;

    public WaveLineView(Context context) {
        this(context, null);
    }

    public WaveLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.5f * density);
    }

    public void setLineColor(int color) {
        lineColor = color;
        invalidate();
    }

    public void setMoveSpeed(float moveSpeed) {
        this.moveSpeed = moveSpeed;
    }

    /**
     * Volume from 0 (quiet) to 100 (loud); larger values are treated as 100.
     */
    public void setVolume(int volume) {
        float level = Math.max(0f, Math.min(volume, MAX_VOLUME)) / MAX_VOLUME;
        targetAmplitude = IDLE_AMPLITUDE + (1f - IDLE_AMPLITUDE) * level;
    }

    public void startAnim() {
        if (running) {
            return;
        }
        running = true;
        targetAmplitude = IDLE_AMPLITUDE;
        lastFrameTime = SystemClock.uptimeMillis();
        postInvalidateOnAnimation();
    }

    /**
     * Stops the movement and flattens the lines.
     */
    public void stopAnim() {
        running = false;
        targetAmplitude = 0;
        amplitude = 0;
        invalidate();
    }

    public void pauseRender() {
        paused = true;
    }

    public void resumeRender() {
        if (!paused) {
            return;
        }
        paused = false;
        lastFrameTime = SystemClock.uptimeMillis();
        if (running) {
            postInvalidateOnAnimation();
        }
    }

    /**
     * Stops for good; the view can still be started again with startAnim.
     */
    public void release() {
        stopAnim();
        paused = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        float seconds = Math.min(now - lastFrameTime, 100) / 1000f;
        lastFrameTime = now;
        if (running && !paused) {
            offset += moveSpeed * density * seconds;
            // ease towards the volume so the lines do not jump
            amplitude += (targetAmplitude - amplitude) * Math.min(1f, seconds * 8f);
        }

        float centerY = height / 2f;
        float wavelength = width / 1.5f;
        for (int line = 0; line < LINE_COUNT; line++) {
            float scale = 1f - line * 0.3f;
            float lineAmplitude = amplitude * scale * (centerY - paint.getStrokeWidth());
            float phase = (offset * (1f + line * 0.25f)) / wavelength * (float) (2 * Math.PI);
            paint.setColor(lineColor);
            paint.setAlpha((int) (255 * (1f - line * 0.3f)));
            path.reset();
            for (int x = 0; x <= width; x += 4) {
                // the wave fades out towards both ends
                double fade = Math.sin(Math.PI * x / width);
                float y = (float) (centerY + lineAmplitude * fade
                        * Math.sin(2 * Math.PI * x / wavelength - phase));
                if (x == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, paint);
        }

        if (running && !paused) {
            postInvalidateOnAnimation();
        }
    }
}
