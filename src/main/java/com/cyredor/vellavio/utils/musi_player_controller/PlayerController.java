/*
 * Keeps one shared notification state for the player: the track comes from loadAudio or else from
 * AudioPlayerManager's current item, and a play flag is set by start and pause. Each change
 * rebuilds the notification. The first rebuild after a callback is set only fires that callback,
 * and later rebuilds post it to the system under one fixed id. The buttons and the tap target are
 * PendingIntents: broadcasts to the app's own receiver, and the app's launch activity.
 */
package com.cyredor.vellavio.utils.musi_player_controller;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.bean.CourseItem;

/**
 * Keeps the music player's notification: the track's name and author with previous, play/pause
 * and next buttons that broadcast to {@link MusicPlayerService.NotificationReceiver}. The player
 * service is told through the notification callback when there is something to show.
 */
public class PlayerController {
    private static final String CHANNEL_ID = "music_player";
    private static final int NOTIFICATION_ID = 273;
    private static final PlayerController INSTANCE = new PlayerController();

    private NotificationCallback notificationCallback;
    private Notification notification;
    private CourseItem audio;
    private boolean playing;
    /**
     * True once the current callback has been told; from then on refresh posts updates itself.
     */
    private boolean shown;

    public interface NotificationCallback {
        void onNotificationReady();
    }

    public static PlayerController getInstance() {
        return INSTANCE;
    }

    private PlayerController() {
    }

    /**
     * The callback runs at once if a track is already loaded, and otherwise with the first track.
     */
    public void setNotificationCallback(NotificationCallback callback) {
        this.notificationCallback = callback;
        // Cleared so a newly set callback is told once more, even if an earlier one already was.
        this.shown = false;
        if (currentAudio() != null) {
            // Synced from the player, since the stored flag may be stale for a new callback.
            playing = AudioPlayerManager.getInstance().isPlaying();
            refresh();
        }
    }

    public void loadAudio(CourseItem audio) {
        this.audio = audio;
        // A new track starts paused until start is called.
        this.playing = false;
        refresh();
    }

    public void start() {
        playing = true;
        refresh();
    }

    public void pause() {
        playing = false;
        refresh();
    }

    public Notification getNotification() {
        // Built lazily so a caller gets a notification even before any refresh; with no track its
        // title and text are empty.
        if (notification == null) {
            notification = build();
        }
        return notification;
    }

    private CourseItem currentAudio() {
        return audio != null ? audio : AudioPlayerManager.getInstance().getCurrentItem();
    }

    private void refresh() {
        // With no track anywhere, nothing is built or posted and shown keeps its value.
        if (currentAudio() == null) {
            return;
        }
        notification = build();
        // On the first rebuild the callback is told instead of posting; with no callback set,
        // nothing is posted and shown stays false, so a later refresh tries again.
        if (!shown && notificationCallback != null) {
            shown = true;
            notificationCallback.onNotificationReady();
        } else if (shown) {
            NotificationManager manager = (NotificationManager) App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.notify(NOTIFICATION_ID, notification);
            }
        }
    }

    private Notification build() {
        Context context = App.getAppContext();
        // Channels exist from Android 8; this one is created once, at low importance and without
        // sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Music", NotificationManager.IMPORTANCE_LOW);
                channel.setSound(null, null);
                manager.createNotificationChannel(channel);
            }
        }
        CourseItem item = currentAudio();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(item != null ? item.getName() : "")
                .setContentText(item != null ? item.getAuthor() : "")
                .setOnlyAlertOnce(true)
                .setOngoing(playing)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .addAction(android.R.drawable.ic_media_previous, "previous", action(context, "play_previous", 1))
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        playing ? "pause" : "play", action(context, "play_pause", 2))
                .addAction(android.R.drawable.ic_media_next, "next", action(context, "play_next", 3));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, pendingFlags()));
        }
        return builder.build();
    }

    /**
     * All three actions share one intent action and differ only by extra; PendingIntents compare
     * without extras, so the distinct request codes 1 to 3 keep the buttons apart.
     */
    private PendingIntent action(Context context, String command, int requestCode) {
        Intent intent = new Intent(MusicPlayerService.NotificationReceiver.ACTION_NAME);
        // Setting the package keeps the broadcast inside this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("extra", command);
        return PendingIntent.getBroadcast(context, requestCode, intent, pendingFlags());
    }

    private static int pendingFlags() {
        // FLAG_IMMUTABLE exists from Android 6 on; older versions get only the update flag.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT;
    }
}
