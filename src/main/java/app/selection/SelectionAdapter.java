/*
 * A list adapter that tracks selected row positions, refreshing the affected rows and reporting
 * the selection count to a listener. Single-row calls (setSelected, toggleSelected) and range
 * drags (selectRange) all edit one list of positions. After each change they call
 * notifySelectionCount, which fires only when the count actually differs. Positions are plain
 * adapter indices and are not shifted when items move.
 */
package app.selection;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class SelectionAdapter<VH> extends BaseQuickAdapter<VH, BaseViewHolder> {
    private SelectionCountListener listener;
    /**
     * Holds boxed Integers, and removals pass Integer.valueOf so that the list removes by value
     * rather than by index.
     */
    private ArrayList<Integer> selectedPositions = new ArrayList();
    /**
     * Starts at -1 so that the first report fires even for a count of 0.
     */
    private int lastCount = -1;
    private boolean backward;

    protected SelectionAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Repeated calls with no net change in size stay silent.
     */
    private void notifySelectionCount() {
        if (this.lastCount != this.selectedPositions.size()) {
            this.lastCount = this.selectedPositions.size();
            SelectionCountListener selectionCountListener = this.listener;
            if (selectionCountListener != null) {
                selectionCountListener.onCountChanged(this.lastCount);
            }
        }
    }

    public final void clearSelections() {
        this.selectedPositions.clear();
        notifyDataSetChanged();
        notifySelectionCount();
    }

    public final boolean isSelected(int position) {
        return this.selectedPositions.contains(position);
    }

    // Selects the range between position and toPosition and deselects what is left of the previous range.
    public final void selectRange(int position, int toPosition, int itemCountExcludingSticky, int itemCountExcludingStickyWithSticky) {
        // The last two arguments act as the lower and upper bounds of the earlier range. A value
        // of -1 skips that side's cleanup in the two directional branches.
        this.backward = toPosition < position;
        // Equal endpoints only clear the old range; position itself is neither added nor removed.
        if (position == toPosition) {
            for (int i = itemCountExcludingSticky; i <= itemCountExcludingStickyWithSticky; i++) {
                if (i != position && this.selectedPositions.contains(i)) {
                    this.selectedPositions.remove(Integer.valueOf(i));
                    notifyItemChanged(i);
                }
            }
            notifySelectionCount();
            return;
        }
        // Backward drag: select toPosition..position, then drop the old entries below toPosition
        // and above position. With position 8, toPosition 5 and bounds 2 and 10, it selects 5..8
        // and clears 2..4 and 9..10.
        if (toPosition < position) {
            for (int i = toPosition; i <= position; i++) {
                if (!this.selectedPositions.contains(i)) {
                    this.selectedPositions.add(Integer.valueOf(i));
                    notifyItemChanged(i);
                }
            }
            if (itemCountExcludingSticky > -1 && itemCountExcludingSticky < toPosition) {
                for (int i = itemCountExcludingSticky; i < toPosition; i++) {
                    if (i != position && this.selectedPositions.contains(i)) {
                        this.selectedPositions.remove(Integer.valueOf(i));
                        notifyItemChanged(i);
                    }
                }
            }
            if (itemCountExcludingStickyWithSticky > -1) {
                for (int i = position + 1; i <= itemCountExcludingStickyWithSticky; i++) {
                    if (this.selectedPositions.contains(i)) {
                        this.selectedPositions.remove(Integer.valueOf(i));
                        notifyItemChanged(i);
                    }
                }
            }
        } else {
            // Forward drag mirrors the backward one: select position..toPosition, then drop the
            // old entries above toPosition and below position.
            for (int i = position; i <= toPosition; i++) {
                if (!this.selectedPositions.contains(i)) {
                    this.selectedPositions.add(Integer.valueOf(i));
                    notifyItemChanged(i);
                }
            }
            if (itemCountExcludingStickyWithSticky > -1 && itemCountExcludingStickyWithSticky > toPosition) {
                for (int i = toPosition + 1; i <= itemCountExcludingStickyWithSticky; i++) {
                    if (i != position && this.selectedPositions.contains(i)) {
                        this.selectedPositions.remove(Integer.valueOf(i));
                        notifyItemChanged(i);
                    }
                }
            }
            if (itemCountExcludingSticky > -1) {
                for (int i = itemCountExcludingSticky; i < position; i++) {
                    if (this.selectedPositions.contains(i)) {
                        this.selectedPositions.remove(Integer.valueOf(i));
                        notifyItemChanged(i);
                    }
                }
            }
        }
        notifySelectionCount();
    }

    /**
     * The row is refreshed only when its state really changes.
     */
    public final void setSelected(int position, boolean selected) {
        if (selected) {
            if (!this.selectedPositions.contains(Integer.valueOf(position))) {
                this.selectedPositions.add(Integer.valueOf(position));
                notifyItemChanged(position);
            }
        } else if (this.selectedPositions.contains(Integer.valueOf(position))) {
            this.selectedPositions.remove(Integer.valueOf(position));
            notifyItemChanged(position);
        }
        notifySelectionCount();
    }

    public void setSelectionListener(SelectionCountListener selectionCountListener) {
        this.listener = selectionCountListener;
    }

    /**
     * Always refreshes the row and returns the new state.
     */
    public final boolean toggleSelected(int position) {
        boolean selected;
        if (this.selectedPositions.contains(Integer.valueOf(position))) {
            this.selectedPositions.remove(Integer.valueOf(position));
            selected = false;
        } else {
            this.selectedPositions.add(Integer.valueOf(position));
            selected = true;
        }
        notifyItemChanged(position);
        notifySelectionCount();
        return selected;
    }

    public interface SelectionCountListener {
        void onCountChanged(int count);
    }
}
