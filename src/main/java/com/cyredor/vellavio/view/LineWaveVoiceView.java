package com.cyredor.vellavio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;

/**
 * The recording level meter: 13 rounded bars on each side of the centre, mirrored. Each new
 * level enters at the centre and the older ones move outwards. Callers feed levels on different
 * scales (0 to 1, or raw volumes), so a level is taken relative to the loudest one heard lately;
 * at rest the bars show a small fixed outline.
 */
public class LineWaveVoiceView extends View {
    private static final int BARS = 13;
    /** Bar heights at rest, in bar widths, from the centre outwards. */
    private static final float[] REST = {2, 3, 4, 3, 2, 2, 2, 2, 2, 3, 4, 3, 2};
    private static final float MIN_HEIGHT = 2f;
    private static final float MAX_HEIGHT = 12f;
    /** How fast the remembered peak sinks back, per level received. */
    private static final float PEAK_DECAY = 0.98f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float lineWidth;
    private final float[] heights = new float[BARS];
    private float peak = 1f;

    public LineWaveVoiceView(Context context) {
        this(context, null);
    }

    public LineWaveVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineWaveVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lineWidth = 3 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#2882F0"));
        reset();
    }

    public void setLineColor(int color) {
        paint.setColor(color);
        postInvalidate();
    }

    /** A new level, on any scale from 0 up. */
    public synchronized void setVolume(float volume) {
        float level = Math.max(0f, volume);
        peak = Math.max(1f, Math.max(peak * PEAK_DECAY, level));
        float height = MIN_HEIGHT + (MAX_HEIGHT - MIN_HEIGHT) * level / peak;
        System.arraycopy(heights, 0, heights, 1, BARS - 1);
        heights[0] = height;
        postInvalidate();
    }

    public void updateAmplitude(float amplitude) {
        setVolume(amplitude);
    }

    /** Back to the rest outline, forgetting the loudness heard so far. */
    public synchronized void reset() {
        System.arraycopy(REST, 0, heights, 0, BARS);
        peak = 1f;
        postInvalidate();
    }

    /** Recording ended. */
    public void stopRecord() {
        reset();
    }

    /** The screen goes away; nothing keeps running, so this only resets. */
    public void release() {
        reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] snapshot;
        synchronized (this) {
            snapshot = Arrays.copyOf(heights, BARS);
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float unit = Math.min(lineWidth, getHeight() / MAX_HEIGHT);
        float radius = lineWidth / 2f;
        for (int i = 0; i < BARS; i++) {
            // Bar i spans 2i + 0.5 to 2i + 1.5 line widths from the centre on each side, so bars
            // and gaps are one line width each.
            float half = snapshot[i] * unit / 2f;
            float near = (2 * i + 0.5f) * lineWidth;
            float far = near + lineWidth;
            rect.set(centerX + near, centerY - half, centerX + far, centerY + half);
            canvas.drawRoundRect(rect, radius, radius, paint);
            rect.set(centerX - far, centerY - half, centerX - near, centerY + half);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
