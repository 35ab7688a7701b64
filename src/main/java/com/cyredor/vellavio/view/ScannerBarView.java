/*
 * Runs an endlessly repeating linear animation from 0 to 1 whose value, kept in fraction, sets the
 * bar's vertical position, and redraws on each update. onDraw paints a fading trail above the bar
 * and then the bar itself, but only while the animator runs. Before startScan or after stopScan
 * the view is therefore blank. Detaching from the window stops the scan.
 */
package com.cyredor.vellavio.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A scanning bar that sweeps from top to bottom over its area, again and again, between startScan
 * and stopScan. It shows that a picture is being read.
 */
public class ScannerBarView extends View {
    private static final int BAR_COLOR = Color.parseColor("#30B6E6");
    private static final long SWEEP_MS = 1800;
    /** Height of the glow trailing the bar, in dp. */
    private static final float TRAIL_DP = 48;
    private static final float BAR_DP = 2;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float trailHeight;
    private final float barHeight;
    private ValueAnimator animator;
    /** 0 at the top, 1 at the bottom. */
    private float fraction;

    public ScannerBarView(Context context) {
        this(context, null);
    }

    public ScannerBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScannerBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        trailHeight = TRAIL_DP * density;
        barHeight = BAR_DP * density;
        barPaint.setColor(BAR_COLOR);
    }

    public void startScan() {
        // A second call while scanning is ignored, so repeated calls do not stack animators.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(SWEEP_MS);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(animation -> {
            fraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopScan() {
        if (animator != null) {
            animator.cancel();
            // Dropping the animator makes isScanning false, which blanks the view on the next
            // draw.
            animator = null;
        }
        fraction = 0f;
        invalidate();
    }

    private boolean isScanning() {
        return animator != null && animator.isRunning();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isScanning()) {
            return;
        }
        // Example: height 600 px at fraction 0.5 gives y 300; with density 2 the trail is 96 px,
        // spanning 204 to 300. At fraction 0 trailTop equals y and no trail is drawn.
        float y = fraction * getHeight();
        float trailTop = Math.max(0, y - trailHeight);
        if (y > trailTop) {
            trailPaint.setShader(new LinearGradient(0, trailTop, 0, y,
                    Color.TRANSPARENT, (BAR_COLOR & 0x00FFFFFF) | 0x66000000, Shader.TileMode.CLAMP));
            canvas.drawRect(0, trailTop, getWidth(), y, trailPaint);
        }
        // Near the bottom the bar is cut at the view's height.
        canvas.drawRect(0, y, getWidth(), Math.min(getHeight(), y + barHeight), barPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScan();
        super.onDetachedFromWindow();
    }
}
