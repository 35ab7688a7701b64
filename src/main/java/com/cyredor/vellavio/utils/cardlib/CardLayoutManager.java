package com.cyredor.vellavio.utils.cardlib;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays the first few items out as a centred stack: position 0 on top, each card below a little
 * smaller and lower. The stack's touch helper is attached with the list.
 */
public class CardLayoutManager extends RecyclerView.LayoutManager {
    private final CardTouchHelper touchHelper;
    private final CardConfig config;

    public CardLayoutManager(CardTouchHelper touchHelper, CardConfig config) {
        this.touchHelper = touchHelper;
        this.config = config;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        touchHelper.attachToRecyclerView(view);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        touchHelper.attachToRecyclerView(null);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        if (count == 0) {
            return;
        }
        int shown = Math.min(count, config.getShowCount());
        // the bottom card is added first, so position 0 ends up drawn on top
        for (int position = shown - 1; position >= 0; position--) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            int left = (getWidth() - width) / 2;
            int top = (getHeight() - height) / 2;
            layoutDecoratedWithMargins(view, left, top, left + width, top + height);

            // the last drawn card sits on the level above it, so it only shows once it moves up
            int level = position == config.getShowCount() - 1 ? position - 1 : position;
            view.setScaleX(1 - level * config.getScaleGap());
            view.setScaleY(1 - level * config.getScaleGap());
            view.setTranslationY(level * config.getTranslateGap());
        }
    }
}
