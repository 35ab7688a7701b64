// Stand-in for AndroidAutoSize (me.jessyan.autosize): not served by any registry; holds the screen-adaptation settings (360dp design width, font scale switch).
package me.jessyan.autosize;

import android.app.Application;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Process-wide settings for density adaptation. The application is found once through the
 * framework's current application; the screen size comes from the system display metrics, which
 * adaptation never changes.
 */
public final class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    static final float DESIGN_WIDTH_IN_DP = 360f;

    private Application application;
    private boolean excludeFontScale;

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public Application getApplication() {
        if (application == null) {
            try {
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException | RuntimeException e) {
                application = null;
            }
        }
        return application;
    }

    public int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** When true, text is sized from the adapted density alone, ignoring the user's font scale. */
    public void setExcludeFontScale(boolean excludeFontScale) {
        this.excludeFontScale = excludeFontScale;
    }

    boolean isExcludeFontScale() {
        return excludeFontScale;
    }

    /** The unadapted metrics of the device. */
    DisplayMetrics systemMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }
}
