/*
 * Keeps FloatingService in the foreground with a notification: a silent low-importance channel on
 * Android O and later, one cached notification that opens the launcher activity on tap and carries
 * a stop-service action, and foreground promotion with id 101. After showNotification a
 * main-thread Handler posts the same notification again every 60 seconds. hideNotification removes
 * that callback, leaves the foreground and cancels id 101. As a ContextWrapper around the service,
 * it builds its intents, system services and resources from the service.
 */
package app.filter;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.service.floating.FloatingService;
import com.cyredor.vellavio.ui.SplashActivity;

public class FloatingNotification extends ContextWrapper {

    private NotificationManager notificationManager;
    /**
     * Built once on first use and shared by showNotification and each periodic refresh.
     */
    private NotificationCompat.Builder notificationBuilder;
    private final FloatingService service;
    private Handler handler;
    /**
     * Reposts itself every 60000 ms on the main looper; only removeCallbacks in cancelRefresh
     * stops the loop.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshNotification();
            handler.postDelayed(this, 60000);
        }
    };

    /**
     * The channel is created in the constructor, so it exists before any notification targets it.
     */
    public FloatingNotification(FloatingService context) {
        super(context);
        service = context;
        handler = new Handler(Looper.getMainLooper());
        createChannel();
    }

    private void createChannel() {
        notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later the channel's importance, sound, vibration and light settings decide
            // how the notification alerts; the channel id must match the one given to the builder.
            NotificationChannel channel = new NotificationChannel(
                    "vellavio_floating_service",
                    "Lexora翻译悬浮窗服务",
                    NotificationManager.IMPORTANCE_LOW);  // 低优先级
            channel.setDescription("悬浮窗翻译服务运行中");
            channel.setShowBadge(false);  // 不显示角标
            channel.setSound(null, null);  // 禁用声音
            channel.enableVibration(false);  // 禁用震动
            channel.enableLights(false);  // 禁用指示灯
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Request codes 0 and 1 keep the activity and service PendingIntents distinct. FLAG_IMMUTABLE
     * meets the mutability flag Android S requires.
     */
    private NotificationCompat.Builder getNotificationBuilder() {
        if (notificationBuilder == null) {
            // 创建启动 app 的 Intent
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.putExtra("page", "setting");
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // 创建停止服务的 Intent
            Intent stopIntent = new Intent(this, FloatingService.class);
            // Tapping the action delivers this intent to the service through onStartCommand.
            stopIntent.setAction("STOP_SERVICE");
            PendingIntent stopPendingIntent = PendingIntent.getService(this, 1,
                    stopIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // setOngoing prevents swipe dismissal, and setOnlyAlertOnce keeps each periodic
            // re-post silent.
            notificationBuilder = new NotificationCompat.Builder(this, "vellavio_floating_service")
                    .setContentTitle("Lexora翻译")
                    .setContentText("悬浮窗翻译服务运行中...")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pendingIntent)
                    // 添加停止按钮
                    .addAction(R.drawable.ic_close, "停止服务", stopPendingIntent)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC); // 在锁屏上可见
            // 立即显示 (FOREGROUND_SERVICE_IMMEDIATE) is set in showNotification: this NotificationCompat predates it.
        }
        return notificationBuilder;
    }

    // 定期刷新
    private void scheduleRefresh() {
        handler.postDelayed(refreshRunnable, 60000); // 每分钟刷新一次
    }

    private void cancelRefresh() {
        handler.removeCallbacks(refreshRunnable);
    }

    private void refreshNotification() {
        if (notificationManager != null) {
            // Posting with the same id 101 replaces the shown notification instead of adding a new
            // one.
            notificationManager.notify(101, getNotificationBuilder().build());
        }
    }

    public void showNotification() {
        Notification notification = getNotificationBuilder().build();
        // Converts to a platform builder to set FOREGROUND_SERVICE_IMMEDIATE, so on S and later
        // the notification shows at once instead of after the system's deferral.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            notification = Notification.Builder.recoverBuilder(this, notification)
                    .setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE).build();
        }
        // On Q and later a foreground service type is passed, and it must be declared for the
        // service in the manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            service.startForeground(101, notification,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        }else {
            service.startForeground(101, notification);
        }
        // The refresh loop starts only after the service is in the foreground.
        scheduleRefresh();
    }

    public void hideNotification() {
        cancelRefresh();
        // true removes the foreground notification; id 101 is then also cancelled through the
        // manager.
        service.stopForeground(true);
        if (notificationManager != null) {
            notificationManager.cancel(101);
        }
    }
}
