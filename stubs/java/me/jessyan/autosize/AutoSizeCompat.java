// Stand-in for AndroidAutoSize (me.jessyan.autosize): not served by any registry; rewrites a Resources' DisplayMetrics so the design size in dp spans the screen.
package me.jessyan.autosize;

import android.app.Application;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Density adaptation: density = screen size in px / design size in dp, so a layout designed for
 * that many dp fills the screen on every device.
 */
public final class AutoSizeCompat {
    private AutoSizeCompat() {
    }

    /** Adapts to the 360dp design width. */
    public static void autoConvertDensityOfGlobal(Resources resources) {
        autoConvertDensity(resources, AutoSizeConfig.DESIGN_WIDTH_IN_DP, true);
    }

    /**
     * @param sizeInDp      design size in dp along the chosen side
     * @param isBaseOnWidth true to fit sizeInDp to the screen width, false to the screen height
     */
    public static void autoConvertDensity(Resources resources, float sizeInDp, boolean isBaseOnWidth) {
        if (resources == null || sizeInDp <= 0) {
            return;
        }
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        DisplayMetrics system = config.systemMetrics();
        int screenSize = isBaseOnWidth ? config.getScreenWidth() : config.getScreenHeight();
        float density = screenSize / sizeInDp;
        float fontScale = config.isExcludeFontScale() || system.density == 0
                ? 1f : system.scaledDensity / system.density;
        apply(resources.getDisplayMetrics(), density, fontScale);
        Application application = config.getApplication();
        if (application != null && application.getResources() != resources) {
            apply(application.getResources().getDisplayMetrics(), density, fontScale);
        }
    }

    private static void apply(DisplayMetrics metrics, float density, float fontScale) {
        metrics.density = density;
        metrics.densityDpi = Math.round(density * DisplayMetrics.DENSITY_DEFAULT);
        metrics.scaledDensity = density * fontScale;
    }
}
