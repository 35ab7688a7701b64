package com.cyredor.vellavio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of rounded bars standing for an audio clip. The share of bars given by the playback
 * progress is drawn in the played colour, the rest in grey; while playing the bars also move
 * gently. start / pause / stop follow the player's state, setProgress its position (0 to 1).
 */
public class MediaPlayerWaveView extends View {
    private static final int PLAYED_COLOR = Color.parseColor("#2882F0");
    private static final int IDLE_COLOR = Color.parseColor("#C8C8C8");
    /** One animation step every 50 ms is enough for the gentle movement. */
    private static final long FRAME_MS = 50L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private final float barWidth;
    private final float barGap;
    private volatile float progress;
    private boolean playing;
    private long playStart;
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (playing) {
                invalidate();
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public MediaPlayerWaveView(Context context) {
        this(context, null);
    }

    public MediaPlayerWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaPlayerWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        barWidth = 2 * density;
        barGap = 2 * density;
        paint.setStyle(Paint.Style.FILL);
    }

    /** Playback started or resumed: the bars begin to move. */
    public void start() {
        post(() -> {
            if (!playing) {
                playing = true;
                playStart = SystemClock.uptimeMillis();
                removeCallbacks(frame);
                post(frame);
            }
        });
    }

    /** Playback paused: the bars stand still, the progress stays. */
    public void pause() {
        post(() -> {
            playing = false;
            removeCallbacks(frame);
            invalidate();
        });
    }

    /** Playback ended: the bars stand still and the progress goes back to 0. */
    public void stop() {
        post(() -> {
            playing = false;
            removeCallbacks(frame);
            progress = 0;
            invalidate();
        });
    }

    /** Share of the clip played, 0 to 1; may be called from any thread. */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        playing = false;
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        int count = (int) ((width + barGap) / (barWidth + barGap));
        if (count <= 0 || height <= 0) {
            return;
        }
        float centerY = getPaddingTop() + height / 2f;
        int played = Math.round(progress * count);
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        float phase = playing ? (SystemClock.uptimeMillis() - playStart) / 150f : 0f;
        for (int i = 0; i < count; i++) {
            // A fixed outline so the row looks like a waveform; while playing each bar swings
            // around it with its own phase.
            float shape = 0.3f + 0.7f * Math.abs((float) (Math.sin(i * 0.7) * Math.cos(i * 0.23)));
            float swing = playing ? 0.75f + 0.25f * (float) Math.sin(phase + i * 0.5) : 1f;
            float barHeight = Math.max(barWidth, height * shape * swing);
            int index = rtl ? count - 1 - i : i;
            float x = left + index * (barWidth + barGap);
            bar.set(x, centerY - barHeight / 2f, x + barWidth, centerY + barHeight / 2f);
            paint.setColor(i < played ? PLAYED_COLOR : IDLE_COLOR);
            canvas.drawRoundRect(bar, barWidth / 2f, barWidth / 2f, paint);
        }
    }
}
