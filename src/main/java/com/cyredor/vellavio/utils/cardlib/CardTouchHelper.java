package com.cyredor.vellavio.utils.cardlib;

import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ItemTouchHelper of a card stack that can also throw the top card away from code, e.g. for a
 * "next" button.
 */
public class CardTouchHelper extends ItemTouchHelper {
    private static final long SWIPE_DURATION = 250;

    private final CardItemHelperBase<?> callback;
    private boolean swiping;

    public CardTouchHelper(CardItemHelperBase<?> callback) {
        super(callback);
        this.callback = callback;
    }

    /**
     * Animates the top card out towards direction (UP, DOWN, LEFT or RIGHT) and then handles it
     * like a swipe by hand. Ignored while a previous card is still leaving.
     */
    public void swipe(int direction) {
        final RecyclerView recyclerView = callback.getRecyclerView();
        if (recyclerView == null || swiping) {
            return;
        }
        final RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(0);
        if (holder == null) {
            return;
        }
        View view = holder.itemView;
        float dx = 0;
        float dy = 0;
        if ((direction & ItemTouchHelper.LEFT) != 0) {
            dx = -recyclerView.getWidth();
        } else if ((direction & ItemTouchHelper.RIGHT) != 0) {
            dx = recyclerView.getWidth();
        } else if ((direction & ItemTouchHelper.UP) != 0) {
            dy = -recyclerView.getHeight();
        } else if ((direction & ItemTouchHelper.DOWN) != 0) {
            dy = recyclerView.getHeight();
        }
        swiping = true;
        view.animate()
                .translationX(dx)
                .translationY(dy)
                .rotation(dx == 0 ? 0 : Math.signum(dx) * 15f)
                .setDuration(SWIPE_DURATION)
                .withEndAction(() -> {
                    swiping = false;
                    callback.onSwiped(holder, direction);
                    callback.clearView(recyclerView, holder);
                })
                .start();
    }
}
