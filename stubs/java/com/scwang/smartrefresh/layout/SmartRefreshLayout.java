// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): not served by any registry; a pull-to-refresh container with a header above and a footer below its one content view.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Holds one content view. Pulling down at the top reveals the header and, past its height,
 * starts a refresh; pulling up at the end (or scrolling to the end) reveals the footer and starts
 * loading more. The header, content and footer move together by translation.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int STATE_IDLE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;
    private static final float DRAG_RATE = 0.5f;
    private static final long ANIM_DURATION = 250;

    private static DefaultRefreshHeaderCreator headerCreator;
    private static DefaultRefreshFooterCreator footerCreator;

    private View contentView;
    private RefreshHeader header;
    private RefreshFooter footer;
    private boolean partsReady;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean noMoreData;

    private int state = STATE_IDLE;
    private int offset;
    private ValueAnimator animator;
    private boolean autoRefreshPending;

    private final int touchSlop;
    private float downY;
    private float dragStartY;
    private boolean dragging;
    private boolean draggingDown;
    private boolean userScrolledUp;

    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = this::onAnyScroll;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setDefaultRefreshHeaderCreator(@NonNull DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(@NonNull DefaultRefreshFooterCreator creator) {
        footerCreator = creator;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (footer != null) {
            footer.onNoMoreData(noMoreData);
        }
        if (noMoreData && state == STATE_LOADING) {
            finishLoadMore();
        }
    }

    /**
     * The header closes at once here. The library first tells the header that the refresh finished
     * and waits the delay the header returns before it animates back; finishLoadMore below
     * likewise skips that step for the footer.
     */
    @Override
    public void finishRefresh() {
        autoRefreshPending = false;
        if (state == STATE_REFRESHING) {
            state = STATE_IDLE;
            header.onRefreshing(false);
            animateTo(0);
        }
    }

    @Override
    public void finishLoadMore() {
        if (state == STATE_LOADING) {
            state = STATE_IDLE;
            footer.onLoading(false);
            animateTo(0);
        }
    }

    /**
     * Starts a refresh as if the user pulled down: posted, so a listener set right after this call
     * still receives onRefresh.
     */
    @Override
    public void autoRefresh() {
        if (state != STATE_IDLE || autoRefreshPending) {
            return;
        }
        autoRefreshPending = true;
        post(() -> {
            if (!autoRefreshPending) {
                return;
            }
            autoRefreshPending = false;
            setupParts();
            if (state == STATE_IDLE && canRefresh()) {
                startRefresh();
            }
        });
    }

    private boolean canRefresh() {
        return enableRefresh && refreshListener != null;
    }

    private boolean canLoadMore() {
        return enableLoadMore && loadMoreListener != null && !noMoreData;
    }

    private void startRefresh() {
        dragging = false;
        state = STATE_REFRESHING;
        header.onRefreshing(true);
        animateTo(headerHeight());
        refreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        dragging = false;
        state = STATE_LOADING;
        footer.onLoading(true);
        animateTo(-footerHeight());
        loadMoreListener.onLoadMore(this);
    }

    private int headerHeight() {
        View v = header.getView();
        return v.getMeasuredHeight() > 0 ? v.getMeasuredHeight() : dp(60);
    }

    private int footerHeight() {
        View v = footer.getView();
        return v.getMeasuredHeight() > 0 ? v.getMeasuredHeight() : dp(50);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    // ---- parts -------------------------------------------------------------------------------

    /**
     * The first child that is not a header or footer is the content; a header or footer missing
     * from the children comes from the default creators.
     */
    private void setupParts() {
        if (partsReady) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (header == null && child instanceof RefreshHeader) {
                header = (RefreshHeader) child;
            } else if (footer == null && child instanceof RefreshFooter) {
                footer = (RefreshFooter) child;
            } else if (contentView == null) {
                contentView = child;
            }
        }
        if (contentView == null) {
            return;
        }
        partsReady = true;
        if (header == null) {
            // With no creator set, the library falls back to its BezierRadarHeader and
            // BallPulseFooter. This stub uses MaterialHeader and the ProgressBar-only SimpleFooter
            // instead.
            header = headerCreator != null
                    ? headerCreator.createRefreshHeader(getContext(), this)
                    : new MaterialHeader(getContext());
            addView(header.getView(), new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (footer == null) {
            footer = footerCreator != null
                    ? footerCreator.createRefreshFooter(getContext(), this)
                    : new SimpleFooter(getContext());
            addView(footer.getView(), new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        footer.onNoMoreData(noMoreData);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupParts();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setupParts();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    // ---- measure and layout ------------------------------------------------------------------

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padH = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop() + getPaddingBottom();
        int contentW = 0;
        int contentH = 0;
        if (contentView != null && contentView.getVisibility() != GONE) {
            measureChildWithMargins(contentView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) contentView.getLayoutParams();
            contentW = contentView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            contentH = contentView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        int width = resolveSize(Math.max(contentW + padH, getSuggestedMinimumWidth()), widthMeasureSpec);
        int height = resolveSize(Math.max(contentH + padV, getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerW = MeasureSpec.makeMeasureSpec(Math.max(0, width - padH), MeasureSpec.EXACTLY);
        if (header != null) {
            measureEdge(header.getView(), innerW);
        }
        if (footer != null) {
            measureEdge(footer.getView(), innerW);
        }
    }

    private void measureEdge(View view, int widthSpec) {
        LayoutParams lp = view.getLayoutParams();
        int heightSpec = lp != null && lp.height >= 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        if (contentView != null && contentView.getVisibility() != GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) contentView.getLayoutParams();
            int cl = left + lp.leftMargin;
            int ct = top + lp.topMargin;
            contentView.layout(cl, ct, cl + contentView.getMeasuredWidth(), ct + contentView.getMeasuredHeight());
        }
        if (header != null) {
            View v = header.getView();
            v.layout(left, top - v.getMeasuredHeight(), left + v.getMeasuredWidth(), top);
        }
        if (footer != null) {
            View v = footer.getView();
            v.layout(left, bottom, left + v.getMeasuredWidth(), bottom + v.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    // ---- offset ------------------------------------------------------------------------------

    private void setOffset(int value) {
        offset = value;
        if (contentView != null) {
            contentView.setTranslationY(value);
        }
        if (header != null) {
            // Every header here moves together with the content. The library lets the header
            // choose how it moves, and its MaterialHeader leaves the content in place while the
            // spinner slides over it.
            header.getView().setTranslationY(value);
            if (state != STATE_REFRESHING) {
                header.onPulling(Math.max(0, value) / (float) headerHeight());
            }
        }
        if (footer != null) {
            footer.getView().setTranslationY(value);
            if (state != STATE_LOADING) {
                footer.onPulling(Math.max(0, -value) / (float) footerHeight());
            }
        }
    }

    private void animateTo(int target) {
        if (animator != null) {
            animator.cancel();
        }
        if (offset == target) {
            return;
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(a -> setOffset((Integer) a.getAnimatedValue()));
        animator.start();
    }

    // ---- touch -------------------------------------------------------------------------------

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!partsReady || !isEnabled()) {
            return super.dispatchTouchEvent(ev);
        }
        // Pulls come only from raw touch events checked against canScrollVertically. The library
        // also acts as a nested-scrolling parent, which this stub does not do.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                userScrolledUp = false;
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!dragging) {
                    if (dy < -touchSlop) {
                        userScrolledUp = true;
                    }
                    if (state == STATE_IDLE && dy > touchSlop && canRefresh()
                            && !contentView.canScrollVertically(-1)) {
                        dragging = true;
                        draggingDown = true;
                    } else if (state == STATE_IDLE && dy < -touchSlop && canLoadMore()
                            && !contentView.canScrollVertically(1)) {
                        dragging = true;
                        draggingDown = false;
                    }
                    if (!dragging) {
                        return super.dispatchTouchEvent(ev);
                    }
                    if (animator != null) {
                        animator.cancel();
                    }
                    dragStartY = ev.getY();
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                float pulled = (ev.getY() - dragStartY) * DRAG_RATE;
                if (draggingDown) {
                    setOffset((int) Math.min(Math.max(0, pulled), headerHeight() * 3f));
                } else {
                    setOffset((int) Math.max(Math.min(0, pulled), -footerHeight() * 2f));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    onRelease();
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    private void onRelease() {
        if (offset > 0 && offset >= headerHeight() && canRefresh()) {
            startRefresh();
        } else if (offset < 0 && -offset >= footerHeight() && canLoadMore()) {
            startLoadMore();
        } else {
            animateTo(0);
        }
    }

    /** After the user scrolled the content towards its end and it cannot scroll further, load more. */
    private void onAnyScroll() {
        if (!partsReady || !userScrolledUp || dragging || state != STATE_IDLE || !canLoadMore()) {
            return;
        }
        if (contentView.isShown() && contentView.canScrollVertically(-1) && !contentView.canScrollVertically(1)) {
            userScrolledUp = false;
            startLoadMore();
        }
    }

    /** Footer used when no default footer creator is set: a small spinner. */
    private static class SimpleFooter extends FrameLayout implements RefreshFooter {
        private final ProgressBar progressBar;

        SimpleFooter(Context context) {
            super(context);
            setMinimumHeight(Math.round(50 * context.getResources().getDisplayMetrics().density));
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }

        @NonNull
        @Override
        public View getView() {
            return this;
        }

        @Override
        public void onNoMoreData(boolean noMoreData) {
            progressBar.setVisibility(noMoreData ? INVISIBLE : VISIBLE);
        }
    }
}
