/*
 * Inserts a placeholder into text whose width equals the natural width of the inflated add_home
 * layout. The layout is measured once at construction with unspecified specs, and getSize returns
 * that width so the text layout reserves the space. fontMetrics is left unchanged, so line height
 * follows the surrounding text.
 */
package com.cyredor.vellavio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;

public class InflatedViewSpan extends ReplacementSpan {

    private final View view;
    private final int width;

    public InflatedViewSpan(Context context) {
        super();
        view = LayoutInflater.from(context).inflate(R.layout.add_home, null);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        width = view.getMeasuredWidth();
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // only reserves the inflated view's width; nothing is drawn
        paint.setAntiAlias(true);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetrics) {
        return width;
    }
}
