/*
 * Lays out text tokens as centred columns and draws them, with pinyin above each word unless the
 * type is TYPE_PLAIN_TEXT. The caller's tokens are copied into a list this view owns. onMeasure
 * walks them in order and wraps to a new line when a column would pass the available width. For
 * each token it records the left edge, line and width in three parallel arrays, which onDraw reads
 * back. The colour setters change only the view's copies.
 */
package com.cyredor.vellavio.view.pinyintextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Chinese text with its pinyin above it: each token (a character or word with its pinyin and
 * their two colours) is a centred column, and columns wrap onto new lines. With
 * {@link #TYPE_PLAIN_TEXT} only the words are drawn. The tokens are copied, so the caller may
 * clear its list right after the call.
 */
public class PinyinTextView extends View {
    /**
     * Any type other than TYPE_PLAIN_TEXT shows pinyin, including values that are neither
     * constant.
     */
    public static final int TYPE_PLAIN_TEXT = 1;
    public static final int TYPE_PINYIN_AND_TEXT = 2;

    /**
     * This reads android:textSize from the layout; without it the text is 16 sp.
     */
    private static final int[] ATTRS = {android.R.attr.textSize};

    private final List<Token> tokens = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinyinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float columnGap;
    private final float lineGap;
    private int type = TYPE_PINYIN_AND_TEXT;
    /** Left edge and line of each token, worked out by onMeasure for onDraw. */
    private float[] columnLeft = new float[0];
    /**
     * These arrays have one entry per token as of the last measure.
     */
    private int[] columnLine = new int[0];
    private float[] columnWidth = new float[0];

    public PinyinTextView(Context context) {
        this(context, null);
    }

    public PinyinTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinyinTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        // Index 0 is textSize, the only entry in ATTRS.
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
        textSize = a.getDimension(0, textSize);
        a.recycle();
        textPaint.setTextSize(textSize);
        // The pinyin is 65% of the text size, so 32 px text gets 20.8 px pinyin.
        pinyinPaint.setTextSize(textSize * 0.65f);
        float density = getResources().getDisplayMetrics().density;
        columnGap = 4 * density;
        lineGap = 6 * density;
    }

    public void setPinyinTextByTokens(List<? extends Token> tokens, int type) {
        this.type = type;
        // A null list leaves the view empty. The layout is requested because wrapping and height
        // depend on the tokens.
        this.tokens.clear();
        if (tokens != null) {
            for (Token token : tokens) {
                // Each token is copied, so later colour changes never reach the caller's objects.
                this.tokens.add(new Token(token.text, token.textColor, token.pinyin, token.pinyinColor));
            }
        }
        requestLayout();
        invalidate();
    }

    /**
     * Both of these methods simply call setPinyinTextByTokens.
     */
    public void setPinyinItems(List<? extends Token> items, int type) {
        setPinyinTextByTokens(items, type);
    }

    public void setItems(List<? extends Token> items, int type) {
        setPinyinTextByTokens(items, type);
    }

    /** Colour of every word shown now. */
    public void setTextColor(int color) {
        // Only the current copies change, so tokens set later keep their own colours. Since size
        // is unaffected, a redraw is enough.
        for (Token token : tokens) {
            token.textColor = color;
        }
        invalidate();
    }

    /** Colour of every pinyin shown now. */
    public void setPinyinColor(int color) {
        for (Token token : tokens) {
            token.pinyinColor = color;
        }
        invalidate();
    }

    private boolean showPinyin() {
        return type != TYPE_PLAIN_TEXT;
    }

    private float lineHeight() {
        Paint.FontMetrics text = textPaint.getFontMetrics();
        // Ascent is negative, so descent - ascent is the full glyph height. In pinyin mode the two
        // bands are stacked.
        float height = text.descent - text.ascent;
        if (showPinyin()) {
            Paint.FontMetrics pinyin = pinyinPaint.getFontMetrics();
            height += pinyin.descent - pinyin.ascent;
        }
        return height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An unspecified width means there is no limit, so nothing wraps.
        float available = widthMode == MeasureSpec.UNSPECIFIED
                ? Float.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int count = tokens.size();
        columnLeft = new float[count];
        columnLine = new int[count];
        columnWidth = new float[count];
        float x = 0;
        float widest = 0;
        int line = 0;
        for (int i = 0; i < count; i++) {
            Token token = tokens.get(i);
            // Null text measures as an empty string and takes no width.
            float width = textPaint.measureText(token.text != null ? token.text : "");
            if (showPinyin() && token.pinyin != null) {
                width = Math.max(width, pinyinPaint.measureText(token.pinyin));
            }
            if (x > 0 && x + width > available) {
                line++;
                x = 0;
            }
            columnLeft[i] = x;
            columnLine[i] = line;
            columnWidth[i] = width;
            x += width;
            // widest is taken before the gap is added, so a trailing gap is not counted in the
            // width.
            widest = Math.max(widest, x);
            x += columnGap;
        }
        int lines = count == 0 ? 0 : line + 1;
        // No tokens means zero lines and zero content height; otherwise the gaps fall only between
        // lines.
        float height = lines == 0 ? 0 : lines * lineHeight() + (lines - 1) * lineGap;
        int width = resolveSize((int) Math.ceil(widest) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int measuredHeight = resolveSize((int) Math.ceil(height) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only tokens that have positions from the last measure are drawn.
        int count = Math.min(tokens.size(), columnLeft.length);
        Paint.FontMetrics text = textPaint.getFontMetrics();
        Paint.FontMetrics pinyin = pinyinPaint.getFontMetrics();
        // In plain mode there is no pinyin band, so the text starts at the top of its line.
        float pinyinHeight = showPinyin() ? pinyin.descent - pinyin.ascent : 0;
        float step = lineHeight() + lineGap;
        for (int i = 0; i < count; i++) {
            Token token = tokens.get(i);
            float top = getPaddingTop() + columnLine[i] * step;
            // Pinyin and word are each centred on the column, whose width is the wider of the two.
            float center = getPaddingLeft() + columnLeft[i] + columnWidth[i] / 2f;
            if (showPinyin() && token.pinyin != null) {
                pinyinPaint.setColor(token.pinyinColor);
                // Subtracting the negative ascent puts the top of the pinyin at the line top.
                canvas.drawText(token.pinyin, center - pinyinPaint.measureText(token.pinyin) / 2f, top - pinyin.ascent, pinyinPaint);
            }
            if (token.text != null) {
                textPaint.setColor(token.textColor);
                // The word's baseline sits below the pinyin band, by the text's own ascent.
                canvas.drawText(token.text, center - textPaint.measureText(token.text) / 2f, top + pinyinHeight - text.ascent, textPaint);
            }
        }
    }

    /** A word, its pinyin and their colours. */
    public static class Token {
        final String text;
        /**
         * The colours are not final because the colour setters change them in place.
         */
        int textColor;
        final String pinyin;
        int pinyinColor;

        public Token(String text, int textColor, String pinyin, int pinyinColor) {
            this.text = text;
            this.textColor = textColor;
            this.pinyin = pinyin;
            this.pinyinColor = pinyinColor;
        }
    }

    /** The same as Token, under the name other callers use. */
    public static class PinyinItem extends Token {
        /**
         * The copies made by setPinyinTextByTokens are plain Token objects.
         */
        public PinyinItem(String text, int textColor, String pinyin, int pinyinColor) {
            super(text, textColor, pinyin, pinyinColor);
        }
    }
}
