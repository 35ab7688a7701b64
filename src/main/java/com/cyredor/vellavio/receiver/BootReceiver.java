/*
 * Reacts to the boot-completed broadcast by calling ServiceUtils.checkIpStatus. It then starts
 * FloatingService as a foreground service, but only when the saved float_translation preference is
 * true and RunningServiceChecker reports the service absent. onReceive stores the incoming context
 * in appContext before calling shouldStartFloating, which reads preferences through it. Any
 * failure to start is caught and logged.
 */
package com.cyredor.vellavio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.cyredor.vellavio.service.floating.FloatingService;
import com.cyredor.vellavio.utils.AppConstants;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.PrefsManager;
import com.cyredor.vellavio.utils.ServiceUtils;

import com.cyredor.vellavio.utils.RunningServiceChecker;

/**
 * 开机自启动接收器
 */
public class BootReceiver extends BroadcastReceiver {

    private Context appContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            // Must be assigned before shouldStartFloating runs, because that method reads
            // PrefsManager through this field. Other broadcast actions leave it unset.
            appContext = context;

            ServiceUtils.checkIpStatus();

            // 检查是否启用了屏幕翻译功能，如果启用则启动悬浮服务
            if (shouldStartFloating()) {
                startFloatingService(context);
            }
        }
    }

    private boolean shouldStartFloating() {
        // 检查是否启用了屏幕翻译功能
        Boolean floatTranslation = (Boolean) PrefsManager.getInstance(appContext)
                .get("float_translation", false);

        if (!floatTranslation) {
            return false;
        }
        //如果服务不存在则真
        boolean serviceRunning = RunningServiceChecker.isServiceRunning(FloatingService.class);
        return !serviceRunning;
    }

    private void startFloatingService(Context context) {
        try {
            Intent serviceIntent = new Intent(context, FloatingService.class);
            ContextCompat.startForegroundService(context, serviceIntent);
            // Placed after the start call, so the event is recorded only when
            // startForegroundService did not throw.
            AppConstants.trackEvent("floatTranslation", "开机启动屏幕翻译悬浮球厂商" + GeneralUtils.getUmengChannel(context));
        } catch (Exception e) {
            Log.e("BootReceiver", "启动悬浮服务失败", e);
        }
    }
}
