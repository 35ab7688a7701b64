/*
 * Adds word selection to a TextView by hooking its touch, long-click and click listeners and the
 * view tree's scroll events. A touch only records where the finger is. A long press turns that
 * point into a character offset, widens it to the surrounding word with a BreakIterator and passes
 * the range to select, which paints one reusable background span and moves the popups. The popups
 * are two CursorHandle windows and a copy and select-all bar, created on the first selection and
 * reused; updatePopups places them from the text layout after each change or scroll. Handle drags
 * and the bar's buttons go back through select or resetSelection, and destroy removes the hooks.
 */
package com.cyredor.vellavio.view.selection;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.BreakIterator;

/**
 * Text selection for a read-only TextView, independent of its movement method (the view can
 * keep scrolling): a long press selects the word under the finger, two handles adjust the range,
 * and a small bar offers copy and select all. A tap on the text clears the selection.
 */
public class SelectableTextHelper {
    private static final int DEFAULT_SELECTED_COLOR = 0xFFAFE1F4;
    private static final int DEFAULT_HANDLE_COLOR = 0xFF1379D6;
    private static final float DEFAULT_HANDLE_SIZE_DP = 24f;

    private final TextView textView;
    private final Context context;
    private final int selectedColor;
    private final int handleColor;
    /**
     * Handle side in px; it also sets the bar's corner radius, the button padding and the gap
     * between the bar and the text.
     */
    private final int handleSize;

    private SelectionCallback selectionListener;
    private BackgroundColorSpan selectionSpan;
    /**
     * Selection bounds as text offsets; -1 in both means nothing is selected, and otherwise select
     * keeps start strictly below end.
     */
    private int selectionStart = -1;
    private int selectionEnd = -1;
    /**
     * Last touch point in view coordinates, kept for the long-click listener, which receives no
     * event of its own.
     */
    private float touchX;
    private float touchY;

    private CursorHandle startHandle;
    private CursorHandle endHandle;
    private PopupWindow operateWindow;

    /**
     * Kept in a field so destroy can remove the same instance it added.
     */
    private final ViewTreeObserver.OnScrollChangedListener scrollListener = this::updatePopups;

    public static class Builder {
        private final TextView textView;
        private int selectedColor = DEFAULT_SELECTED_COLOR;
        private int cursorHandleColor = DEFAULT_HANDLE_COLOR;
        private float cursorHandleSizeInDp = DEFAULT_HANDLE_SIZE_DP;

        public Builder(TextView textView) {
            this.textView = textView;
        }

        public Builder setSelectedColor(int selectedColor) {
            this.selectedColor = selectedColor;
            return this;
        }

        public Builder setCursorHandleColor(int cursorHandleColor) {
            this.cursorHandleColor = cursorHandleColor;
            return this;
        }

        public Builder setCursorHandleSizeInDp(float cursorHandleSizeInDp) {
            this.cursorHandleSizeInDp = cursorHandleSizeInDp;
            return this;
        }

        public SelectableTextHelper build() {
            return new SelectableTextHelper(this);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private SelectableTextHelper(Builder builder) {
        textView = builder.textView;
        context = textView.getContext();
        selectedColor = builder.selectedColor;
        handleColor = builder.cursorHandleColor;
        // For example 24 dp at a density of 2 gives 48 px.
        handleSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                builder.cursorHandleSizeInDp, context.getResources().getDisplayMetrics());

        // Returns false so the touch still reaches the view's own handling, which is what detects
        // the long press and the click below.
        textView.setOnTouchListener((v, event) -> {
            touchX = event.getX();
            touchY = event.getY();
            return false;
        });
        // Returning true consumes the long press, so the release that ends it is not also taken as
        // a click that would clear the new selection.
        textView.setOnLongClickListener(v -> {
            selectWordAt(touchX, touchY);
            return true;
        });
        textView.setOnClickListener(v -> resetSelection());
        textView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    public void setSelectionListener(SelectionCallback listener) {
        selectionListener = listener;
    }

    /** Clears the selection and detaches from the view. */
    public void destroy() {
        // Clears first, while the popups still exist, so they are dismissed rather than left on
        // screen.
        resetSelection();
        textView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        textView.setOnTouchListener(null);
        textView.setOnLongClickListener(null);
        textView.setOnClickListener(null);
        // Setting the click listeners marked the view clickable and long-clickable, and clearing
        // the listeners does not undo that, so it is done here.
        textView.setClickable(false);
        textView.setLongClickable(false);
    }

    public void resetSelection() {
        // The span can only be removed while the current text is still spannable; otherwise the
        // reference is simply dropped.
        if (selectionSpan != null && textView.getText() instanceof Spannable) {
            ((Spannable) textView.getText()).removeSpan(selectionSpan);
        }
        selectionSpan = null;
        selectionStart = -1;
        selectionEnd = -1;
        // The popups are hidden but kept, so the next selection reuses them; the listener is not
        // told about the clearing.
        if (startHandle != null) {
            startHandle.dismiss();
        }
        if (endHandle != null) {
            endHandle.dismiss();
        }
        if (operateWindow != null) {
            operateWindow.dismiss();
        }
    }

    private void selectWordAt(float x, float y) {
        CharSequence text = textView.getText();
        // With no text or no layout yet there is nothing to hit-test.
        if (TextUtils.isEmpty(text) || textView.getLayout() == null) {
            return;
        }
        int offset = offsetAt(x, y);
        BreakIterator words = BreakIterator.getWordInstance();
        words.setText(text.toString());
        // The offset is capped at the last character so a press past the end of the text still
        // finds the last word; following gives the word's end and previous its start. For "hello
        // world" pressed on the w at offset 6, following returns 11 and previous 6, selecting
        // "world"; pressed on the space at 5, the range is 5 to 6, just the space.
        int end = words.following(Math.min(offset, text.length() - 1));
        int start = words.previous();
        // When no usable boundaries come back, the single character at the offset is selected
        // instead.
        if (end == BreakIterator.DONE || start == BreakIterator.DONE || start >= end) {
            start = offset;
            end = Math.min(offset + 1, text.length());
        }
        select(start, end);
    }

    private void select(int start, int end) {
        CharSequence text = textView.getText();
        // Spans need spannable text, so plain text is set again as a spannable buffer; the view
        // then holds a new object, which is why the text is read again.
        if (!(text instanceof Spannable)) {
            textView.setText(text, TextView.BufferType.SPANNABLE);
            text = textView.getText();
        }
        int length = text.length();
        // Bounds are clamped to the text and put in order, so handle code may pass them either way
        // round.
        start = Math.max(0, Math.min(start, length));
        end = Math.max(0, Math.min(end, length));
        if (start > end) {
            int t = start;
            start = end;
            end = t;
        }
        // An empty range is ignored, leaving any current selection as it was.
        if (start == end) {
            return;
        }
        Spannable spannable = (Spannable) text;
        // One span object is reused: removing it before setting it again moves the highlight
        // instead of adding a second one.
        if (selectionSpan == null) {
            selectionSpan = new BackgroundColorSpan(selectedColor);
        } else {
            spannable.removeSpan(selectionSpan);
        }
        spannable.setSpan(selectionSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Only a real change of range reaches the listener, so a drag that stays on the same
        // offset does not repeat the callback; the popups are moved every time regardless.
        boolean changed = start != selectionStart || end != selectionEnd;
        selectionStart = start;
        selectionEnd = end;
        updatePopups();
        if (changed && selectionListener != null) {
            selectionListener.onTextSelected(text.subSequence(start, end));
        }
    }

    /** Character offset at a point in the view's own coordinates. */
    private int offsetAt(float x, float y) {
        Layout layout = textView.getLayout();
        // Subtracting the padding and adding the scroll turns view coordinates into the layout's
        // own; a touch at y 120 with 20 px top padding in a view scrolled by 300 looks up y 400 in
        // the layout.
        float layoutY = y - textView.getTotalPaddingTop() + textView.getScrollY();
        float layoutX = x - textView.getTotalPaddingLeft() + textView.getScrollX();
        int line = layout.getLineForVertical((int) layoutY);
        return layout.getOffsetForHorizontal(line, layoutX);
    }

    private void updatePopups() {
        // There is nothing to place without a selection or a layout, and popups cannot be shown
        // before the view is attached to a window; this also runs on every scroll of the view
        // tree.
        if (selectionStart < 0 || textView.getLayout() == null || textView.getWindowToken() == null) {
            return;
        }
        if (selectionEnd > textView.getText().length()) {
            // The text was replaced while a selection was showing.
            resetSelection();
            return;
        }
        // The two handles are created together, so testing one is enough.
        if (startHandle == null) {
            startHandle = new CursorHandle(true);
            endHandle = new CursorHandle(false);
        }
        startHandle.moveTo(selectionStart);
        endHandle.moveTo(selectionEnd);
        showOperateWindow();
    }

    /**
     * Window coordinates of a character's edge: its x in the layout shifted by padding, scroll and
     * the view's place in the window, plus the top or bottom of its line. With x 100 in the
     * layout, 16 px left padding, no scroll and the view 40 px from the window's left, x is 156.
     * Tops place the bar and bottoms place the handles.
     */
    private int[] screenPosition(int offset, boolean lineTop) {
        Layout layout = textView.getLayout();
        int line = layout.getLineForOffset(offset);
        int[] location = new int[2];
        textView.getLocationInWindow(location);
        int x = (int) layout.getPrimaryHorizontal(offset) + textView.getTotalPaddingLeft() - textView.getScrollX() + location[0];
        int y = (lineTop ? layout.getLineTop(line) : layout.getLineBottom(line))
                + textView.getTotalPaddingTop() - textView.getScrollY() + location[1];
        return new int[]{x, y};
    }

    private void showOperateWindow() {
        // The bar is built once; its button handlers read the selection at click time, so they
        // stay valid as the selection changes.
        if (operateWindow == null) {
            LinearLayout bar = new LinearLayout(context);
            bar.setOrientation(LinearLayout.HORIZONTAL);
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xEE333333);
            background.setCornerRadius(handleSize / 4f);
            bar.setBackground(background);
            bar.addView(action(android.R.string.copy, v -> {
                // Copy puts the current range on the clipboard, then clears the selection whether
                // or not it copied.
                if (selectionStart >= 0) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        CharSequence selected = textView.getText().subSequence(selectionStart, selectionEnd);
                        clipboard.setPrimaryClip(ClipData.newPlainText(selected, selected));
                    }
                }
                resetSelection();
            }));
            bar.addView(action(android.R.string.selectAll, v -> select(0, textView.getText().length())));
            // Not focusable, so showing it does not take focus from the window beneath; clipping
            // is off so it may extend past the window's edges.
            operateWindow = new PopupWindow(bar, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            operateWindow.setClippingEnabled(false);
        }
        View content = operateWindow.getContentView();
        // Measured before placing, because its height is needed to set it above the selection's
        // first line.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] top = screenPosition(selectionStart, true);
        int x = Math.max(0, top[0]);
        // The bar sits above the top of the selection's first line with a gap of a quarter handle,
        // and is kept at or below the window's top. With the line top at y 300, a bar 80 px tall
        // and 48 px handles, y is 300 - 80 - 12 = 208.
        int y = Math.max(0, top[1] - content.getMeasuredHeight() - handleSize / 4);
        if (operateWindow.isShowing()) {
            // Passing -1 keeps the popup's current width and height.
            operateWindow.update(x, y, -1, -1);
        } else {
            operateWindow.showAtLocation(textView, Gravity.NO_GRAVITY, x, y);
        }
    }

    private TextView action(int textRes, View.OnClickListener listener) {
        TextView action = new TextView(context);
        // Padding follows the handle size: 48 px handles give 24 px at the sides and 12 px above
        // and below.
        int padding = handleSize / 2;
        action.setPadding(padding, padding / 2, padding, padding / 2);
        action.setTextColor(Color.WHITE);
        action.setText(textRes);
        action.setOnClickListener(listener);
        return action;
    }

    /**
     * A drag handle below one end of the selection: a circle with its top corner square,
     * pointing at the selection edge.
     */
    private class CursorHandle extends View {
        private final boolean isStart;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final PopupWindow window;
        /**
         * Where the handle last pointed, in window coordinates: the x of the selection edge and
         * the bottom of its line.
         */
        private int[] anchor = new int[2];

        @SuppressLint("ViewConstructor")
        CursorHandle(boolean isStart) {
            super(context);
            this.isStart = isStart;
            paint.setColor(handleColor);
            window = new PopupWindow(this, handleSize, handleSize, false);
            window.setClippingEnabled(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // A circle with one quarter filled out to a square corner: the start handle squares
            // its top right and the end handle its top left, so the corner is the point that
            // touches the selection edge.
            float r = handleSize / 2f;
            canvas.drawCircle(r, r, r, paint);
            if (isStart) {
                canvas.drawRect(r, 0, handleSize, r, paint);
            } else {
                canvas.drawRect(0, 0, r, r, paint);
            }
        }

        void moveTo(int offset) {
            anchor = screenPosition(offset, false);
            // The start handle sits left of the edge and the end handle right of it, both hanging
            // below the line, so each square corner meets the edge.
            int x = isStart ? anchor[0] - handleSize : anchor[0];
            if (window.isShowing()) {
                window.update(x, anchor[1], -1, -1);
            } else {
                window.showAtLocation(textView, Gravity.NO_GRAVITY, x, anchor[1]);
            }
        }

        void dismiss() {
            window.dismiss();
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                int[] location = new int[2];
                // Raw screen coordinates minus the text view's screen position give the view
                // coordinates that offsetAt expects.
                textView.getLocationOnScreen(location);
                // The finger sits below the line; aim a little above it, at the text.
                float x = event.getRawX() - location[0];
                float y = event.getRawY() - location[1] - handleSize;
                int offset = offsetAt(x, y);
                // Each end is kept at least one character from the other, so dragging a handle
                // past its partner stops at a one-character selection rather than swapping the
                // ends.
                if (isStart) {
                    select(Math.min(offset, selectionEnd - 1), selectionEnd);
                } else {
                    select(selectionStart, Math.max(offset, selectionStart + 1));
                }
            }
            // Every event is consumed, including the down, so the moves that follow keep coming to
            // this handle.
            return true;
        }
    }
}
