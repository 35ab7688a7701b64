package com.cyredor.vellavio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out in rows, starting a new row when the next child no longer fits (a
 * "flow" layout). Rows always run left to right, as the Chinese and pinyin cells they hold read
 * that way, also inside right-to-left screens. In {@link #MODE_FILL_PARENT} the children of each
 * row are widened evenly so the row fills the width; in {@link #MODE_WRAP_CONTENT} they keep
 * their own width.
 */
public class AutoWrapLineLayout extends ViewGroup {
    public static final int MODE_FILL_PARENT = 0;
    public static final int MODE_WRAP_CONTENT = 1;

    private int fillMode = MODE_FILL_PARENT;
    /** Children of each row, filled by onMeasure and placed by onLayout. */
    private final List<List<View>> rows = new ArrayList<>();
    private final List<Integer> rowHeights = new ArrayList<>();

    public AutoWrapLineLayout(Context context) {
        super(context);
    }

    public AutoWrapLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoWrapLineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFillMode(int fillMode) {
        if (this.fillMode != fillMode) {
            this.fillMode = fillMode;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean bounded = widthMode != MeasureSpec.UNSPECIFIED;
        rows.clear();
        rowHeights.clear();

        List<View> row = new ArrayList<>();
        int rowWidth = 0;
        int widest = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            int childWidth = outerWidth(child);
            if (bounded && !row.isEmpty() && rowWidth + childWidth > available) {
                totalHeight += finishRow(row, rowWidth, available, heightMeasureSpec);
                widest = Math.max(widest, rowWidth);
                row = new ArrayList<>();
                rowWidth = 0;
            }
            row.add(child);
            rowWidth += childWidth;
        }
        if (!row.isEmpty()) {
            totalHeight += finishRow(row, rowWidth, available, heightMeasureSpec);
            widest = Math.max(widest, rowWidth);
        }
        if (bounded && fillMode == MODE_FILL_PARENT && !rows.isEmpty()) {
            // Filled rows span the whole width.
            widest = Math.max(widest, available);
        }

        int width = resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(Math.max(width, getSuggestedMinimumWidth()), Math.max(height, getSuggestedMinimumHeight()));
    }

    /**
     * Records a finished row and returns its height; in fill mode the row's children are measured
     * again with the spare width shared out among them.
     */
    private int finishRow(List<View> row, int rowWidth, int available, int heightMeasureSpec) {
        if (fillMode == MODE_FILL_PARENT && available > rowWidth) {
            int spare = available - rowWidth;
            for (int i = 0; i < row.size(); i++) {
                View child = row.get(i);
                // The last child takes the rounding remainder so the row ends exactly at the edge.
                int extra = i == row.size() - 1 ? spare - spare / row.size() * (row.size() - 1) : spare / row.size();
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int childWidthSpec = MeasureSpec.makeMeasureSpec(child.getMeasuredWidth() + extra, MeasureSpec.EXACTLY);
                int childHeightSpec = getChildMeasureSpec(heightMeasureSpec,
                        getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height);
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
        int height = 0;
        for (View child : row) {
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            height = Math.max(height, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        rows.add(row);
        rowHeights.add(height);
        return height;
    }

    private static int outerWidth(View child) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        for (int i = 0; i < rows.size(); i++) {
            int x = getPaddingLeft();
            for (View child : rows.get(i)) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int left = x + lp.leftMargin;
                int childTop = top + lp.topMargin;
                child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
                x = left + child.getMeasuredWidth() + lp.rightMargin;
            }
            top += rowHeights.get(i);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        return new MarginLayoutParams(p);
    }
}
