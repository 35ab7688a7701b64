/*
 * Turns a RecyclerView into a drag-to-select list. beginDrag selects the start item and arms a
 * drag. While armed, move events are taken here instead of scrolling, and each newly touched item
 * is passed with the visited range to the SelectionAdapter. Lifting the finger ends the drag. The
 * adapter must be set before beginDrag, because every selection call goes through dragAdapter.
 */
package com.cyredor.vellavio.view.dragselectrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.selection.SelectionAdapter;

public class DragSelectRecyclerView extends RecyclerView {

    private SelectionAdapter<?> dragAdapter;

    private boolean dragging;
    private int dragStart;
    private int lastIndex = -1;
    /**
     * minIndex and maxIndex bound the items visited since the drag began or last returned to its
     * start; -1 means none has been visited yet.
     */
    private int minIndex;
    private int maxIndex;

    public DragSelectRecyclerView(Context context) {
        super(context);
    }

    public DragSelectRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragSelectRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void beginDrag(boolean active, int startIndex) {
        dragAdapter.setSelected(startIndex, true);
        lastIndex = -1;
        this.dragging = active;
        this.dragStart = startIndex;
        this.lastIndex = startIndex;
        minIndex = -1;
        maxIndex = -1;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only UP and MOVE are intercepted while a drag is armed; every other action, and all
        // events when not dragging, take the normal RecyclerView path.
        if (dragging) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                dragging = false;
                return true;
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                final View view = findChildViewUnder(ev.getX(), ev.getY());
                // Each item view carries its adapter position as an Integer tag
                if (view != null && lastIndex != (int) view.getTag()) {
                    final int currentIndex = (int) view.getTag();
                    this.lastIndex = currentIndex;
                    if (minIndex == -1) {
                        minIndex = currentIndex;
                    }
                    if (maxIndex == -1) {
                        maxIndex = currentIndex;
                    }
                    // Example: start 5, then moves to 6, 7 and 8 give min 6 and max 8, so
                    // selectRange(5, 8, 6, 8); moving back to 6 calls selectRange(5, 6, 6, 8) and
                    // keeps 8 as the max.
                    if (currentIndex > maxIndex) {
                        maxIndex = currentIndex;
                    }
                    if (currentIndex < minIndex) {
                        minIndex = currentIndex;
                    }
                    if (dragAdapter != null) {
                        dragAdapter.selectRange(dragStart, currentIndex, minIndex, maxIndex);
                    }
                    // Coming back to the start item collapses both bounds onto it, so a move the
                    // other way begins a fresh range.
                    if (this.dragStart == currentIndex) {
                        this.minIndex = this.lastIndex;
                        this.maxIndex = this.lastIndex;
                    }
                }
                // Returning true without calling super keeps the move from reaching the list's own
                // scrolling.
                return true;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    @Deprecated
    public void setAdapter(Adapter adapter) {
        // Any adapter without selection support throws IllegalArgumentException; otherwise the
        // call goes to the typed overload, so dragAdapter is stored too.
        if (!(adapter instanceof SelectionAdapter)) {
            throw new IllegalArgumentException("Adapter must be a DragSelectRecyclerViewAdapter.");
        }
        setAdapter((SelectionAdapter) adapter);
    }

    public void setAdapter(SelectionAdapter<?> adapter) {
        super.setAdapter(adapter);
        dragAdapter = adapter;
    }
}
