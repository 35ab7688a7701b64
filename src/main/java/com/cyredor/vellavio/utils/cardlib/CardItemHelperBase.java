/*
 * Swipe callback for a card stack where only the adapter item at position 0 can move, and only in
 * the CardConfig's direction. While the top card is dragged, onChildDraw tilts it, lifts the cards
 * beneath one level in step with the drag, and reports progress to the config's listener. A
 * finished swipe removes the item from the shared list, redraws the stack and tells the listener,
 * with an extra call once the list is empty.
 */
package com.cyredor.vellavio.utils.cardlib;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Swipe handling of a card stack laid out by CardLayoutManager: only the top card (position 0)
 * can be swiped; a swiped card is removed from the list, the stack moves up and the
 * CardConfig's listener is told.
 */
public class CardItemHelperBase<T> extends ItemTouchHelper.Callback {
    /**
     * Tilt of a card at the swipe threshold, in degrees.
     */
    private static final float MAX_ROTATION = 15f;

    private final RecyclerView recyclerView;
    /**
     * Swiped items are removed from this list, so it has to be the data the adapter draws from, or
     * the removal and notifyDataSetChanged fall out of step.
     */
    private final List<T> dataList;
    private final CardConfig config;

    public CardItemHelperBase(RecyclerView recyclerView, List<T> dataList, CardConfig config) {
        this.recyclerView = recyclerView;
        this.dataList = dataList;
        this.config = config;
    }

    RecyclerView getRecyclerView() {
        return recyclerView;
    }

    CardConfig getConfig() {
        return config;
    }

    @SuppressWarnings("unchecked")
    private CardSwipeListener<T> listener() {
        return (CardSwipeListener<T>) config.getSwipeListener();
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Cards below the top get no flags, so they can be neither swiped nor dragged.
        if (viewHolder.getBindingAdapterPosition() != 0) {
            return 0;
        }
        return makeMovementFlags(0, config.getSwipeDirection());
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getBindingAdapterPosition();
        // A holder no longer bound to the adapter reports -1; such swipes, and positions past the
        // list end, are ignored.
        if (position < 0 || position >= dataList.size()) {
            return;
        }
        T item = dataList.remove(position);
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter != null) {
            // every remaining card changes level, so the whole stack is laid out again
            adapter.notifyDataSetChanged();
        }
        CardSwipeListener<T> listener = listener();
        if (listener != null) {
            listener.onSwiped(viewHolder, item, direction);
            // onSwipedClear comes right after onSwiped for the last card, and neither is called
            // without a listener.
            if (dataList.isEmpty()) {
                listener.onSwipedClear();
            }
        }
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        return config.getSwipeThreshold();
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE) {
            return;
        }
        float limit = recyclerView.getWidth() * config.getSwipeThreshold();
        // Progress is dX over the threshold distance, clamped to -1..1, and zero width gives 0: on
        // a 1000 px list with threshold 0.3, dX 150 gives 0.5 and a 7.5 degree tilt.
        float ratio = limit > 0 ? dX / limit : 0;
        ratio = Math.max(-1f, Math.min(1f, ratio));
        viewHolder.itemView.setRotation(ratio * MAX_ROTATION);

        // the cards below grow towards the level above while the top one moves away
        float progress = Math.abs(ratio);
        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = recyclerView.getChildAt(i);
            if (child == viewHolder.itemView) {
                continue;
            }
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
            // The adapter position serves as the stack level, matching how CardLayoutManager
            // places position n on level n.
            int level = holder.getBindingAdapterPosition();
            if (level <= 0) {
                continue;
            }
            // The bottom drawn card stays at level showCount - 2, where CardLayoutManager hid it;
            // the others rise by progress, e.g. level 1 at progress 0.5 draws at scale 1 - 0.5 *
            // 0.06 = 0.97.
            float shownLevel = level == config.getShowCount() - 1 ? level - 1 : level - progress;
            child.setScaleX(1 - shownLevel * config.getScaleGap());
            child.setScaleY(1 - shownLevel * config.getScaleGap());
            child.setTranslationY(shownLevel * config.getTranslateGap());
        }

        CardSwipeListener<T> listener = listener();
        if (listener != null) {
            int direction;
            // The reported direction follows the larger axis of the offset; a tie goes horizontal,
            // and a zero offset reads as RIGHT.
            if (Math.abs(dY) > Math.abs(dX)) {
                direction = dY < 0 ? ItemTouchHelper.UP : ItemTouchHelper.DOWN;
            } else {
                direction = dX < 0 ? ItemTouchHelper.LEFT : ItemTouchHelper.RIGHT;
            }
            listener.onSwiping(viewHolder, dX, ratio, direction);
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Undoes the tilt from onChildDraw so a reused card view is not drawn rotated;
        // CardTouchHelper also calls this after a swipe from code.
        viewHolder.itemView.setRotation(0);
    }
}
