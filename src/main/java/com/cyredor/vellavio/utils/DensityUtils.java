package com.cyredor.vellavio.utils;

import android.content.Context;

/**
 * dp / px / sp conversions with the context's display metrics. The several names for the same
 * conversion are the ones different screens call.
 */
public class DensityUtils {

    /** dp to whole pixels, rounded to the nearest. */
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPxAlt(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPxWidth(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPxVertical(Context context, float dp) {
        return dp2px(context, dp);
    }

    /**
     * Pixels to sp, e.g. for TextView.setTextSize(float), which reads sp: a dimension read with
     * getDimensionPixelSize comes back to the sp it was declared in.
     */
    public static float px2sp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static float pxToSp(Context context, float px) {
        return px2sp(context, px);
    }

    public static float pixelsToSp(Context context, float px) {
        return px2sp(context, px);
    }

    /** Pixels to dp, e.g. for AbsoluteSizeSpan(size, true), which reads dip. */
    public static float scaleSize(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
