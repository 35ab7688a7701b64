/*
 * Builds a background Drawable from stroke, fill and corner-radius settings and sets it on a View.
 * Setters store values in fields and return the builder for chaining. apply turns the current
 * fields into a StateListDrawable when per-state drawables are present, or else a single
 * GradientDrawable, and then resets so the builder can style the next view.
 */
package com.cyredor.vellavio.view;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.util.DensityUtil;

public class BackgroundDrawableBuilder {
    //Gradient 信息
    private int shape = GradientDrawable.RECTANGLE;
    //描边信息
    private int strokeWidth = 0;
    private int strokeColor = Color.GRAY;

    private int fillColor = Color.WHITE;
    //圆角信息
    private float topRightRadius = 5;
    private float topLeftRadius = 5;
    private float bottomRightRadius = 5;
    private float bottomLeftRadius = 5;
    private int dashWidth = 0;
    private float dashGap = 0;

    //状态信息
    Map<Integer, Drawable> stateDrawables = new HashMap<>();

    ColorStateList textColor;

    private Drawable createDrawable() {
        if (stateDrawables.size() > 0) {
            StateListDrawable stateListDrawable = new StateListDrawable();
            for (Map.Entry<Integer, Drawable> entry : stateDrawables.entrySet()) {
                stateListDrawable.addState(new int[]{entry.getKey()}, entry.getValue());
            }

            return stateListDrawable;
        } else {
            return createGradientDrawable();
        }
    }

    private Drawable createGradientDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(shape);
        // A dash width of 0 gives a solid stroke rather than a dashed one.
        gradientDrawable.setStroke(strokeWidth, strokeColor, dashWidth, dashGap);
        gradientDrawable.setColor(fillColor);
        // Radii go in x/y pairs clockwise from top-left, so each corner value appears twice; this
        // order differs from the parameter order of setCornerRadii below.
        gradientDrawable.setCornerRadii(new float[]{
                topLeftRadius,
                topLeftRadius,
                topRightRadius,
                topRightRadius,
                bottomRightRadius,
                bottomRightRadius,
                bottomLeftRadius,
                bottomLeftRadius
        });

        return gradientDrawable;
    }


    /**
     * Restores stroke, fill and the four radii to their field defaults; shape and dash values keep
     * whatever they were.
     */
    private void resetParams() {
        strokeWidth = 0;
        strokeColor = Color.GRAY;

        fillColor = Color.WHITE;

        topRightRadius = 5;
        topLeftRadius = 5;
        bottomRightRadius = 5;
        bottomLeftRadius = 5;
    }

    private void reset() {
        resetParams();
        textColor = null;
        stateDrawables.clear();
    }

    /**
     * 设置填充颜色
     */
    public BackgroundDrawableBuilder setFillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    /**
     * 设置圆角
     */
    public BackgroundDrawableBuilder setRadius(int radius) {
        // Example: setRadius(8) on a screen with density 2 stores about 16 px for every corner.
        setCornerRadii(radius, radius, radius, radius);
        return this;
    }

    /**
     * 设置圆角
     */
    public BackgroundDrawableBuilder setCornerRadii(int leftTop, int rightTop, int leftBottom, int rightBottom) {
        this.topLeftRadius = DensityUtil.dip2px(leftTop);
        this.topRightRadius = DensityUtil.dip2px(rightTop);
        this.bottomLeftRadius = DensityUtil.dip2px(leftBottom);
        this.bottomRightRadius = DensityUtil.dip2px(rightBottom);

        return this;
    }

    public void apply(View view) {
        view.setBackground(createDrawable());

        // Text color is applied only when one was set and the view is a TextView; for other views
        // it is skipped.
        if (textColor != null) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(textColor);
            }
        }
        // Clears fill, stroke, radii, text color and state drawables so they do not carry over to
        // the next apply.
        reset();
    }
}
