package com.cyredor.vellavio.utils.cardlib;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Events of a swipe-card stack. Directions are ItemTouchHelper's flags (UP 1, DOWN 2, LEFT 4,
 * RIGHT 8).
 */
public interface CardSwipeListener<T> {

    /**
     * The top card is being dragged: dx is its horizontal offset, ratio its progress towards the
     * swipe threshold (-1..1, negative to the left).
     */
    void onSwiping(RecyclerView.ViewHolder viewHolder, float dx, float ratio, int direction);

    /**
     * The top card left the stack; item has already been removed from the list.
     */
    void onSwiped(RecyclerView.ViewHolder viewHolder, T item, int direction);

    /**
     * The last card was swiped away.
     */
    void onSwipedClear();
}
