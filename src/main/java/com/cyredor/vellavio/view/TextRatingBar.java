/*
 * setTexts builds one equal-width TextView per label, and the shared rating index drives both
 * refresh, which colours and bolds the chosen label, and onDraw, which paints the track and dots
 * in the bottom padding the constructor reserves. Touches are taken away from the labels and
 * turned by pick into a step index from the x position. Only pick notifies the listener, and only
 * when the step changes, while setRating and setTexts change the index silently.
 */
package com.cyredor.vellavio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of labelled steps (e.g. small / medium / large text) over a track with one dot per step.
 * The user taps or drags to pick a step; the picked label and dot are drawn in the accent colour
 * and the listener hears the step's position and label.
 */
public class TextRatingBar extends LinearLayout {

    /**
     * Called from pick only, with the new index and its label, when a touch moves the selection to
     * a different step.
     */
    public interface OnRatingListener {
        void onRating(int position, String text);
    }

    /**
     * Colour of unselected labels and dots and of the whole track.
     */
    private static final int NORMAL_COLOR = Color.parseColor("#999999");

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int accentColor;
    /**
     * These are 2dp and 5dp in pixels, fixed at construction; the dot radius also sizes the extra
     * bottom padding and places the track.
     */
    private final float trackHeight;
    private final float dotRadius;
    private String[] texts = new String[0];
    /**
     * Index of the chosen step; -1 means none, and then no label or dot is highlighted.
     */
    private int rating = -1;
    private OnRatingListener listener;

    public TextRatingBar(Context context) {
        this(context, null);
    }

    public TextRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default when it has no background; without this the track
        // and dots would never be painted.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        trackHeight = 2 * density;
        dotRadius = 5 * density;
        accentColor = themeAccent(context);
        trackPaint.setColor(NORMAL_COLOR);
        trackPaint.setStrokeWidth(trackHeight);
        // Room under the labels for the track and its dots.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + Math.round(dotRadius * 4));
    }

    /**
     * Reads colorAccent from the context's theme and falls back to a fixed colour when the theme
     * does not define it.
     */
    private static int themeAccent(Context context) {
        TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        int color = array.getColor(0, Color.parseColor("#2BB56F"));
        array.recycle();
        return color;
    }

    public void setOnRatingListener(OnRatingListener listener) {
        this.listener = listener;
    }

    /**
     * One step per label, in order.
     */
    public void setTexts(String[] texts) {
        // A null array counts as no steps; the array itself is stored, and pick reads labels from
        // it.
        this.texts = texts == null ? new String[0] : texts;
        removeAllViews();
        for (String text : this.texts) {
            TextView label = new TextView(getContext());
            label.setText(text);
            label.setGravity(Gravity.CENTER);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        // Moves a selection past the new end onto the last step; with no steps this leaves -1.
        // Example: rating 4 with three labels becomes 2.
        if (rating >= this.texts.length) {
            rating = this.texts.length - 1;
        }
        refresh();
    }

    /**
     * Selects a step without telling the listener; a position outside the steps is ignored.
     */
    public void setRating(int position) {
        // While there are no steps only negative positions are refused, so a kept value is clamped
        // by the next setTexts.
        if (position < 0 || (texts.length > 0 && position >= texts.length)) {
            return;
        }
        rating = position;
        refresh();
    }

    public int getRating() {
        return rating;
    }

    private void refresh() {
        // Relies on every child being a TextView added by setTexts.
        for (int i = 0; i < getChildCount(); i++) {
            TextView label = (TextView) getChildAt(i);
            boolean selected = i == rating;
            label.setTextColor(selected ? accentColor : NORMAL_COLOR);
            label.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes every gesture from the labels so that taps on them reach onTouchEvent and select a
        // step.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (texts.length == 0 || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over a sideways drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                pick(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                pick(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                pick(event.getX());
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // The step picked by the last move stays selected.
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void pick(float x) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            return;
        }
        // Maps x to an equal-width slot: with 300px of content width, three steps and x 250px past
        // the left padding, 250*3/300 = 2.5 truncates to step 2.
        int position = (int) ((x - getPaddingLeft()) * texts.length / width);
        position = Math.max(0, Math.min(texts.length - 1, position));
        // In right-to-left layout the index is mirrored, so step 0 is the rightmost label.
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            position = texts.length - 1 - position;
        }
        if (position != rating) {
            rating = position;
            refresh();
            if (listener != null) {
                listener.onRating(position, texts[position]);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        // Two dot radii below the labels, the middle of the four-radius band added to the bottom
        // padding when no other bottom padding was set.
        float y = getHeight() - getPaddingBottom() + dotRadius * 2;
        float first = centerX(getChildAt(0));
        float last = centerX(getChildAt(count - 1));
        // The track runs from the first label's centre to the last, so the end dots sit on its
        // ends.
        canvas.drawLine(first, y, last, y, trackPaint);
        for (int i = 0; i < count; i++) {
            boolean selected = i == rating;
            dotPaint.setColor(selected ? accentColor : NORMAL_COLOR);
            canvas.drawCircle(centerX(getChildAt(i)), y, selected ? dotRadius * 1.5f : dotRadius, dotPaint);
        }
    }

    private static float centerX(android.view.View child) {
        // Child bounds are in this view's coordinates, so the result is only valid after layout.
        return (child.getLeft() + child.getRight()) / 2f;
    }
}
