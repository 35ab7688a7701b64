// Stand-in for StripeProgressBar (com.heiko.stripeprogressbar): not served by any registry; a rounded progress bar whose filled part has diagonal stripes, drawn with Canvas.
package com.heiko.stripeprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class StripeProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint stripePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Path clipPath = new Path();
    private final float stripeWidth;
    private final float defaultHeight;
    private int max = 100;
    private int progress;

    public StripeProgressBar(Context context) {
        this(context, null);
    }

    public StripeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        stripeWidth = 6 * density;
        defaultHeight = 8 * density;
        trackPaint.setColor(Color.rgb(0xE8, 0xE8, 0xE8));
        fillPaint.setColor(Color.rgb(0x3D, 0x9C, 0xF5));
        stripePaint.setColor(0x40FFFFFF);
        stripePaint.setStrokeWidth(stripeWidth);
    }

    /** The value of a full bar; values below 1 count as 1. */
    public synchronized void setMax(int max) {
        this.max = Math.max(1, max);
        if (progress > this.max) {
            progress = this.max;
        }
        invalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    /** Clamped to 0..max. */
    public synchronized void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(Math.round(defaultHeight) + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        if (right <= left || bottom <= top) {
            return;
        }
        float radius = (bottom - top) / 2f;
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);

        float fraction;
        synchronized (this) {
            fraction = (float) progress / max;
        }
        if (fraction <= 0f) {
            return;
        }
        float fillWidth = (right - left) * fraction;
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        if (rtl) {
            rect.set(right - fillWidth, top, right, bottom);
        } else {
            rect.set(left, top, left + fillWidth, bottom);
        }
        canvas.save();
        clipPath.reset();
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        canvas.drawRect(rect, fillPaint);
        float height = bottom - top;
        for (float x = rect.left - height; x < rect.right; x += stripeWidth * 2) {
            canvas.drawLine(x, bottom, x + height, top, stripePaint);
        }
        canvas.restore();
    }
}
