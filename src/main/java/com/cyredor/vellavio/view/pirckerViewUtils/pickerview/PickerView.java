/*
 * Draws a multi-column wheel picker whose rows appear to sit on a rotating cylinder, with the
 * centre row set off between two separator lines. A data source supplies the component and row
 * counts, and a delegate supplies titles, column widths and initial rows, and it is told about
 * selections. Each column keeps its own ComponentInfo and Scroller. Touch events go through a
 * GestureDetector that moves the scroller, computeScroll copies the scroller's Y into
 * totalScrollY, and onDraw turns that offset into the current row and the visible titles.
 * onMeasure must run before drawing because it derives the row height and wheel geometry. Every
 * state change passes through onChangeScrollState, which notifies the listener and, on reaching
 * idle, reports the selected row.
 */
package com.cyredor.vellavio.view.pirckerViewUtils.pickerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Size;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import androidx.core.view.ViewCompat;

import com.cyredor.vellavio.R;

import java.util.ArrayList;
import java.util.List;

public class PickerView extends View implements Picker {
    /**
     * Scroll states are stored per column in ComponentInfo.currentScrollState; moving to IDLE is
     * the step that fires the selection callbacks.
     */
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_FLING = 2;
    /**
     * SETTING is entered for CLICK scrolls, which move a column by a given distance instead of
     * snapping to the nearest row.
     */
    public static final int SCROLL_STATE_SETTING = 3;

    private static final String TAG = "PickerView";
    /**
     * Returned when a point hits no column or a column has no rows; getComponentInfo maps it to
     * null because the list lookup fails.
     */
    private static final int INVALID_POSITION = -1;
    private static final float DEFAULT_LINE_SPACE = 1.0F;

    /**
     * The count must be odd so that one slot sits exactly in the middle of the wheel; even values
     * from attributes fall back to this one.
     */
    private static final int DEFAULT_VISIBLE_ITEM_COUNT = 9;

    private List<ComponentInfo> componentInfos;
    /**
     * Index of the column under the finger from ACTION_DOWN until the gesture ends; computeScroll
     * leaves that column in its drag state while it is still held.
     */
    private int componentDragged = INVALID_POSITION;
    /**
     * Width given to each column whose delegate width is 0, after the fixed widths are taken from
     * the available width.
     */
    private int componentWidth;

    private int dividerColor;

    /**
     * Pixel height of a fixed two-character sample measured with the centre paint; itemTextHeight
     * is the height of one row's text slot before line spacing is applied.
     */
    private int textHeight;
    private int itemTextHeight;
    /**
     * Reused for every getTextBounds call, so drawing allocates no rectangles.
     */
    private Rect rect = new Rect();


    /**
     * Horizontal text stretch for the centre paint, also used by getTextX so centring accounts for
     * the stretched width.
     */
    float scaleX = 1.05f;
    private int itemsVisibleCount;
    private int halfItemHeight;
    private int itemHeight;
    /**
     * With radius equal to half the height, this is the arc length of half the wheel, about
     * π·radius; the visible rows are spread over it in itemsVisibleCount - 1 equal steps.
     */
    private int halfCircumference;
    private int radius;
    private float lineSpacingMultiplier;

    private PickerViewDataSource dataSource;
    private PickerViewDelegate pickerDelegate;

    private GestureDetector flingGestureDetector;
    /**
     * Time of the last ACTION_DOWN; gestures that end within 120 ms of it are handled as taps that
     * scroll to the touched row.
     */
    private long lastDownTime;
    private Paint paintOuterText;
    private Paint paintCenterText;
    private Paint paintIndicator;
    private int textSize;
    private int centerTextColor;
    private int outerTextColor;
    private boolean loop;
    /**
     * Y coordinates that bound the centre row band; text inside the band uses the centre paint and
     * text outside it uses the outer paint.
     */
    private int separatorLineTop;
    private int separatorLineBottom;


    public static interface OnItemChangeListener {
        void onItemSelected(int item, int component);

        void onItemScrollStateChanged(PickerView pickerView, int item, int oldScrollState, int newScrollState, int totalScrollY);

        void onItemScrolling(PickerView pickerView, int item, int component, int scrollState);
    }

    /**
     * State for one column. totalScrollY is the pixel offset from initPosition, so the row is
     * initPosition + totalScrollY / itemHeight. lastItem and scrollItem hold the rows last
     * reported to listeners, which suppresses repeat callbacks. A width of 0 means the column
     * takes the shared componentWidth. drawingStrings is keyed by visible slot, from 0 to
     * itemsVisibleCount - 1.
     */
    public static class ComponentInfo {
        Scroller scroller;
        int minScrollY;
        int maxScrollY;
        int initPosition;
        int totalScrollY;

        int currentItem;
        int lastItem;
        int currentScrollState;
        int scrollItem;
        int startX;
        int width;
        int index;
        SparseArray<String> drawingStrings;

        public ComponentInfo(int index) {
            this.index = index;
            this.drawingStrings = new SparseArray<>();
        }
    }

    class IndexString {
        int index;
        String string;

        public IndexString() {
            string = "";
        }

        public IndexString(int index, String string) {
            this.index = index;
            this.string = string;
        }
    }

    private boolean showSelectionIndicator = true;

    private OnItemChangeListener onItemChangeListener;

    public PickerView(Context context) {
        this(context, (AttributeSet) null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Each column later gets its own Scroller, so this detector is shared and routes gestures to
     * whichever column componentDragged names.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        componentInfos = new ArrayList<>();

        flingGestureDetector = new GestureDetector(context, new PickerViewGestureListener());
        // With long press off, holding a finger still before moving does not turn the gesture into
        // a long press, so onScroll keeps arriving.
        flingGestureDetector.setIsLongpressEnabled(false);

        // get style attrs
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PickerView);

        if (a != null) {
            // Attributes are read by their index in the PickerView styleable array. The default
            // text size is 15 dp in pixels, so a density of 2 gives 30 px.
            textSize = a.getDimensionPixelSize(8, (int) (getResources().getDisplayMetrics().density * 15));
            centerTextColor = a.getInteger(0, 0xFF333333);
            outerTextColor = a.getInteger(6, 0xFFDEDEDE);
            dividerColor = a.getInteger(1, 0xFFC5C5C5);
            lineSpacingMultiplier = a.getFloat(4, DEFAULT_LINE_SPACE);
            itemsVisibleCount = a.getInteger(3, DEFAULT_VISIBLE_ITEM_COUNT);
            // An even visible count has no middle slot, so it is replaced by the default of 9.
            if (itemsVisibleCount % 2 == 0) {
                itemsVisibleCount = DEFAULT_VISIBLE_ITEM_COUNT;
            }
            loop = a.getBoolean(5, false);
            a.recycle();
        }
    }

    /**
     * Both the data source and the delegate are needed. For each column, the current row is first
     * recomputed from the scroll offset, the visible titles are filled in, and then they are
     * drawn; the indicator lines are drawn last so they sit on top of the text.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (dataSource == null || dataSource.getNumberOfComponentsInPickerView() <= 0) {
            return;
        }
        if (pickerDelegate == null) {
            return;
        }
        for (int i = 0; i < componentInfos.size(); i++) {
            ComponentInfo info = componentInfos.get(i);
            if (info != null) {
                updateComponentPosition(info);
                buildDrawingStrings(info);
                drawComponentStrings(canvas, info);
            }
        }
        // draw line
        if (showSelectionIndicator) {
            canvas.drawLine(getPaddingLeft(), separatorLineTop, getMeasuredWidth() - getPaddingRight(), separatorLineTop, paintIndicator);
            canvas.drawLine(getPaddingLeft(), separatorLineBottom, getMeasuredWidth() - getPaddingRight(), separatorLineBottom, paintIndicator);
        }
    }

    private void drawComponentStrings(Canvas canvas, ComponentInfo info) {
        int component = info.index;
        // Pixel offset within the current row, which shifts every slot. Java's % keeps the sign of
        // totalScrollY, so a negative scroll gives a negative offset.
        int mOffset = info.totalScrollY % itemHeight;
        // draw the items
        for (int i = 0; i < itemsVisibleCount; ++i) {
            canvas.save();
            // angle of the row on the wheel
            double radian = (itemHeight * i - mOffset) * Math.PI / halfCircumference;
            if (radian < Math.PI && radian > 0) {
                // Projects the point at that angle onto the vertical axis: radius - cos·radius is
                // its depth from the top, and subtracting half the scaled text height centres the
                // row on it. At π/2 this gives radius - itemTextHeight/2.
                int translateY = (int) (radius - Math.cos(radian) * radius - Math.sin(radian) * itemTextHeight / 2.0);
                canvas.translate(0.0F, translateY);
                // Compressing by sin(angle) flattens rows near the top and bottom edges, which
                // gives the cylinder look.
                canvas.scale(1.0F, (float) Math.sin(radian));

                int clipStartX = info.startX;
                int clipEndX = info.startX + ((info.width == 0) ? componentWidth : info.width);
                // The row crosses the top separator, so it is drawn twice with clips in the row's
                // own coordinates: the part above the split uses the outer paint and the part
                // below uses the centre paint.
                if (translateY <= separatorLineTop && itemTextHeight + translateY >= separatorLineTop) {
                    canvas.save();
                    canvas.clipRect(clipStartX, 0, clipEndX, separatorLineTop - translateY);
                    drawOuterText(canvas, component, i);
                    canvas.restore();

                    canvas.save();
                    canvas.clipRect(clipStartX, separatorLineTop - translateY, clipEndX, itemHeight);
                    drawCenterText(canvas, component, i);
                    canvas.restore();
                } else if (translateY <= separatorLineBottom && itemTextHeight + translateY >= separatorLineBottom) {
                    canvas.save();
                    canvas.clipRect(clipStartX, 0, clipEndX, separatorLineBottom - translateY);
                    drawCenterText(canvas, component, i);
                    canvas.restore();

                    canvas.save();
                    canvas.clipRect(clipStartX, separatorLineBottom - translateY, clipEndX, itemHeight);
                    drawOuterText(canvas, component, i);
                    canvas.restore();
                } else if (translateY >= separatorLineTop && itemTextHeight + translateY <= separatorLineBottom) {
                    canvas.clipRect(clipStartX, 0, clipEndX, itemHeight);
                    drawCenterText(canvas, component, i);
                } else {
                    canvas.clipRect(clipStartX, 0, clipEndX, itemHeight);
                    drawOuterText(canvas, component, i);
                }
            }
            // Pairs with the save at the top of the loop whatever branch ran, so each slot's
            // translate and scale do not carry over to the next.
            canvas.restore();
        }
    }

    /**
     * Fills drawingStrings for every visible slot around the current row, so the draw methods only
     * look strings up by slot.
     */
    private void buildDrawingStrings(ComponentInfo info) {
        if (dataSource == null || pickerDelegate == null) {
            return;
        }

        int component = info.index;
        for (int i = 0; i < itemsVisibleCount; ++i) {
            // Slot i shows the row that is i - itemsVisibleCount/2 away from the current row; with
            // 9 slots and currentItem 5, slot 0 maps to row 1, slot 4 to row 5 and slot 8 to row
            // 9.
            int index = info.currentItem - (itemsVisibleCount / 2 - i);
            int numberOfRows = dataSource.getNumberOfRowsInComponent(component);
            if (loop && numberOfRows > 0) {
                // Zero rows skip this wrap, as no adjustment would bring index into range.
                while (index < 0) {
                    // Wraps out-of-range rows onto the other end; with 10 rows, index -2 becomes 8
                    // and index 11 becomes 1.
                    index = index + numberOfRows;
                }
                while (index > numberOfRows - 1) {
                    index = index - numberOfRows;
                }
                info.drawingStrings.put(i, pickerDelegate.getTitleForRow(index, component));
            } else if (index < 0) {
                info.drawingStrings.put(i, "");
            } else if (index > --numberOfRows) {
                info.drawingStrings.put(i, "");
            } else {
                info.drawingStrings.put(i, pickerDelegate.getTitleForRow(index, component));
            }
        }
    }


    private void updateComponentPosition(ComponentInfo info) {
        int mCurrentItem = calculateComponentPosition(info);
        if (info.currentItem != mCurrentItem) {
            info.currentItem = mCurrentItem;
        }
    }

    /**
     * Converts the scroll offset back into a row. Integer division truncates toward zero, so the
     * row only changes after a full itemHeight. With initPosition 0, 10 rows, itemHeight 40 and
     * totalScrollY -80, the raw position is -2, which becomes 8 when looping and 0 otherwise.
     */
    private int calculateComponentPosition(ComponentInfo info) {
        if (dataSource != null && dataSource.getNumberOfRowsInComponent(info.index) != 0) {
            int componentCount = dataSource.getNumberOfRowsInComponent(info.index);
            int mOffset = info.totalScrollY % itemHeight;
            int position = (info.initPosition + info.totalScrollY / itemHeight) % componentCount;
            // negative positions wrap around when looping, otherwise clamp to the first row
            if (position < 0) {
                if (loop) {
                    position += componentCount;
                } else
                    position = 0;
            }
            return position;
        } else {
            // No data source or no rows yields -1, which then becomes the column's currentItem.
            return INVALID_POSITION;
        }
    }

    /**
     * Called by the framework during drawing. It advances each column's scroller and copies its Y
     * into totalScrollY.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (isDataEmpty()) {
            return;
        }
        for (int i = 0; i < componentInfos.size(); i++) {
            ComponentInfo info = componentInfos.get(i);

            if (info.scroller.computeScrollOffset()) {
                info.totalScrollY = info.scroller.getCurrY();
                if (info.scroller.isFinished()) {
                    // A finished fling that stops between rows is snapped to the nearest row.
                    // Because the state stays FLING, this check repeats until the offset lands on
                    // a multiple of itemHeight and the column goes idle.
                    if (info.currentScrollState == SCROLL_STATE_FLING) {
                        if (isRightScrollY(info.totalScrollY)) {
                            onChangeScrollState(info, 0);
                            return;
                        }
                        int offset = calculateDestItemOffset(info.totalScrollY % itemHeight);
                        // When more than 120 ms have passed since the last touch down, a FLING
                        // snap is used, which computes its own distance; otherwise the offset is
                        // used as a click scroll, but only if it stays within the column's limits.
                        if (System.currentTimeMillis() - lastDownTime > 120) {
                            smoothScroll(info, Action.FLING);
                        } else if (canScroll(i, offset)) {
                            smoothScroll(info, Action.CLICK, offset);
                        }
                    } else if ((info.currentScrollState == SCROLL_STATE_DRAGGING || info.currentScrollState == SCROLL_STATE_SETTING) && componentDragged != i) {
                        onChangeScrollState(info, 0);
                    }
                }
                // While dragging or flinging, the current row is updated live so that listeners
                // see each row the wheel passes.
                if (info.currentScrollState == SCROLL_STATE_DRAGGING || info.currentScrollState == SCROLL_STATE_FLING) {
                    updateComponentPosition(info);
                    onItemScrolling(info.currentItem, info.index, info.currentScrollState);
                }
            }
        }
        // Requests another animation frame, so computeScroll keeps running while any scroller is
        // still moving.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public int getNumberOfComponents() {
        return dataSource != null ? dataSource.getNumberOfComponentsInPickerView() : 0;
    }

    @Override
    public int getNumberOfRows(int component) {
        return dataSource != null ? dataSource.getNumberOfRowsInComponent(component) : 0;
    }

    @Override
    public int getSelectedIndex(int component) {
        // currentItem is refreshed in onDraw and computeScroll, so this reflects the last frame
        // and not a scroll still pending.
        ComponentInfo info = getComponentInfo(component);
        return info != null ? info.currentItem : INVALID_POSITION;
    }

    @Override
    public void selectRow(int index, int component) {
        selectRow(index, component, true);
    }

    @Override
    public void selectRow(int index, int component, boolean  animated) {
        ComponentInfo info = getComponentInfo(component);
        if (info == null) {
            return;
        }
        info.scroller.forceFinished(true);
        int now = info.scroller.getCurrY();
        // The target offset is the inverse of the row formula. For index 7, initPosition 2 and
        // itemHeight 40 it is 200 px. The target is not clamped to the column's limits.
        int scrollY = calculateItemScrollY(index, info.initPosition, itemHeight);
        if (animated) {
            info.scroller.startScroll(0, now, 0, scrollY - now);
        } else {
            // A zero duration jumps to the target on the next computeScrollOffset, and
            // computeScroll then copies it into totalScrollY.
            info.scroller.startScroll(0, now, 0, scrollY - now, 0);
        }
    }

    private boolean isDataEmpty() {
        return dataSource == null || dataSource.getNumberOfComponentsInPickerView() == 0;
    }

    private boolean isRightScrollY(int totalScrollY) {
        // An offset on an exact row boundary counts as aligned, as does any offset while
        // itemHeight is still 0 before the first measure.
        return itemHeight == 0 || (totalScrollY % itemHeight == 0);
    }

    /**
     * Even counts are ignored. A new odd count triggers a measure so that the row height and wheel
     * geometry derived from it are recomputed.
     */
    public void setItemsVisibleCount(int itemsVisibleCount) {
        if (itemsVisibleCount % 2 == 0) {
            return;
        }
        if (itemsVisibleCount != this.itemsVisibleCount) {
            this.itemsVisibleCount = itemsVisibleCount;
            measure(getMeasuredWidthAndState(), getMeasuredHeightAndState());
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Creates only the paints that are still missing, so colours and sizes set earlier through the
     * setters are taken from the fields here.
     */
    private void initPaintsIfPossible() {
        if (paintOuterText == null) {
            paintOuterText = new Paint();
            paintOuterText.setColor(outerTextColor);

            paintOuterText.setAntiAlias(true);
            paintOuterText.setTextSize(textSize);
        }

        if (paintCenterText == null) {
            paintCenterText = new Paint();
            paintCenterText.setColor(centerTextColor);

            paintCenterText.setAntiAlias(true);
            paintCenterText.setTextScaleX(scaleX);
            paintCenterText.setTextSize(textSize);
        }

        if (paintIndicator == null) {
            paintIndicator = new Paint();
            paintIndicator.setColor(dividerColor);

            paintIndicator.setAntiAlias(true);
        }

    }

    /**
     * Values of 1 or less are ignored. The multiplier only affects geometry at the next onMeasure.
     */
    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        if (lineSpacingMultiplier > 1.0F) {
            this.lineSpacingMultiplier = lineSpacingMultiplier;
        }
    }

    /**
     * Before the paints exist, only the field is set, and initPaintsIfPossible applies it later;
     * the same holds for the outer and divider colours below.
     */
    public void setCenterTextColor(int centerTextColor) {
        this.centerTextColor = centerTextColor;
        if (paintCenterText != null) {
            paintCenterText.setColor(centerTextColor);
        }
    }

    public void setOuterTextColor(int outerTextColor) {
        this.outerTextColor = outerTextColor;
        if (paintOuterText != null) {
            paintOuterText.setColor(outerTextColor);
        }
    }


    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        if (paintIndicator != null) {
            paintIndicator.setColor(dividerColor);
        }
    }


    public void setTypeface(Typeface typeface) {
        // The paints are created here if the view has not been measured yet; the outer paint
        // keeps its typeface.
        initPaintsIfPossible();
        paintCenterText.setTypeface(typeface);
    }

    public boolean isLoop() {
        return loop;
    }

    /**
     * Only the flag changes; the column limits that depend on it are recomputed by the next
     * reload, data source change or measure.
     */
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /**
     * Recomputes the scroll limits for the new row count and keeps the current row inside it. For
     * example, row 8 with a new count of 5 becomes row 4, and a count of 0 gives row 0. The scroll
     * offset is then rebuilt from that row, and the cached titles are cleared so they are fetched
     * again.
     */
    @Override
    public void reloadComponent(int component) {
        calculateComponentScrollY(component);
        int count = dataSource != null ? dataSource.getNumberOfRowsInComponent(component) : 0;
        ComponentInfo info = getComponentInfo(component);
        if (info != null) {
            info.scroller.forceFinished(true);
            int preItem = info.currentItem;
            if (preItem > count - 1) {
                info.currentItem = Math.max(0, count - 1);
            }
            Log.d(TAG, "reloadComponent, count: " + count + ", preItem: " + preItem + ", curItem: " + info.currentItem);

            info.totalScrollY = calculateItemScrollY(info.currentItem, info.initPosition, itemHeight);
            info.drawingStrings.clear();
        }

        // invalidate
        postInvalidate();
    }

    /**
     * Re-runs layout for every column, which also resets each column's current row to its initial
     * position.
     */
    @Override
    public void reloadAllComponents() {
        calculateComponentsMeasure();

        // invalidate
        postInvalidate();
    }

    /**
     * Fixed delegate widths are taken from the padded width, and what is left is split evenly
     * among columns of width 0. With a width of 400 and widths [100, 0, 0], those two columns get
     * 150 each, and the start positions are 0, 100 and 250 plus the left padding. Per-column work
     * needs the delegate.
     */
    private void calculateComponentsMeasure() {
        int availableWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int count = 0;
        for (int i = 0; i < componentInfos.size(); i++) {
            if (pickerDelegate != null) {
                ComponentInfo info = componentInfos.get(i);
                int width = pickerDelegate.getWidthForComponent(i);
                if (width == 0) {
                    count++;
                } else {
                    availableWidth -= width;
                    info.width = width;
                }
                int initPosition = pickerDelegate.getInitPositionInComponent(i);
                // In loop mode, an initial position of -1 picks the middle row; 7 rows give (7 +
                // 1) / 2 = 4.
                if (initPosition == INVALID_POSITION && dataSource != null && loop) {
                    info.initPosition = (dataSource.getNumberOfRowsInComponent(i) + 1) / 2;
                } else {
                    info.initPosition = initPosition;
                }
                info.currentItem = info.initPosition;
                calculateComponentScrollY(i);
            }
        }

        if (count == 0) {
            componentWidth = 0;
        } else {
            // When fixed widths use up all the space, shared columns get a width of 0.
            if (availableWidth > 0) {
                componentWidth = availableWidth / count;
            } else {
                componentWidth = 0;
            }
        }

        // Columns are laid out left to right in order, each starting where the previous one ended.
        int startX = getPaddingLeft();
        for (int i = 0; i < componentInfos.size(); i++) {
            ComponentInfo info = componentInfos.get(i);
            info.startX = startX;
            startX += info.width == 0 ? componentWidth : info.width;
        }
    }

    private void calculateComponentScrollY(int component) {
        ComponentInfo info = getComponentInfo(component);

        if (dataSource != null && info != null) {
            if (loop && itemHeight > 0) {
                // Looping limits are the largest multiples of itemHeight within int range, so row
                // alignment holds at the extremes; before the first measure itemHeight is zero and
                // the limits below are used until onMeasure computes them again.
                info.minScrollY = -Integer.MAX_VALUE / itemHeight * itemHeight;
                info.maxScrollY = Integer.MAX_VALUE / itemHeight * itemHeight;
            } else {
                // Without looping, the limits keep the row between the first and last row. With 10
                // rows, initPosition 3 and itemHeight 40, they are -120 and 240.
                info.minScrollY = -info.initPosition * itemHeight;
                info.maxScrollY = (dataSource.getNumberOfRowsInComponent(component) - 1 - info.initPosition) * itemHeight;
            }
        }
    }

    void smoothScroll(int component, Action action) {
        smoothScroll(component, action, 0);
    }

    void smoothScroll(ComponentInfo info, Action action) {
        smoothScroll(info, action, 0);
    }

    void smoothScroll(int component, Action action, int distance) {
        ComponentInfo info = getComponentInfo(component);
        if (info == null) {
            return;
        }
        smoothScroll(info, action, distance);
    }

    /**
     * FLING and DRAG ignore the given distance and snap to the nearest row boundary from the
     * current offset; CLICK moves by exactly the distance given. The state is changed before the
     * scroll starts, so listeners see the new state first.
     */
    void smoothScroll(ComponentInfo info, Action action, int distance) {
        info.scroller.forceFinished(true);
        if (action == Action.FLING) {
            onChangeScrollState(info, SCROLL_STATE_FLING);
            distance = calculateDestItemOffset(info.totalScrollY % itemHeight);
            info.scroller.startScroll(0, info.scroller.getCurrY(), 0, distance);
        } else if (action == Action.DRAG) {
            onChangeScrollState(info, SCROLL_STATE_DRAGGING);
            distance = calculateDestItemOffset(info.totalScrollY % itemHeight);
            info.scroller.startScroll(0, info.scroller.getCurrY(), 0, distance);
        } else {
            onChangeScrollState(info, SCROLL_STATE_SETTING);
            info.scroller.startScroll(0, info.scroller.getCurrY(), 0, distance);
        }
        invalidate();
    }

    private void onChangeScrollState(int component, int scrollState) {
        ComponentInfo info = getComponentInfo(component);
        if (info != null) {
            onChangeScrollState(info, scrollState);
        }
    }

    /**
     * Acts only on a real change. The listener gets the old and new state with the current row and
     * offset, and reaching IDLE reports the selection.
     */
    private void onChangeScrollState(ComponentInfo info, int scrollState) {
        if (scrollState != info.currentScrollState) {
            int oldScrollState = info.currentScrollState;
            info.currentScrollState = scrollState;
            if (onItemChangeListener != null) {
                onItemChangeListener.onItemScrollStateChanged(this, info.currentItem, oldScrollState, info.currentScrollState, info.totalScrollY);
            }
            if (scrollState == SCROLL_STATE_IDLE) {//idle
                onItemSelected(info);
            }
            postInvalidate();
        }
    }

    /**
     * Any out-of-range index, including -1, gives null, which callers treat as no column.
     */
    private ComponentInfo getComponentInfo(int component) {
        try {
            return componentInfos.get(component);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    public void setNotLoop() {
        loop = false;
    }

    /**
     * Non-positive sizes are ignored and the size is truncated to whole pixels; the view is not
     * measured again here.
     */
    public final void setTextSize(float size) {
        if (size > 0.0F) {
            textSize = (int) size;
            if (paintOuterText != null) {
                paintOuterText.setTextSize(textSize);
            }
            if (paintCenterText != null) {
                paintCenterText.setTextSize(textSize);
            }
        }
    }

    public final void setOnItemChangeListener(OnItemChangeListener onItemChangeListener) {
        this.onItemChangeListener = onItemChangeListener;
    }

    /**
     * Rebuilds the per-column state from scratch, so every column loses its scroll position and
     * selection and gets a new Scroller of its own.
     */
    public void setDataSource(PickerViewDataSource dataSource) {
        this.dataSource = dataSource;

        componentInfos.clear();
        if (dataSource != null) {
            for (int i = 0; i < dataSource.getNumberOfComponentsInPickerView(); i++) {
                ComponentInfo info = new ComponentInfo(i);
                // sets new scroller
                info.scroller = new Scroller(this.getContext());
                componentInfos.add(info);
            }
        }
        calculateComponentsMeasure();
        postInvalidate();
    }

    public PickerViewDataSource getDataSource() {
        return dataSource;
    }

    public void setPickerDelegate(PickerViewDelegate pickerDelegate) {
        this.pickerDelegate = pickerDelegate;
        calculateComponentsMeasure();
        postInvalidate();
    }

    public PickerViewDelegate getPickerDelegate() {
        return pickerDelegate;
    }

    /**
     * Reports only when the row differs from the one last reported, and notifies both the listener
     * and the delegate; lastItem begins at 0.
     */
    protected void onItemSelected(ComponentInfo info) {
        if (info.lastItem == info.currentItem) {
            return;
        }
        info.lastItem = info.currentItem;
        if (onItemChangeListener != null) {
            onItemChangeListener.onItemSelected(info.currentItem, info.index);
        }

        if (pickerDelegate != null) {
            pickerDelegate.didSelectRow(info.currentItem, info.index);
        }
    }

    /**
     * Listeners hear of a row only once while the wheel passes over it, through the scrollItem
     * check.
     */
    protected void onItemScrolling(int scrollItem, int component, int scrollState) {
        ComponentInfo info = getComponentInfo(component);
        if (info == null) {
            return;
        }
        if (onItemChangeListener != null && info.scrollItem != scrollItem) {
            info.scrollItem = scrollItem;
            onItemChangeListener.onItemScrolling(PickerView.this, scrollItem, info.index, info.currentScrollState);
        }
    }

    /**
     * Stores the stretch used for text; it does not call the View method, so the view's own
     * horizontal scale is unchanged.
     */
    @Override
    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }


    /**
     * location is the visible slot, and the text is drawn at getDrawingY in the row's translated
     * and scaled coordinates.
     */
    private void drawOuterText(Canvas canvas, int component, int location) {
        ComponentInfo info = getComponentInfo(component);
        if (info == null) {
            return;
        }
        canvas.drawText(info.drawingStrings.get(location), getTextX(component, info.drawingStrings.get(location), paintOuterText, rect), getDrawingY(), paintOuterText);
    }

    private void drawCenterText(Canvas canvas, int component, int location) {
        ComponentInfo info = getComponentInfo(component);
        if (info == null) {
            return;
        }
        canvas.drawText(info.drawingStrings.get(location), getTextX(component, info.drawingStrings.get(location), paintCenterText, rect), getDrawingY(), paintCenterText);
    }

    /**
     * The baseline sits at the bottom of the text slot, raised by half of any space beyond the
     * measured text height. With itemTextHeight 50 and textHeight 30, it is 50 - 10 = 40.
     */
    private int getDrawingY() {
        int halfHeight = itemTextHeight;
        if (itemTextHeight > textHeight) {
            halfHeight -= (itemTextHeight - textHeight) / 2;
        }
        return halfHeight;
    }

    /**
     * Centres the text, widened by scaleX, within its column. With startX 100, a column width of
     * 150 and a text width of 60 (63 when scaled), the result is 100 + 87/2 = 143.
     */
    private int getTextX(int component, String text, Paint paint, Rect rect) {
        paint.getTextBounds(text, 0, text.length(), rect);
        int textWidth = (int) (rect.width() * scaleX);
        int widthSpace = 0;
        ComponentInfo info = componentInfos.get(component);
        if (info.width == 0) {
            widthSpace = componentWidth - textWidth;
            return info.startX + widthSpace / 2;
        } else {
            widthSpace = info.width - textWidth;
            return info.startX + widthSpace / 2;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        initPaintsIfPossible();
        // Measures a fixed two-character sample with the centre paint, so the paints must exist
        // first.
        paintCenterText.getTextBounds("星期", 0, 2, rect);
        textHeight =  rect.height();

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // With no size from either spec, the geometry and measured dimension are left as they
        // were.
        if (width == 0 && height == 0) {
            return;
        }
        // For an exact height, the half circumference follows from the height and is divided into
        // rows. A height of 400 gives 628, and with multiplier 1 and 9 visible rows itemTextHeight
        // is 628 / 8 = 78.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            halfCircumference = (int) (height * Math.PI / 2.0);
            itemTextHeight = (int) (halfCircumference / (lineSpacingMultiplier * (itemsVisibleCount - 1)));
        } else {
            // Otherwise a row is 16 dp plus the text height, and the height is worked back from
            // the arc as its diameter, 2·halfCircumference/π, then limited by the spec through
            // resolveSize.
            itemTextHeight = (int) (getResources().getDisplayMetrics().density * 16 + 0.5F) + textHeight;
            // Correct the total length
            halfCircumference = (int) (lineSpacingMultiplier * (itemsVisibleCount - 1) * itemTextHeight);
            height = (int) (halfCircumference * 2 / Math.PI + 0.5);
            height = resolveSize(height, heightMeasureSpec);
        }

        // Continuing the exact example with height 400: itemHeight 78, halfItemHeight 39, and
        // separators at 161 and 239, so the band holds exactly one row.
        radius = height / 2;
        itemHeight = (int) (lineSpacingMultiplier * itemTextHeight + 0.5f);
        halfItemHeight = (int) (itemHeight / 2.0f + 0.5f);
        separatorLineTop = (int) ((height - itemHeight) / 2f);
        separatorLineBottom = (int) ((height + itemHeight) / 2f);
        // Calculate the width of each component
        calculateComponentsMeasure();
        setMeasuredDimension(width, height);
    }

    /**
     * The detector sees every event first, so drags and flings reach onScroll and onFling before
     * the release logic below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        flingGestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            // A down event picks the column under the finger, stops its motion and marks it
            // dragging.
            case MotionEvent.ACTION_DOWN:
                lastDownTime = System.currentTimeMillis();
                componentDragged = getComponentInRect(event.getX(), event.getY());
                ComponentInfo downInfo = getComponentInfo(componentDragged);
                if (downInfo != null) {
                    downInfo.scroller.forceFinished(true);
                    onChangeScrollState(downInfo, SCROLL_STATE_DRAGGING);
                }
                ViewCompat.postInvalidateOnAnimation(this);
                // keep parent scroll views from intercepting the gesture
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            // Up, cancel and any other action end the gesture and release the parent's
            // interception.
            default:
                int actionUpComponet = componentDragged;
                componentDragged = INVALID_POSITION;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                ComponentInfo info = getComponentInfo(actionUpComponet);
                if (dataSource == null || dataSource.getNumberOfRowsInComponent(actionUpComponet) <= 0) {
                    return true;
                }

                //After sliding, the offset should be adjusted so that the position is centered
                if (info != null && (info.currentScrollState == SCROLL_STATE_DRAGGING || info.currentScrollState == SCROLL_STATE_IDLE)) {
                    info.scroller.forceFinished(true);
                    info.totalScrollY = info.scroller.getCurrY();
                    // cosine of the touch point's angle on the wheel
                    float itemAngle = (radius - event.getY()) / radius;
                    // Turns the touch height into arc length from the top of the wheel. With
                    // radius 200, a touch at y = 200 gives acos(0)·200 ≈ 314.
                    double theta = Math.acos(itemAngle) * radius;
                    // row touched, counted from the top of the wheel
                    int start = (int) ((theta + halfItemHeight) / itemHeight);
                    int eventOffset = calculateDestItemOffset(info.totalScrollY % itemHeight);
                    int scrollDistance = calculateScroll(info, calculateItemScrollY(start, itemsVisibleCount / 2, itemHeight) + eventOffset);
                    // A press held longer than 120 ms only snaps to the nearest row; a quick tap
                    // scrolls toward the touched row, clamped to the column's limits.
                    if (System.currentTimeMillis() - lastDownTime > 120) {
                        smoothScroll(info, Action.DRAG, 0);
                    } else if (scrollDistance != 0) {
                        smoothScroll(info, Action.CLICK, scrollDistance);
                    }
                }

                break;
        }
        return true;
    }

    /**
     * A point belongs to a column when x is past its start and no further than its end; points in
     * the padding give -1.
     */
    private int getComponentInRect(float x, float y) {
        for (int i = 0; i < componentInfos.size(); i++) {
            ComponentInfo info = componentInfos.get(i);
            int endX = info.startX + (info.width == 0 ? componentWidth : info.width);
            if (x > info.startX && x <= endX) {
                return i;
            }
        }
        return INVALID_POSITION;
    }

    /**
     * Returns the signed distance to the nearest row boundary. With itemHeight 78 and
     * halfItemHeight 39: 20 gives -20, 50 gives 28, -20 gives 20, and -50 gives -28. An exact half
     * of 39 rounds back to give -39.
     */
    private int calculateDestItemOffset(int offsetTotal) {
        int remainder = offsetTotal % itemHeight;
        return Math.abs(remainder) > halfItemHeight ? (remainder > 0 ? itemHeight - remainder : -(itemHeight + remainder)) : -remainder;
    }


    /**
     * True when moving by distance keeps totalScrollY within the column's limits.
     */
    public boolean canScroll(int component, int distance) {
        ComponentInfo info = getComponentInfo(component);
        return info != null && ((info.totalScrollY + distance >= info.minScrollY && (info.totalScrollY + distance) <= info.maxScrollY));
    }

    public int calculateScroll(int component, int distance) {
        ComponentInfo info = getComponentInfo(component);
        if (info == null) {
            return 0;
        }
        return calculateScroll(info, distance);
    }

    /**
     * Shortens a distance so the result stays within the limits. With totalScrollY 200, a maximum
     * of 240 and a distance of 80, it returns 40.
     */
    public int calculateScroll(ComponentInfo info, int distance) {
        if ((info.totalScrollY + distance) < info.minScrollY) {
            return info.minScrollY - info.totalScrollY;
        } else if ((info.totalScrollY + distance) > info.maxScrollY) {
            return info.maxScrollY - info.totalScrollY;
        } else {
            return distance;
        }
    }

    public boolean isShowSelectionIndicator() {
        return showSelectionIndicator;
    }

    public void setShowSelectionIndicator(boolean showSelectionIndicator) {
        this.showSelectionIndicator = showSelectionIndicator;
        invalidate();
    }

    /**
     * CLICK moves by a set distance in the SETTING state; FLING and DRAG snap to the nearest row.
     */
    public enum Action {
        CLICK,
        FLING,
        DRAG
    }

    private final class PickerViewGestureListener extends GestureDetector.SimpleOnGestureListener {
        PickerViewGestureListener() {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            return super.onSingleTapUp(e);
        }

        /**
         * distanceY is positive when the finger moves up, which increases the scroll offset. The
         * step is cut short at either limit, and a zero-duration startScroll applies it at once
         * for computeScroll to pick up.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            ComponentInfo info = getComponentInfo(componentDragged);
            if (info == null) {
                return true;
            }
            int y = (int) (info.scroller.getCurrY() + distanceY);
            if (y < info.minScrollY) {
                y = (info.minScrollY - info.scroller.getCurrY());
            } else if (y > info.maxScrollY) {
                y = (info.maxScrollY - info.scroller.getCurrY());
            } else {
                y = (int) distanceY;
            }
            info.scroller.startScroll(info.scroller.getCurrX(), info.scroller.getCurrY(), (int) distanceX,
                    y, 0);
            onChangeScrollState(info, SCROLL_STATE_DRAGGING);
            ViewCompat.postInvalidateOnAnimation(PickerView.this);
            return true;
        }

        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            ComponentInfo info = getComponentInfo(componentDragged);
            if (info == null) {
                return true;
            }
            info.scroller.forceFinished(true);
            info.scroller.fling(info.scroller.getStartX(), info.scroller.getStartY(), -((int) velocityX), -((int) velocityY), Integer.MIN_VALUE, Integer.MAX_VALUE, info.minScrollY, info.maxScrollY);
            onChangeScrollState(info, SCROLL_STATE_FLING);
            ViewCompat.postInvalidateOnAnimation(PickerView.this);
            return true;
        }
    }

    /**
     * Inverse of the row formula; with offset 7, initPosition 2 and itemHeight 40 it gives 200.
     */
    private int calculateItemScrollY(int offset, int initPosition, int itemHeight) {
        return (offset - initPosition) * itemHeight;
    }

    @Override
    public Size getRowSize(int component) {
        return null;
    }
}
