package com.cyredor.vellavio.startup;

import android.app.Activity;
import android.content.Context;

import com.cyredor.vellavio.BuildConfig;
import com.cyredor.vellavio.utils.AppUtils;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * Start-up work that may only run once the user has accepted the privacy terms (SplashActivity
 * calls it when it loads the configuration): crash reporting with Bugly. Runs once per process.
 */
public final class LaunchInitializer {
    private static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";

    private static boolean initialized;

    private LaunchInitializer() {
    }

    public static synchronized void initialize(Context context, Activity activity) {
        if (initialized) {
            return;
        }
        Context app = context != null ? context.getApplicationContext() : null;
        if (app == null && activity != null) {
            app = activity.getApplicationContext();
        }
        if (app == null) {
            return;
        }
        initialized = true;
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(app);
        strategy.setAppVersion(BuildConfig.VERSION_NAME);
        String channel = AppUtils.getAppCHANNEL(app);
        if (channel != null) {
            strategy.setAppChannel(channel);
        }
        strategy.setDeviceModel(GeneralUtils.getDeviceModel());
        CrashReport.initCrashReport(app, BUGLY_APP_ID, BuildConfig.DEBUG, strategy);
    }
}
