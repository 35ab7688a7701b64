/*
 * Material pull-to-refresh header whose spinner uses the app's theme colour and green, set the
 * same way in both constructors.
 */
package com.cyredor.vellavio.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.cyredor.vellavio.R;
import com.scwang.smartrefresh.header.MaterialHeader;

public class RefreshHeaderLayout extends MaterialHeader {
    public RefreshHeaderLayout(Context context) {
        super(context);
        initColors();
    }

    public RefreshHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors();
    }

    private void initColors() {
        // The single-argument getColor reads colours straight from resources, ignoring the theme.
        this.setColorSchemeColors(getResources().getColor(R.color.theme_color), getResources().getColor(R.color.green));
    }
}
