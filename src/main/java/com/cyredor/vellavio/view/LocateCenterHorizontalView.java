package com.cyredor.vellavio.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal list whose selected item is the one in the middle. Scrolling settles with an item
 * centred, the first and last items can reach the centre too, and selectPosition scrolls an item
 * there. The adapter hears which rows are selected through {@link SelectionAdapter} or
 * {@link IAutoLocateHorizontalView}; a listener hears when the selected position changes.
 */
public class LocateCenterHorizontalView extends RecyclerView {
    /** Centring a row that is not laid out yet takes at most this many passes. */
    private static final int MAX_CENTER_TRIES = 3;

    private int selectedPosition = -1;
    private int initPosition = -1;
    /** Width the edge spaces were last worked out for; -1 before the first sizing. */
    private int decoratedWidth = -1;
    private OnSelectedPositionChangedListener listener;

    public LocateCenterHorizontalView(@NonNull Context context) {
        this(context, null);
    }

    public LocateCenterHorizontalView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocateCenterHorizontalView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addItemDecoration(new EdgeDecoration());
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    settle();
                }
            }
        });
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                ViewHolder holder = getChildViewHolder(view);
                int position = holder.getAbsoluteAdapterPosition();
                if (position != NO_POSITION) {
                    notifyAdapter(holder, position == selectedPosition);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    /** Position centred (and selected) when the list is first laid out. */
    public void setInitPos(int position) {
        initPosition = position;
        selectedPosition = position;
        requestLayout();
    }

    public void setOnSelectedPositionChangedListener(OnSelectedPositionChangedListener listener) {
        this.listener = listener;
    }

    /** Scrolls the item to the centre and selects it. */
    public void selectPosition(int position) {
        Adapter<?> adapter = getAdapter();
        if (adapter == null || position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        centerOn(position, true, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            // The edge spaces depend on the width; work them out again after this layout pass.
            post(() -> {
                decoratedWidth = getWidth();
                invalidateItemDecorations();
            });
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Adapter<?> adapter = getAdapter();
        // The first centring waits for a layout whose edge spaces match the width.
        if (initPosition >= 0 && adapter != null && initPosition < adapter.getItemCount()
                && getChildCount() > 0 && decoratedWidth == getWidth()) {
            int position = initPosition;
            initPosition = -1;
            post(() -> centerOn(position, false, 0));
        }
    }

    private void centerOn(int position, boolean smooth, int tries) {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        View view = layoutManager.findViewByPosition(position);
        if (view == null) {
            if (tries >= MAX_CENTER_TRIES) {
                return;
            }
            // Bring the row on screen first, then centre it once it is laid out.
            scrollToPosition(position);
            post(() -> centerOn(position, smooth, tries + 1));
            return;
        }
        int dx = centerOf(view) - getWidth() / 2;
        if (dx != 0) {
            if (smooth) {
                smoothScrollBy(dx, 0);
            } else {
                scrollBy(dx, 0);
            }
        }
        select(position);
    }

    /** After scrolling stops: select the row nearest the centre and centre it exactly. */
    private void settle() {
        View nearest = null;
        int nearestDistance = Integer.MAX_VALUE;
        int middle = getWidth() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs(centerOf(child) - middle);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = child;
            }
        }
        if (nearest == null) {
            return;
        }
        int position = getChildAdapterPosition(nearest);
        if (position == NO_POSITION) {
            return;
        }
        if (nearestDistance > 1) {
            smoothScrollBy(centerOf(nearest) - middle, 0);
        }
        select(position);
    }

    private void select(int position) {
        if (position == selectedPosition) {
            return;
        }
        int previous = selectedPosition;
        selectedPosition = position;
        ViewHolder old = previous >= 0 ? findViewHolderForAdapterPosition(previous) : null;
        if (old != null) {
            notifyAdapter(old, false);
        }
        ViewHolder current = findViewHolderForAdapterPosition(position);
        if (current != null) {
            notifyAdapter(current, true);
        }
        if (listener != null) {
            listener.onSelectedPositionChanged(position);
        }
    }

    private void notifyAdapter(ViewHolder holder, boolean selected) {
        Adapter<?> adapter = getAdapter();
        int position = holder.getAbsoluteAdapterPosition();
        int width = holder.itemView.getWidth();
        if (adapter instanceof SelectionAdapter) {
            ((SelectionAdapter) adapter).onSelectionChanged(selected, position, holder, width);
        }
        if (adapter instanceof IAutoLocateHorizontalView) {
            ((IAutoLocateHorizontalView) adapter).onViewSelected(selected, position, holder, width);
        }
    }

    private static int centerOf(View view) {
        return (view.getLeft() + view.getRight()) / 2;
    }

    /** Space before the first and after the last item, so both can reach the centre. */
    private static class EdgeDecoration extends ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
            int position = parent.getChildAdapterPosition(view);
            int count = state.getItemCount();
            if (position == NO_POSITION || (position != 0 && position != count - 1)) {
                return;
            }
            int width = view.getMeasuredWidth();
            if (width == 0) {
                view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                width = view.getMeasuredWidth();
            }
            int edge = Math.max(0, (parent.getWidth() - width) / 2);
            boolean reversed = parent.getLayoutManager() instanceof LinearLayoutManager
                    && ((LinearLayoutManager) parent.getLayoutManager()).getReverseLayout();
            boolean startOnRight = (parent.getLayoutDirection() == LAYOUT_DIRECTION_RTL) != reversed;
            if (position == 0) {
                if (startOnRight) {
                    outRect.right = edge;
                } else {
                    outRect.left = edge;
                }
            }
            if (position == count - 1) {
                if (startOnRight) {
                    outRect.left = edge;
                } else {
                    outRect.right = edge;
                }
            }
        }
    }

    /** An adapter told which of its rows is the centred, selected one. */
    public interface SelectionAdapter {
        void onSelectionChanged(boolean selected, int position, ViewHolder viewHolder, int itemWidth);

        /** A sample row view of the adapter. */
        View getItemView();
    }

    /** Same role as SelectionAdapter, under the names other adapters use. */
    public interface IAutoLocateHorizontalView {
        View getItemView();

        void onViewSelected(boolean isSelected, int pos, ViewHolder holder, int itemWidth);
    }

    public interface OnSelectedPositionChangedListener {
        void onSelectedPositionChanged(int position);
    }
}
