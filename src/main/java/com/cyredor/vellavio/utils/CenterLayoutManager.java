package com.cyredor.vellavio.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager whose smooth scrolls bring the item to the middle of the list instead of
 * just into view. The two-position variants take the previously selected position as well, as
 * their callers pass it; the scroll always goes to the new one.
 */
public class CenterLayoutManager extends LinearLayoutManager {
    /** Scroll speed: ms per inch, a little slower than the default so the move can be followed. */
    private static final float MILLIS_PER_INCH = 60f;

    public CenterLayoutManager(Context context) {
        super(context);
    }

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        CenterSmoothScroller scroller = new CenterSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int fromPosition, int toPosition) {
        smoothScrollToPosition(recyclerView, state, toPosition);
    }

    public void smoothScrollFromTo(RecyclerView recyclerView, RecyclerView.State state, int fromPosition, int toPosition) {
        smoothScrollToPosition(recyclerView, state, toPosition);
    }

    public void scrollToCenter(RecyclerView recyclerView, RecyclerView.State state, int fromPosition, int toPosition) {
        smoothScrollToPosition(recyclerView, state, toPosition);
    }

    private static class CenterSmoothScroller extends LinearSmoothScroller {
        CenterSmoothScroller(Context context) {
            super(context);
        }

        /** Offset that puts the item's centre on the list's centre. */
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            return MILLIS_PER_INCH / displayMetrics.densityDpi;
        }
    }
}
