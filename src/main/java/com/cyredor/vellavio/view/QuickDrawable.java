package com.cyredor.vellavio.view;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Builds rounded solid-colour backgrounds: set the colour and corner radius (dp), then into(view)
 * gives the view a new drawable of that look. One instance can style many views, since each
 * into() makes its own drawable; settings stay until changed.
 */
public class QuickDrawable {
    private int color;
    private float cornerDp;

    public QuickDrawable color(int color) {
        this.color = color;
        return this;
    }

    /** Corner radius in dp; a radius larger than half the view's height gives a pill. */
    public QuickDrawable corner(float cornerDp) {
        this.cornerDp = cornerDp;
        return this;
    }

    public void into(View view) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(cornerDp * view.getResources().getDisplayMetrics().density);
        view.setBackground(drawable);
    }
}
