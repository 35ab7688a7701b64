/*
 * Draws eight rounded vertical bars centred on the view's horizontal midline, each with a height
 * taken from |sin(angle + phase)|. Sizes are computed on the first draw from the view's width and
 * height. The bar angles are picked once, each 36 degrees above or below the previous one at
 * random. Detaching from the window cancels a running animator.
 */
package com.cyredor.vellavio.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.cyredor.vellavio.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AudioPlayView extends View {

    private Random random;

    @ColorInt
    private int barColor;
    private Paint barPaint;
    private Paint fillPaint;
    private Paint strokePaint;
    private float sideMargin;
    private float barSpacing;
    private float barWidth;
    private float barHeight;
    private float maxBarHeight;


    private ValueAnimator animator;


    public AudioPlayView(Context context) {
        this(context, null);
    }

    public AudioPlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initPaints();
    }

    private void initPaints() {
        barColor = ContextCompat.getColor(getContext(), R.color.battle_dis_2);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(barColor);
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);


        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setColor(barColor);
        barPaint.setStyle(Paint.Style.FILL_AND_STROKE);


        random = new Random();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
    }

    private float centerX;
    private float centerY;
    private double baseAngle;
    private double angle;
    private float phase;
    private List<Bar> bars;
    private float halfMargin;

    public void cancelAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A centerX of zero marks the geometry as not yet computed, so a draw at width zero
        // retries later, while a later size change keeps the old values.
        if (centerX == 0) {
            centerX = getWidth() / 2.0f;
            centerY = getHeight() / 2.0f;

            // Example: for a 600 by 200 view, sideMargin is 100, halfMargin 50, barSpacing (600 -
            // 200) / 8 = 50, barWidth about 16.7 and maxBarHeight 100.
            sideMargin = getWidth() / 6.0f;
            halfMargin = sideMargin / 2;
            barSpacing = (getWidth() - sideMargin * 2) / 8.0f;
            barWidth = barSpacing / 3.0f;
            maxBarHeight = getHeight() - halfMargin * 2;
            strokePaint.setStrokeWidth(barWidth);
        }

        // The bars are built only once. baseAngle starts at 72, and nextInt(2) moves each angle 36
        // down or up from the previous one, giving for example 36, 72, 36, 0, -36.
        if (bars == null || bars.size() == 0) {
            bars = new ArrayList<>();
            baseAngle = 0;
            baseAngle += 72;
            for (int i = 0; i < 8; i++) {
                int seed = random.nextInt(2);
                double a = 0;
                if (seed == 0) {
                    a = baseAngle - 36;
                } else {
                    a = baseAngle + 36;
                }
                angle = a;
                bars.add(new Bar(i, a));
                baseAngle = angle;
            }
        }

        for (int i = 0; i < bars.size(); i++) {
            // The sine term is truncated to whole pixels, so heights run from maxBarHeight/10 up
            // to 1.1 times maxBarHeight. For example, with maxBarHeight 100, angle 90 and phase 0,
            // the height is 10 + 100 = 110.
            barHeight = maxBarHeight / 10 + (int) (Math.abs(Math.sin(Math.toRadians(bars.get(i).getAngle() + phase))) * maxBarHeight);
            // Each bar is centred in its slot, so with the numbers above bar 0 spans about 116.7
            // to 133.3. A corner radius of barWidth/2 fully rounds the ends.
            canvas.drawRoundRect(
                    (float) (sideMargin + i * barSpacing + barSpacing / 2.0f - barWidth / 2.0f),
                    (float) (centerY - barHeight / 2.0f),
                    (float) (sideMargin + i * barSpacing + barSpacing / 2.0f + barWidth / 2.0f),
                    (float) (centerY + barHeight / 2.0f),
                    barWidth / 2.0f,
                    barWidth / 2.0f,
                    barPaint
            );
        }
    }

    /**
     * Holds a bar's place in the row and its fixed angle in degrees; only the angle is read when
     * drawing.
     */
    static class Bar {
        int index;
        double angle;

        public Bar(int index, double angle) {
            this.index = index;
            this.angle = angle;
        }

        public double getAngle() {
            return angle;
        }
    }

}
