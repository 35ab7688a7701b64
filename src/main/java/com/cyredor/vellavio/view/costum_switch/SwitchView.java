/*
 * Draws an on/off switch whose look follows fraction. The checked flag changes at once, on
 * setChecked or on a tap, and fraction then moves toward it. Once the view is laid out, a 200 ms
 * animator glides it there; before that it is set directly. onDraw uses fraction both to blend the
 * track colour and to place the thumb.
 */
package com.cyredor.vellavio.view.costum_switch;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A toggle switch drawn as a rounded track with a round thumb. A tap flips it (and then runs the
 * click listener); setChecked sets it from code.
 */
public class SwitchView extends View {

    private static final int COLOR_ON = Color.parseColor("#2BB673");
    private static final int COLOR_OFF = Color.parseColor("#DDDDDD");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    /**
     * This is the logical state. It is set at once, while fraction may still be gliding toward it.
     */
    private boolean checked;
    /**
     * 0 = thumb at the left (off), 1 = at the right (on).
     */
    private float fraction;
    private ValueAnimator animator;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public void setChecked(boolean checked) {
        // Before the first layout there is nothing to glide across, so the thumb is placed
        // directly.
        setChecked(checked, isLaidOut());
    }

    private void setChecked(boolean checked, boolean animate) {
        // Cancelling stops an older glide from writing fraction after this call. The new glide
        // starts from the current fraction, so a quick second tap reverses from midway.
        if (animator != null) {
            animator.cancel();
        }
        this.checked = checked;
        float target = checked ? 1f : 0f;
        if (animate) {
            animator = ValueAnimator.ofFloat(fraction, target);
            animator.setDuration(200);
            animator.addUpdateListener(animation -> {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            fraction = target;
            invalidate();
        }
    }

    private void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean performClick() {
        // The switch flips before super runs, so a click listener called from super already sees
        // the new state.
        toggle();
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // This asks for 44 by 24 dp plus padding, and resolveSize keeps a smaller or exact size
        // from the parent. At density 2 with no padding, that is 88 by 48 px.
        int width = resolveSize((int) (44 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (24 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        // The thumb travels between centres set half the height in from each end, so a track no
        // wider than it is tall leaves it no room to move.
        if (right - left <= height || height <= 0) {
            return;
        }
        track.set(left, top, right, bottom);
        paint.setColor(blend(COLOR_OFF, COLOR_ON, fraction));
        canvas.drawRoundRect(track, height / 2, height / 2, paint);
        float inset = height * 0.1f;
        // For a height of 48, the inset is 4.8 and the thumb radius is 19.2. The centres sit 24 px
        // in from each end, and fraction 0.5 puts the thumb midway between them.
        float thumbRadius = height / 2 - inset;
        float startX = left + height / 2;
        float endX = right - height / 2;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(startX + (endX - startX) * fraction, top + height / 2, thumbRadius, paint);
    }

    /**
     * Each ARGB channel is mixed linearly and then truncated. A channel going from 0 to 200 at
     * fraction 0.25 gives 50; fraction 0 returns from and 1 returns to.
     */
    private static int blend(int from, int to, float fraction) {
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.argb(a, r, g, b);
    }
}
