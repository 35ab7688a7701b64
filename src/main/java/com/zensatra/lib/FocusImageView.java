package com.zensatra.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The focus mark of a camera preview. startFocus shows it over the square being focused, given in
 * the coordinates of the camera view, which is expected to share this view's parent origin
 * (overlaid). focusSuccess and focusFailed colour it and hide it shortly after. Without an image
 * of its own it draws a square frame.
 */
public class FocusImageView extends ImageView {
    private static final int COLOR_FOCUSING = Color.WHITE;
    private static final int COLOR_SUCCESS = Color.parseColor("#4CD964");
    private static final int COLOR_FAILED = Color.parseColor("#FF3B30");
    private static final long HIDE_DELAY_MS = 800;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable hide = () -> setVisibility(View.GONE);

    public FocusImageView(Context context) {
        this(context, null);
    }

    public FocusImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(COLOR_FOCUSING);
        setVisibility(View.GONE);
    }

    /** Shows the mark over the square left, top, right, bottom while the camera focuses. */
    public void startFocus(float left, float top, float right, float bottom) {
        removeCallbacks(hide);
        ViewGroup.LayoutParams params = getLayoutParams();
        int width = Math.round(right - left);
        int height = Math.round(bottom - top);
        if (params != null && (params.width != width || params.height != height)) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
        setX(left);
        setY(top);
        paint.setColor(COLOR_FOCUSING);
        setVisibility(View.VISIBLE);
        invalidate();
        animate().cancel();
        setScaleX(1.3f);
        setScaleY(1.3f);
        animate().scaleX(1f).scaleY(1f).setDuration(200).start();
    }

    public void focusSuccess() {
        finish(COLOR_SUCCESS);
    }

    public void focusFailed() {
        finish(COLOR_FAILED);
    }

    private void finish(int color) {
        paint.setColor(color);
        invalidate();
        removeCallbacks(hide);
        postDelayed(hide, HIDE_DELAY_MS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() != null) {
            return;
        }
        float inset = paint.getStrokeWidth() / 2;
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(hide);
        super.onDetachedFromWindow();
    }
}
