package com.cyredor.vellavio.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.cyredor.vellavio.App;

import java.util.List;

/**
 * Whether one of the app's own services is running, asked of ActivityManager. From Android O the
 * system lists only the caller's own services, which is all the keep-alive checks need.
 */
public class RunningServiceChecker {

    public static boolean isServiceRunning(Class<?> serviceClass) {
        return isServiceRunningByName(serviceClass.getName());
    }

    /**
     * Any failure while listing services counts as not running, so the caller starts it again.
     */
    public static boolean isServiceRunningByName(String className) {
        try {
            Context context = App.getAppContext();
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
            if (services == null) {
                return false;
            }
            for (ActivityManager.RunningServiceInfo info : services) {
                if (className.equals(info.service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
