/*
 * Delayed task that closes a swipe row if it is still open and then asks the adapter to rebind
 * that row. It keeps the adapter, layout and holder it was created with.
 */
package app.adapter;

import com.cyredor.vellavio.view.SwipeItemLayout;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

class CloseSwipeTask implements Runnable {
    final CollectionAdapter adapter;
    final SwipeItemLayout swipeItemLayout;
    final BaseViewHolder holder;

    CloseSwipeTask(CollectionAdapter adapter, SwipeItemLayout swipeItemLayout, BaseViewHolder holder) {
        this.adapter = adapter;
        this.swipeItemLayout = swipeItemLayout;
        this.holder = holder;
    }

    @Override
    public void run() {
        // If the row is already closed, nothing happens and no rebind is requested.
        if (swipeItemLayout.isOpen()) {
            swipeItemLayout.close();
            adapter.notifyItemChanged(holder.getAbsoluteAdapterPosition());
        }

    }
}
