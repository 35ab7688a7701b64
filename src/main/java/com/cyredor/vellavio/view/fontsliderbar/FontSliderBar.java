/*
 * Draws a labelled bar and lets the user drag a thumb along it, then snaps the thumb to the
 * nearest tick. The setters only store values; applay clamps the index and triggers a new measure
 * and draw. During a drag or a glide, thumbX holds the thumb centre. When it is NaN, the thumb is
 * drawn on thumbIndex. Touch handling turns the release point into a tick index, calls snapTo, and
 * tells the listener only when the index differs from the old one.
 */
package com.cyredor.vellavio.view.fontsliderbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A font-size slider: a bar with evenly spaced ticks, a small "A" over the first tick and a big
 * "A" over the last, and a round thumb that snaps to the nearest tick when released. Configured
 * through chained setters and then applay(); the listener hears the tick index the user picks.
 * The one-letter methods are the same setters under the short names other screens call.
 */
public class FontSliderBar extends View {
    private static final String LABEL = "A";

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The setter keeps this at 2 or more, so tickCount - 1, the divisor in tickX and in the
     * release mapping, is never zero.
     */
    private int tickCount = 5;
    private int tickHeight;
    private int barColor = Color.GRAY;
    private int textColor = Color.BLACK;
    private int textPadding;
    private int textSize;
    private int thumbRadius;
    private int thumbColorNormal = Color.GRAY;
    private int thumbColorPressed = Color.GRAY;
    /**
     * Nothing keeps this in range until applay clamps it.
     */
    private int thumbIndex;
    private boolean animation = true;
    private OnSliderBarChangeListener listener;
    /** Thumb centre while dragged or animated; NaN when it sits on thumbIndex. */
    private float thumbX = Float.NaN;
    /**
     * This only picks which of the two thumb colours is drawn.
     */
    private boolean pressed;
    private ValueAnimator animator;

    public FontSliderBar(Context context) {
        this(context, null);
    }

    public FontSliderBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontSliderBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // The defaults are given in dp and turned into px: ticks of 15, padding of 10, text of 14
        // and a thumb radius of 10.
        tickHeight = Math.round(15 * density);
        textPadding = Math.round(10 * density);
        textSize = Math.round(14 * density);
        thumbRadius = Math.round(10 * density);
        barPaint.setStrokeWidth(Math.max(1f, density));
        // With centred text, the x passed to drawText is the middle of the label, which puts it
        // right over its tick.
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public FontSliderBar setTickCount(int tickCount) {
        // A count of 1 or less becomes 2.
        this.tickCount = Math.max(2, tickCount);
        return this;
    }

    public FontSliderBar setTickHeight(int tickHeight) {
        // This setter and the ones below only store their value and return this for chaining, so
        // nothing changes on screen until applay.
        this.tickHeight = tickHeight;
        return this;
    }

    public FontSliderBar setBarColor(int barColor) {
        this.barColor = barColor;
        return this;
    }

    public FontSliderBar setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    /** Space between the labels and the ticks, px. */
    public FontSliderBar setTextPadding(int textPadding) {
        this.textPadding = textPadding;
        return this;
    }

    /** Size of the small label, px; the big one is twice as large. */
    public FontSliderBar setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public FontSliderBar setThumbRadius(int thumbRadius) {
        this.thumbRadius = thumbRadius;
        return this;
    }

    public FontSliderBar setThumbColorNormal(int color) {
        this.thumbColorNormal = color;
        return this;
    }

    public FontSliderBar setThumbColorPressed(int color) {
        this.thumbColorPressed = color;
        return this;
    }

    public FontSliderBar setOnSliderBarChangeListener(OnSliderBarChangeListener listener) {
        this.listener = listener;
        return this;
    }

    /** Tick the thumb sits on; the listener is not told. */
    public FontSliderBar setThumbIndex(int thumbIndex) {
        this.thumbIndex = thumbIndex;
        return this;
    }

    /** Whether the thumb glides to its tick on release instead of jumping. */
    public FontSliderBar withAnimation(boolean animation) {
        this.animation = animation;
        return this;
    }

    /** Applies the settings: the bar is measured and drawn again. */
    public void applay() {
        // With 5 ticks, an index of 7 becomes 4 and an index of -1 becomes 0. Clearing thumbX
        // drops any leftover drag position. The layout is requested because text size, tick height
        // and thumb radius all feed the height worked out in onMeasure.
        thumbIndex = Math.max(0, Math.min(tickCount - 1, thumbIndex));
        thumbX = Float.NaN;
        requestLayout();
        invalidate();
    }

    /**
     * Each short-named method from here to a forwards to the setter it calls, returning the same
     * object.
     */
    public FontSliderBar x(int tickCount) {
        return setTickCount(tickCount);
    }

    public FontSliderBar y(int tickHeight) {
        return setTickHeight(tickHeight);
    }

    public FontSliderBar n(int barColor) {
        return setBarColor(barColor);
    }

    public FontSliderBar q(int textColor) {
        return setTextColor(textColor);
    }

    public FontSliderBar r(int textPadding) {
        return setTextPadding(textPadding);
    }

    public FontSliderBar s(int textSize) {
        return setTextSize(textSize);
    }

    public FontSliderBar w(int thumbRadius) {
        return setThumbRadius(thumbRadius);
    }

    public FontSliderBar t(int color) {
        return setThumbColorNormal(color);
    }

    public FontSliderBar u(int color) {
        return setThumbColorPressed(color);
    }

    public FontSliderBar p(b_2 listener) {
        // The b_2 is wrapped as an OnSliderBarChangeListener through its a method, and null stays
        // null, which clears the listener.
        return setOnSliderBarChangeListener(listener == null ? null : listener::a);
    }

    public FontSliderBar v(int thumbIndex) {
        return setThumbIndex(thumbIndex);
    }

    public FontSliderBar B(boolean animation) {
        return withAnimation(animation);
    }

    public void a() {
        applay();
    }

    private float bigTextSize() {
        return textSize * 2f;
    }

    private float barLeft() {
        // The ends are kept in from the padding by the larger of the thumb radius and half the big
        // label's text size, so the end thumb and labels stay inside. At density 2 that is max(20,
        // 28) = 28 px.
        return getPaddingLeft() + Math.max(thumbRadius, bigTextSize() / 2f);
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - Math.max(thumbRadius, bigTextSize() / 2f);
    }

    private float barY() {
        // The labels row, as tall as the big text, comes first, then textPadding, then a band as
        // tall as the larger of tick height and thumb diameter, with the bar through its middle.
        // At density 2 this is paddingTop + 56 + 20 + 20.
        return getPaddingTop() + bigTextSize() + textPadding + Math.max(tickHeight, 2 * thumbRadius) / 2f;
    }

    private float tickX(int index) {
        // With ends at 28 and 428 and 5 ticks, the ticks fall at 28, 128, 228, 328 and 428.
        return barLeft() + (barRight() - barLeft()) * index / (tickCount - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is the same stack as barY but with the whole band, so at density 2 it gives 116 px
        // plus the vertical padding. The width is taken from the spec's size as it stands.
        int wanted = Math.round(getPaddingTop() + bigTextSize() + textPadding
                + Math.max(tickHeight, 2 * thumbRadius) + getPaddingBottom());
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = barY();
        barPaint.setColor(barColor);
        canvas.drawLine(barLeft(), y, barRight(), y, barPaint);
        for (int i = 0; i < tickCount; i++) {
            float x = tickX(i);
            canvas.drawLine(x, y - tickHeight / 2f, x, y + tickHeight / 2f, barPaint);
        }
        textPaint.setColor(textColor);
        // The labels sit textPadding above the top of the band. Each baseline is raised by its
        // descent so both labels end on the same line, with the big one rising higher.
        float labelBottom = y - Math.max(tickHeight, 2 * thumbRadius) / 2f - textPadding;
        textPaint.setTextSize(textSize);
        canvas.drawText(LABEL, tickX(0), labelBottom - textPaint.descent(), textPaint);
        textPaint.setTextSize(bigTextSize());
        canvas.drawText(LABEL, tickX(tickCount - 1), labelBottom - textPaint.descent(), textPaint);
        thumbPaint.setColor(pressed ? thumbColorPressed : thumbColorNormal);
        // While thumbX holds a drag or glide position, it wins over the tick position.
        float cx = Float.isNaN(thumbX) ? tickX(thumbIndex) : thumbX;
        canvas.drawCircle(cx, y, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled bar does not take the gesture, so touches pass on.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A glide still running would otherwise overwrite thumbX during the new drag.
                if (animator != null) {
                    animator.cancel();
                }
                // This keeps a scrolling parent from taking over the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                pressed = true;
                thumbX = clampX(event.getX());
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                thumbX = clampX(event.getX());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            // A cancel is treated like a release, so the thumb still snaps from the last x.
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                float from = clampX(event.getX());
                // The release point is mapped onto the tick range and rounded. With ends at 28 and
                // 428 and 5 ticks, x = 190 gives 162/400 × 4 = 1.62, which becomes tick 2. The
                // clamp below keeps the result in range.
                int index = Math.round((from - barLeft()) / (barRight() - barLeft()) * (tickCount - 1));
                index = Math.max(0, Math.min(tickCount - 1, index));
                snapTo(index, from);
                // This must be compared before thumbIndex is overwritten, so releasing on the same
                // tick stays silent.
                boolean changed = index != thumbIndex;
                thumbIndex = index;
                if (changed && listener != null) {
                    listener.onIndexChanged(this, index);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private float clampX(float x) {
        return Math.max(barLeft(), Math.min(barRight(), x));
    }

    private void snapTo(int index, float from) {
        float to = tickX(index);
        // Without a glide, NaN draws the thumb on tickX(thumbIndex), which the caller updates
        // before the next frame.
        if (!animation || from == to) {
            thumbX = Float.NaN;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(150);
        animator.addUpdateListener(a -> {
            // The last frame goes back to NaN, so after the glide the thumb follows its tick even
            // if the bar is laid out again.
            thumbX = a.getAnimatedFraction() >= 1f ? Float.NaN : (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops a glide from invalidating a view that is no longer attached.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public interface OnSliderBarChangeListener {
        void onIndexChanged(FontSliderBar fontSliderBar, int tickIndex);
    }

    /** OnSliderBarChangeListener under the short name other screens use. */
    public interface b_2 {
        void a(FontSliderBar slider, int value);
    }
}
