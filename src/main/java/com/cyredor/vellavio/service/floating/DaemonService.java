/*
 * Keeps the floating translation service alive while its preference is on. A main-thread heartbeat
 * started in onCreate runs restartFloatingIfNeeded at once and then every 30 seconds. A start
 * intent with the wakeup action triggers the same check. Each check copies the stored IP status
 * and access token into AppConstants, then starts FloatingService if it is not listed as running.
 * The running flag and removeCallbacks in onDestroy stop the loop.
 */
package com.cyredor.vellavio.service.floating;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.cyredor.vellavio.bean.ConfigurationData;
import com.cyredor.vellavio.bean.UserData;
import app.network.GsonUtils;
import com.cyredor.vellavio.utils.AppConstants;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.PrefsManager;

public class DaemonService extends Service {
    private static final String TAG = "DaemonService";
    private static final String ACTION_DAEMON_WAKEUP = "com.cyredor.vellavio.DAEMON_WAKEUP";

    private static final int CHECK_INTERVAL_MS = 30 * 1000;

    /**
     * Cleared in onDestroy. A heartbeat run that sees false returns without rescheduling, which
     * ends the loop.
     */
    private volatile boolean running = false;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound; returning null means no binding is offered.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        handler = new Handler(Looper.getMainLooper());
        scheduleHeartbeat();
    }

    private Handler handler;
    private Runnable heartbeatTask;

    private void scheduleHeartbeat() {
        // Removing any earlier task first keeps a second call from running two loops side by side.
        if (heartbeatTask != null) handler.removeCallbacks(heartbeatTask);
        running = true;
        heartbeatTask = new Runnable() {
            @Override
            public void run() {
                if (!running) return;
                restartFloatingIfNeeded();
                handler.postDelayed(this, CHECK_INTERVAL_MS);
            }
        };
        // The first check runs as soon as the main looper reaches it, not after the interval.
        handler.post(heartbeatTask);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        if (handler != null && heartbeatTask != null) {
            handler.removeCallbacks(heartbeatTask);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_DAEMON_WAKEUP.equals(intent.getAction())) {
            restartFloatingIfNeeded(); // 唤醒时检查是否需要拉起悬浮球
        }
        // START_STICKY asks the system to recreate the service after it is killed; onCreate then
        // restarts the heartbeat.
        return START_STICKY;
    }

    private void restartFloatingIfNeeded() {

        // The preference defaults to false, so with nothing stored the check ends here.
        boolean floatFloating = (Boolean) PrefsManager.getInstance(this).get("float_translation", Boolean.FALSE);

        if (!floatFloating) return;

        refreshIpStatus();

        loadAccessToken();

        // The service is started only when no running service with FloatingService's class name is
        // found, and a tracking event is logged first.
        if (!isServiceRunning(FloatingService.class)) {
            AppConstants.trackEvent("floatTranslation", "守护进程重启悬浮球厂商" + GeneralUtils.getUmengChannel(this));
            startService(new Intent(this, FloatingService.class));
        }

    }

    /**
     * 计算当前ip状态
     */
    private void refreshIpStatus() {
        ConfigurationData configurationData = loadConfiguration();
        if (configurationData != null && configurationData.getData() != null) {
            // Only status 1 marks the IP as blocked. A missing configuration or data leaves the
            // previous flag untouched.
            AppConstants.isIpBlocked = configurationData.getData().getIpStatus() == 1;
        }
    }

    private ConfigurationData loadConfiguration() {
        String configurationJson = (String) PrefsManager.getInstance(this).get("configurationData", "");
        return GsonUtils.getInstance().fromJson(configurationJson, ConfigurationData.class);
    }

    private boolean isServiceRunning(Class<?> serviceClass) {
        // A null ActivityManager or any exception counts as not running, so the caller then starts
        // the service.
        try {
            ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            if (manager == null) return false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return manager.getRunningServices(Integer.MAX_VALUE).stream()
                        .anyMatch(info -> isSameService(serviceClass, info));
            } else {
                for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
                    if (serviceClass.getName().equals(info.service.getClassName())) {
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {
        }

        return false;
    }

    private static boolean isSameService(Class serviceClass, ActivityManager.RunningServiceInfo info) {
        return serviceClass.getName().equals(info.service.getClassName());
    }

    private void loadAccessToken() {
        // Skipped when a user is already logged in. Otherwise it copies the stored token into
        // AppConstants, but only when every level of the parsed data is present.
        if (GeneralUtils.isLoggedIn()) return;
        String userDataJson = (String) PrefsManager.getInstance(this).get("userData", "");
        UserData userData = GsonUtils.getInstance().fromJson(userDataJson, UserData.class);
        if (userData != null && userData.getData() != null && userData.getData().getAccess_token() != null) {
            AppConstants.accessToken = userData.getData().getAccess_token();
        }
    }
}
