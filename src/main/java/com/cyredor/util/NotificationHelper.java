/*
 * Builds and posts one notification whose tap starts the target activity. On API 26 and above it
 * creates the channel first and passes its id to the builder; older versions use the builder
 * without a channel. The notification id is also the pending intent's request code, and the tag
 * with the id names the notification, so a second post with the same pair replaces the first.
 */
package com.cyredor.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/** Posts a notification that opens the given screen when tapped. */
public final class NotificationHelper {
    private static final String CHANNEL = "vellavio_messages";

    private NotificationHelper() {
    }

    public static void show(Context context, int id, Class<?> target, boolean autoCancel, int defaults,
                            int icon, String title, String text, String tag) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // From API 26 a notification without a channel is not shown, so the channel must exist
            // before notify; it is named with this call's title.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, title, NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, target);
        // FLAG_UPDATE_CURRENT reuses a matching pending intent and updates it, and FLAG_IMMUTABLE
        // is required from API 31.
        PendingIntent pending = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context);
        builder.setSmallIcon(icon).setContentTitle(title).setContentText(text)
                .setAutoCancel(autoCancel).setDefaults(defaults).setContentIntent(pending);
        // Tag plus id together identify the notification for later replacement or cancel.
        manager.notify(tag, id, builder.build());
    }
}
