package com.cyredor.vellavio.utils.cardlib;

import android.content.res.Resources;

import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * Look and behaviour of a swipe-card stack: how many cards are drawn, how much each lower card is
 * shrunk and pushed down, where a swipe counts and which way cards may leave.
 */
public class CardConfig {
    /**
     * Cards drawn at once; the ones below the top hint at what comes next.
     */
    private int showCount = 3;
    /**
     * Each level below the top is this much smaller (0.06 = 6%).
     */
    private float scaleGap = 0.06f;
    /**
     * Each level below the top is pushed down by this many pixels.
     */
    private float translateGap = 12 * Resources.getSystem().getDisplayMetrics().density;
    /**
     * Part of the list width a card must travel to leave the stack when released.
     */
    private float swipeThreshold = 0.3f;
    /**
     * Cards only leave to the right: the pages treat a right swipe as "next".
     */
    private int swipeDirection = ItemTouchHelper.RIGHT;
    private CardSwipeListener<?> swipeListener;

    public void setSwipeListener(CardSwipeListener<?> swipeListener) {
        this.swipeListener = swipeListener;
    }

    public CardSwipeListener<?> getSwipeListener() {
        return swipeListener;
    }

    public int getShowCount() {
        return showCount;
    }

    public float getScaleGap() {
        return scaleGap;
    }

    public float getTranslateGap() {
        return translateGap;
    }

    public float getSwipeThreshold() {
        return swipeThreshold;
    }

    public int getSwipeDirection() {
        return swipeDirection;
    }
}
