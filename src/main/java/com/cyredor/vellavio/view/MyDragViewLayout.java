/*
 * RelativeLayout in which only the child with id avatarIv can be dragged, using ViewDragHelper.
 * Touch events reach the helper through onInterceptTouchEvent and onTouchEvent. The callback keeps
 * the child inside padded bounds, and on release it animates the child back to the position
 * recorded in the last layout pass. computeScroll advances that animation one frame at a time.
 */
package com.cyredor.vellavio.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.customview.widget.ViewDragHelper;

import com.cyredor.vellavio.R;

import org.jetbrains.annotations.NotNull;

public class MyDragViewLayout extends RelativeLayout {

    private View avatarView;
    private ViewDragHelper dragHelper;
    /**
     * Top-left corner of the avatar from the latest onLayout; the release animation moves it back
     * here.
     */
    private final Point originPosition = new Point();

    public MyDragViewLayout(Context context) {
        super(context);
        // Every constructor must build the helper, because computeScroll and both touch methods
        // use it without a null check.
        initDragHelper();
    }

    private void initDragHelper() {
        // A sensitivity of 1.0 keeps the helper's default touch slop.
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
        // Enables left-edge drag events. The callback's onEdgeDragStarted only calls the default,
        // so an edge drag captures nothing by itself.
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    @Override public void computeScroll() {
        // continueSettling(true) moves the settling view one step and returns true while it still
        // has distance to cover. invalidate then schedules another computeScroll, so the animation
        // repeats until it finishes.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        // If no child has this id, avatarView stays null; tryCaptureView then never matches and
        // nothing can be dragged.
        avatarView = findViewById(R.id.avatarIv);
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent event) {
        // The helper decides when a drag has started. Returning true from here takes the rest of
        // the gesture away from the children.
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // remember where the avatar sits so it can spring back after a drag
        if (null != avatarView) {
            originPosition.x = avatarView.getLeft();
            originPosition.y = avatarView.getTop();
        }
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps later events of the gesture coming here, even when the touch began
        // outside the avatar.
        return true;
    }

    public MyDragViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

    public MyDragViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper();
    }

    class DragCallback extends ViewDragHelper.Callback {

        @Override public boolean tryCaptureView(@NotNull View child, int pointerId) {
            // Only the avatar can be captured; drags on any other child are ignored.
            return child == avatarView;
        }

        @Override public void onViewReleased(@NotNull View releasedChild, float xvel, float yvel) {
            if (null != avatarView && releasedChild == avatarView) {
                // settleCapturedViewAt starts the return animation, and invalidate triggers
                // computeScroll to run it.
                dragHelper.settleCapturedViewAt(originPosition.x, originPosition.y);
                invalidate();
            }
        }

        @Override public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            super.onEdgeDragStarted(edgeFlags, pointerId);
        }

        @Override public int clampViewPositionHorizontal(View child, int left, int dx) {

            final int leftBound = getPaddingLeft();
            // The right bound subtracts the left padding again. With width 500, child width 100
            // and left padding 20, left ranges from 20 to 380.
            final int rightBound = getWidth() - child.getWidth() - leftBound;

            // If the child is wider than the space, rightBound falls below leftBound and the
            // result is rightBound.
            return Math.min(Math.max(left, leftBound), rightBound);
        }

        @Override public int clampViewPositionVertical(View child, int top, int dy) {

            final int topBound = getPaddingTop();
            // With height 800, child height 100 and top padding 30, top ranges from 30 to 670.
            final int bottomBound = getHeight() - child.getHeight() - topBound;

            return Math.min(Math.max(top, topBound), bottomBound);
        }

        @Override public int getViewHorizontalDragRange(View child) {
            // ViewDragHelper only starts dragging a child that consumes clicks when this range is
            // above zero; here it is the free width.
            return getMeasuredWidth() - child.getMeasuredWidth();
        }

        @Override public int getViewVerticalDragRange(View child) {
            return getMeasuredHeight() - child.getMeasuredHeight();
        }
    }
}
