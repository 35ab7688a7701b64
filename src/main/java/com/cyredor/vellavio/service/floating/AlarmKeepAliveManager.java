/*
 * Keeps FloatingService coming back through a chain of one-shot alarms. scheduleAlarm arms an
 * exact wake-up alarm five minutes ahead, and AlarmWakeupReceiver handles it by starting the
 * service if it is not running, then arming the next alarm. scheduleAlarm and cancelAlarm build
 * the same PendingIntent (request code 1001, same receiver and action), so a cancel matches the
 * armed alarm and a new schedule replaces it instead of adding a second one. All failures are
 * logged and swallowed.
 */
package com.cyredor.vellavio.service.floating;

import android.app.AlarmManager;
import android.app.BackgroundServiceStartNotAllowedException;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.cyredor.vellavio.utils.AppConstants;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.ServiceUtils;

import com.cyredor.vellavio.utils.RunningServiceChecker;

public class AlarmKeepAliveManager {

    /**
     * 设置闹钟
     */
    public static void scheduleAlarm(Context context) {
        if (context == null) {
            Log.e("AlarmKeepAliveManager", "Context is null, cannot set alarm");
            return;
        }

        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager == null) {
                Log.e("AlarmKeepAliveManager", "AlarmManager is null");
                return;
            }

            Intent intent = new Intent(context, AlarmWakeupReceiver.class);
            intent.setAction("com.cyredor.vellavio.ALARM_WAKEUP");

            // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
            // FLAG_UPDATE_CURRENT reuses any existing matching PendingIntent instead of creating
            // another.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1001, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // ELAPSED_REALTIME_WAKEUP counts time since boot and wakes the device, and
            // AllowWhileIdle lets the alarm fire while the device is idle. 5 * 60 * 1000 is 300000
            // ms, so the alarm fires five minutes after this call.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + 5 * 60 * 1000, pendingIntent);
        } catch (SecurityException e) {
            // Exact alarms can be refused with a SecurityException when the app may not schedule
            // them; the alarm is then simply not armed.
            Log.e("AlarmKeepAliveManager", "Security exception when setting alarm", e);
        } catch (Exception e) {
            Log.e("AlarmKeepAliveManager", "Error setting alarm", e);
        }
    }

    /**
     * 取消闹钟
     */
    public static void cancelAlarm(Context context) {
        if (context == null) {
            Log.e("AlarmKeepAliveManager", "Context is null, cannot cancel alarm");
            return;
        }

        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager == null) {
                Log.e("AlarmKeepAliveManager", "AlarmManager is null");
                return;
            }

            Intent intent = new Intent(context, AlarmWakeupReceiver.class);
            intent.setAction("com.cyredor.vellavio.ALARM_WAKEUP");

            // Must match the PendingIntent built in scheduleAlarm, otherwise cancel would not find
            // the armed alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1001, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmManager.cancel(pendingIntent);
        } catch (Exception e) {
            Log.e("AlarmKeepAliveManager", "Error cancelling alarm", e);
        }
    }

    /**
     * 闹钟广播接收器
     */
    public static class AlarmWakeupReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.cyredor.vellavio.ALARM_WAKEUP".equals(intent.getAction())) {
                // Here the check is made by class name. When the service is reported running, only
                // the next alarm is armed.
                boolean serviceRunning = RunningServiceChecker.isServiceRunningByName(FloatingService.class.getName());
                if (!serviceRunning) {
                    AppConstants.trackEvent("floatTranslation", "闹钟唤醒屏幕翻译悬浮球厂商" + GeneralUtils.getUmengChannel(context));
                    ServiceUtils.checkIpStatus();
                    try {
                        Intent i = new Intent(context, FloatingService.class);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            ContextCompat.startForegroundService(context, i);
                        } else {
                            context.startService(i);
                        }
                    } catch (BackgroundServiceStartNotAllowedException e) {
                        // Android 12 and later refuse background foreground-service starts with
                        // this exception. It is logged, and the next alarm is still armed below.
                        Log.w("AlarmKeepAliveManager", "Service start blocked by background restrictions: " + e.getMessage());
                    } catch (IllegalStateException e) {
                        Log.w("AlarmKeepAliveManager", "Cannot start service in background: " + e.getMessage());
                    } catch (Exception e) {
                        Log.e("AlarmKeepAliveManager", "Error starting service", e);
                    }
                }
                // Runs whether the service was already running, was started, or failed to start,
                // keeping the five-minute chain going until cancelAlarm is called.
                scheduleAlarm(context);
            }
        }
    }
}
