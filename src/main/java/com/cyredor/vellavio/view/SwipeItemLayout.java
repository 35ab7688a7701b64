/*
 * Lays out the first child at its measured size and chains the other visible children past its end
 * edge, outside the layout's own measured width. They are revealed by scrolling the whole layout:
 * scrollX runs from 0 (closed) to the summed menu width, negated in RTL. open, close and the
 * nested touch listener all move the row through smoothScrollTo or scrollTo, clamped to that
 * range. The listener, added to a RecyclerView, intercepts horizontal drags, scrolls the touched
 * row with the finger and settles it on release. find and closeOthers locate rows inside list
 * items so that other open rows get closed.
 */
package com.cyredor.vellavio.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row that slides sideways to uncover action buttons. The first child is the row's
 * content and fills the width; the other children are the menu, placed after the content's end
 * edge (to the right, or to the left in RTL). Opening scrolls the row by the menu's width. The
 * sliding by finger is done by {@link SwipeTouchListener} added to the RecyclerView.
 */
public class SwipeItemLayout extends ViewGroup {
    private static final long ANIMATION_MS = 200L;
    /**
     * The running open or close animation; cancelled before a new one starts and when a finger
     * takes the row over.
     */
    private ValueAnimator animator;

    public SwipeItemLayout(Context context) {
        super(context);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Any non-zero scroll counts, so a row caught mid-drag or mid-animation is open too.
     */
    public boolean isOpen() {
        return getScrollX() != 0;
    }

    public void open() {
        smoothScrollTo(openScrollX());
    }

    public void close() {
        smoothScrollTo(0);
    }

    /** Closes every open row among the children of the list (or any view group). */
    public static void closeAll(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            SwipeItemLayout item = find(parent.getChildAt(i));
            if (item != null && item.isOpen()) {
                item.close();
            }
        }
    }

    private boolean isRtl() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    /**
     * Sums measured widths, so it is 0 until the children have been measured.
     */
    private int menuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                width += child.getMeasuredWidth();
            }
        }
        return width;
    }

    /** Scroll position of the open row: the menu width, negative in RTL. */
    private int openScrollX() {
        return isRtl() ? -menuWidth() : menuWidth();
    }

    /**
     * Limits x to the range between 0 and the open position, whichever its sign. Example with a
     * 240 px menu: in LTR 300 becomes 240 and -20 becomes 0; in RTL (open -240) -300 becomes -240.
     */
    private int clampScroll(int x) {
        int open = openScrollX();
        return Math.max(Math.min(0, open), Math.min(Math.max(0, open), x));
    }

    private void smoothScrollTo(int target) {
        if (animator != null) {
            // Cancelling first keeps two animators from fighting over scrollX.
            animator.cancel();
        }
        target = clampScroll(target);
        if (getScrollX() == target) {
            return;
        }
        animator = ValueAnimator.ofInt(getScrollX(), target);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(a -> scrollTo((int) a.getAnimatedValue(), 0));
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View content = getChildAt(0);
        // Only the content's size plus padding decides this layout's size; the menus add nothing,
        // since they sit outside the visible area.
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(content.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(content.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        // Menus take exactly the content's height, so the buttons match the row.
        int menuHeightSpec = MeasureSpec.makeMeasureSpec(content.getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = menu.getLayoutParams();
            // A positive fixed width is used as is; wrap_content or match_parent let the menu take
            // its natural width.
            int menuWidthSpec = lp.width > 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            menu.measure(menuWidthSpec, menuHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }
        View content = getChildAt(0);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        boolean rtl = isRtl();
        // In LTR the menus start at the content's right edge and go right; in RTL they start at
        // its left edge and go left into negative x, which a negative scroll brings into view.
        int edge = rtl ? left : left + content.getMeasuredWidth();
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            int w = menu.getMeasuredWidth();
            if (rtl) {
                menu.layout(edge - w, top, edge, top + menu.getMeasuredHeight());
                edge -= w;
            } else {
                menu.layout(edge, top, edge + w, top + menu.getMeasuredHeight());
                edge += w;
            }
        }
        // A row reused with a narrower menu must not stay scrolled past its end.
        scrollTo(clampScroll(getScrollX()), 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    /**
     * Depth-first; a view that is itself a SwipeItemLayout is returned at once.
     */
    private static SwipeItemLayout find(View view) {
        if (view instanceof SwipeItemLayout) {
            return (SwipeItemLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SwipeItemLayout found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Added to a RecyclerView whose rows hold a SwipeItemLayout: a sideways drag on a row slides
     * it open or closed (settling on the nearer end, or the fling direction), and a touch outside
     * the open row's menu first closes it.
     */
    public static class SwipeTouchListener implements RecyclerView.OnItemTouchListener {
        private final int touchSlop;
        private final int minFlingVelocity;
        private SwipeItemLayout touched;
        private VelocityTracker velocityTracker;
        private float downX;
        private float downY;
        private float lastX;
        private boolean dragging;
        /** The gesture only closed an open row and is swallowed. */
        private boolean swallowing;

        public SwipeTouchListener(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            touchSlop = configuration.getScaledTouchSlop();
            minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            // Every event, intercepted or not, feeds the tracker, so the fling speed covers the
            // whole gesture.
            trackVelocity(e);
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = lastX = e.getX();
                    downY = e.getY();
                    dragging = false;
                    swallowing = false;
                    View row = rv.findChildViewUnder(e.getX(), e.getY());
                    touched = row != null ? find(row) : null;
                    // Other open rows start closing as soon as a new touch lands, before the
                    // checks below.
                    boolean closedOther = closeOthers(rv, touched);
                    if (touched != null) {
                        touched.stopAnimation();
                    }
                    if (closedOther || (touched != null && touched.isOpen() && !onMenu(rv, touched, e))) {
                        // A tap on an open row's content, or anywhere while another row is open,
                        // only closes the open row.
                        if (touched != null && touched.isOpen()) {
                            touched.close();
                        }
                        swallowing = true;
                    }
                    // Returning true makes the RecyclerView send the rest of the gesture to
                    // onTouchEvent, so the tap never reaches the row's children.
                    return swallowing;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (touched != null && !dragging) {
                        float dx = e.getX() - downX;
                        float dy = e.getY() - downY;
                        // Only a mainly horizontal move beyond the slop starts a drag; a vertical
                        // one leaves the list to scroll.
                        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                            dragging = true;
                            // Resetting lastX keeps the row from jumping by the slop distance on
                            // the first drag step.
                            lastX = e.getX();
                            // Keeps the RecyclerView's own parent from taking the gesture while
                            // the row slides.
                            rv.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    return dragging || swallowing;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Reaching up here means no drag or swallow began, so the tap goes on to the
                    // row as a normal click.
                    reset();
                    return false;
                default:
                    return dragging || swallowing;
            }
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            trackVelocity(e);
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (dragging && touched != null) {
                        // The scroll moves against the finger: with scrollX 100, a move of 30 px
                        // to the left gives 130, which in LTR opens the row further, before
                        // clamping.
                        int x = touched.clampScroll(touched.getScrollX() - Math.round(e.getX() - lastX));
                        touched.scrollTo(x, 0);
                        lastX = e.getX();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging && touched != null) {
                        settle();
                    }
                    reset();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        private void settle() {
            int open = touched.openScrollX();
            // A row with no visible menu has nowhere to open to.
            if (open == 0) {
                touched.close();
                return;
            }
            float velocity = 0;
            if (velocityTracker != null) {
                // A unit of 1000 gives pixels per second, the same unit as minFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000);
                velocity = velocityTracker.getXVelocity();
            }
            // Opening scrolls toward open, which means the finger moves the other way.
            boolean flingOpen = Math.abs(velocity) > minFlingVelocity && Math.signum(-velocity) == Math.signum(open);
            boolean flingClose = Math.abs(velocity) > minFlingVelocity && Math.signum(-velocity) == -Math.signum(open);
            // Without a fling the row goes to the nearer end. Example, LTR menu 240: a fast fling
            // left (negative velocity) opens it; a slow release at scroll 130 opens it since 130 >
            // 120, and at 100 it closes.
            if (flingOpen || (!flingClose && Math.abs(touched.getScrollX()) > Math.abs(open) / 2)) {
                touched.open();
            } else {
                touched.close();
            }
        }

        private void trackVelocity(MotionEvent e) {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(e);
        }

        /**
         * Runs at the end of every gesture; the tracker is recycled and obtained again on the next
         * event.
         */
        private void reset() {
            dragging = false;
            swallowing = false;
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }

        /** Closes every open row but keep; true if one was closed. */
        private static boolean closeOthers(RecyclerView rv, SwipeItemLayout keep) {
            boolean closed = false;
            for (int i = 0; i < rv.getChildCount(); i++) {
                SwipeItemLayout item = find(rv.getChildAt(i));
                if (item != null && item != keep && item.isOpen()) {
                    item.close();
                    closed = true;
                }
            }
            return closed;
        }

        /** Whether the touch falls on the uncovered menu of the open row. */
        private static boolean onMenu(RecyclerView rv, SwipeItemLayout item, MotionEvent e) {
            int[] rvLocation = new int[2];
            int[] itemLocation = new int[2];
            rv.getLocationInWindow(rvLocation);
            item.getLocationInWindow(itemLocation);
            // Converts the touch from the list's coordinates into the row's through their window
            // positions.
            float x = e.getX() + rvLocation[0] - itemLocation[0];
            // Example: a row 1080 wide scrolled 240 in LTR takes menu hits at x >= 840; in RTL at
            // scroll -240, at x <= 240.
            int scroll = item.getScrollX();
            // The menu shows in the last |scroll| pixels of the row's end side.
            return scroll > 0 ? x >= item.getWidth() - scroll : x <= -scroll;
        }
    }
}
