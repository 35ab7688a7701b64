/*
 * Touch handling moves the view itself with setX and setY, following the finger in screen
 * coordinates, while a moved flag decides for each gesture whether it is a drag or a tap left to
 * the FrameLayout click handling. On release after a drag, snapToSide animates to the nearer side
 * and hands the target position to the XyChangeListener at once. The top and bottom margins should
 * be set before dragging, since clampY reads them on every move and snap.
 */
package com.cyredor.vellavio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;

import org.xutils.common.util.DensityUtil;

/**
 * Floating button of the vocabulary page (its content comes from the layout): it can be dragged
 * inside its parent between the top and bottom margins and snaps to the nearer side when
 * released. A tap still reaches the click listener. Each new resting place is reported so the
 * page can restore it.
 */
public class VocabularyFloatView extends FrameLayout {
    /**
     * Distance a finger must travel, in pixels, before a gesture counts as a drag.
     */
    private final int touchSlop;
    /**
     * Raw screen coordinates, so moving the view under the finger does not shift the reference
     * point.
     */
    private float lastRawX;
    private float lastRawY;
    /**
     * True once this gesture passed the slop; from then on events no longer reach the FrameLayout
     * click handling.
     */
    private boolean moved;
    private int marginTop;
    private int marginBottom;
    private XyChangeListener xyListener;

    public VocabularyFloatView(Context context) {
        this(context, null);
    }

    public VocabularyFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VocabularyFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public void setXyListener(XyChangeListener xyListener) {
        this.xyListener = xyListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // the whole gesture is handled here, so a drag that starts on a child still moves the view
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View parent = (View) getParent();
        if (parent == null) {
            return super.onTouchEvent(event);
        }
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                lastRawX = rawX;
                lastRawY = rawY;
                // Stops a snap still running so the drag starts from where the view is now.
                animate().cancel();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = rawX - lastRawX;
                float dy = rawY - lastRawY;
                // Until the slop is passed the reference stays at the down point, so the first
                // real move applies the whole distance since the press.
                if (!moved && Math.hypot(dx, dy) < touchSlop) {
                    break;
                }
                moved = true;
                lastRawX = rawX;
                lastRawY = rawY;
                // Keeps the view fully inside the parent horizontally.
                setX(clamp(getX() + dx, 0, parent.getWidth() - getWidth()));
                setY(clampY(getY() + dy, parent));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (moved) {
                    snapToSide(parent);
                    return true;
                }
                break;
            default:
                break;
        }
        // A gesture that never moved goes to the FrameLayout handling, which turns it into a
        // click.
        if (!moved) {
            return super.onTouchEvent(event);
        }
        return true;
    }

    private void snapToSide(View parent) {
        int gap = DensityUtil.dip2px(14);
        // Compares centres: in a 1000px parent a 200px view at x 250 has centre 350, left of 500,
        // so it snaps to the 14dp gap on the left.
        float targetX = getX() + getWidth() / 2f <= parent.getWidth() / 2f
                ? gap : parent.getWidth() - getWidth() - gap;
        float targetY = clampY(getY(), parent);
        animate().setInterpolator(new BounceInterpolator()).setDuration(500).x(targetX).y(targetY).start();
        // The listener hears the end point before the animation has run.
        if (xyListener != null) {
            xyListener.onXChanged(targetX);
            xyListener.onYChanged(targetY);
        }
    }

    private float clampY(float y, View parent) {
        float max = parent.getHeight() - getHeight() - marginBottom;
        // When the parent is too short for the view and both margins, max falls below marginTop
        // and the view is pinned to marginTop.
        return clamp(y, marginTop, Math.max(marginTop, max));
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    public interface XyChangeListener {
        void onYChanged(float y);

        void onXChanged(float x);
    }
}
