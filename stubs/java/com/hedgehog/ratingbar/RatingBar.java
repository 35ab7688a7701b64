// Stand-in for RatingBar (com.hedgehog.ratingbar): not served by any registry; a row of five stars drawn with Canvas, filled in half-star steps.
package com.hedgehog.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Five stars side by side, each as tall as the view; the given star value fills them from the
 * start side (the right in RTL layout), rounded to half stars.
 */
public class RatingBar extends View {
    private static final int STAR_COUNT = 5;

    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private final float defaultStarSize;
    private final float starPadding;
    private float star;

    public RatingBar(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library, attrs are never read: star count, star images, sizes and clickability
     * set in XML have no effect. This stub always draws five stars in fixed gray and amber, and
     * has no touch rating or change listener.
     */
    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        defaultStarSize = 16 * density;
        starPadding = 2 * density;
        emptyPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
        fillPaint.setColor(Color.rgb(0xFF, 0xB4, 0x00));
    }

    /** Number of filled stars, 0 to 5, shown to the nearest half star. */
    public void setStar(float star) {
        float clamped = Math.max(0f, Math.min(star, STAR_COUNT));
        this.star = Math.round(clamped * 2f) / 2f;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(Math.round(defaultStarSize) + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        float size = height - getPaddingTop() - getPaddingBottom();
        int width = Math.round(STAR_COUNT * size + (STAR_COUNT - 1) * starPadding)
                + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getHeight() - getPaddingTop() - getPaddingBottom(),
                (getWidth() - getPaddingLeft() - getPaddingRight()
                        - (STAR_COUNT - 1) * starPadding) / STAR_COUNT);
        if (size <= 0) {
            return;
        }
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float offset = i * (size + starPadding);
            float left = rtl ? getWidth() - getPaddingRight() - offset - size : getPaddingLeft() + offset;
            buildStar(left, top, size);
            canvas.drawPath(starPath, emptyPaint);
            float fill = Math.max(0f, Math.min(1f, star - i));
            if (fill > 0f) {
                canvas.save();
                if (rtl) {
                    canvas.clipRect(left + size * (1f - fill), top, left + size, top + size);
                } else {
                    canvas.clipRect(left, top, left + size * fill, top + size);
                }
                canvas.drawPath(starPath, fillPaint);
                canvas.restore();
            }
        }
    }

    /** A five-pointed star inscribed in the square at (left, top). */
    private void buildStar(float left, float top, float size) {
        starPath.reset();
        float cx = left + size / 2f;
        float cy = top + size / 2f;
        float outer = size / 2f;
        float inner = outer * 0.4f;
        for (int point = 0; point < 10; point++) {
            double angle = Math.PI / 5 * point - Math.PI / 2;
            float radius = point % 2 == 0 ? outer : inner;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle)) + outer * 0.05f;
            if (point == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }
}
