/*
 * Moves the layout with the finger once a touch has travelled beyond the system touch slop,
 * keeping it inside its parent. On release it animates horizontally to the parent's left or right
 * edge. The positions at down are kept, so each move places the view at its start plus the total
 * finger offset. Touches that never pass the slop fall through to ordinary click handling.
 */
package com.cyredor.vellavio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A floating button layout over the reading content. After init() it can be dragged inside its
 * parent and snaps to the nearer side when let go; a tap without dragging is a normal click.
 */
public class ReadFlowLyt extends LinearLayout {

    private int touchSlop;
    /**
     * Raw screen coordinates are used because the view moves under the finger, which would shift
     * view-relative coordinates.
     */
    private float downRawX;
    private float downRawY;
    private float startX;
    private float startY;
    private boolean dragging;

    public ReadFlowLyt(Context context) {
        this(context, null);
    }

    public ReadFlowLyt(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReadFlowLyt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Turns on dragging; call once after the view is found.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void init() {
        setClickable(true);
        setOnTouchListener(this::onDrag);
    }

    private boolean onDrag(View view, MotionEvent event) {
        // Null when the parent is not a View; then the drag is not clamped and no snap happens.
        View parent = getParent() instanceof View ? (View) getParent() : null;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = getX();
                startY = getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    setPressed(false);
                }
                if (dragging) {
                    float x = startX + dx;
                    float y = startY + dy;
                    if (parent != null) {
                        // Keeps the view fully inside the parent; if the parent is narrower than
                        // the view, the result is 0.
                        x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
                        y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
                    }
                    setX(x);
                    setY(y);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (parent != null) {
                        float center = getX() + getWidth() / 2f;
                        // Example: parent 1080 wide, view 200 wide at x 250: its centre 350 is
                        // left of 540, so it snaps to 0; at x 600 the centre 700 is right of it
                        // and it snaps to 880. Only x is animated; y stays where the drag left it.
                        float targetX = center < parent.getWidth() / 2f ? 0 : parent.getWidth() - getWidth();
                        animate().x(targetX).setDuration(200).start();
                    }
                    return true;
                }
                break;
        }
        // Not dragging: the normal touch handling makes the tap a click.
        return false;
    }
}
