package com.cyredor.vellavio.utils;

import android.content.Context;

/**
 * Screen measures the layouts need.
 */
public class ScreenUtils {

    /**
     * Height of the system status bar in pixels, or 0 when the system does not tell.
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
