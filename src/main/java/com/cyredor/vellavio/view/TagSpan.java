/*
 * Reserves horizontal space in text equal to the natural width of the inflated tag layout,
 * measured once in the constructor. draw draws nothing itself.
 */
package com.cyredor.vellavio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.view.LayoutInflater;
import android.view.View;

import com.cyredor.vellavio.R;

public class TagSpan extends ReplacementSpan {
    private final View view;
    private final int mWidth;

    public TagSpan(Context context) {
        this.view = LayoutInflater.from(context).inflate(R.layout.layout_tag, null);
        // UNSPECIFIED in both dimensions lets the layout take its natural size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                , View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mWidth = view.getMeasuredWidth();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm is left untouched, so line height still comes from the surrounding text.
        return mWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        paint.setAntiAlias(true);
    }
}
