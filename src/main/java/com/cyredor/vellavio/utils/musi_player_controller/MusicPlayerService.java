/*
 * Runs as an unbound service that relays playback commands to the player singletons. Audio events
 * posted on the default EventBus reach the subscriber methods on the main thread and are forwarded
 * to PlayerController. Broadcasts from the notification carry an "extra" string that selects
 * previous, toggle or next on AudioPlayerManager. The controller gets a callback that puts the
 * service in the foreground with the controller's notification. The bus subscription and the
 * receiver are set up in onCreate and undone in onDestroy, which also releases the audio manager.
 */
package com.cyredor.vellavio.utils.musi_player_controller;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.cyredor.vellavio.App;

import com.cyredor.vellavio.event.AudioLoadEvent;
import com.cyredor.vellavio.event.AudioPauseEvent;
import com.cyredor.vellavio.event.AudioReleaseEvent;
import com.cyredor.vellavio.event.AudioStartEvent;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MusicPlayerService extends Service {

    private NotificationReceiver notificationReceiver;

    @Override
    public void onCreate() {
        // Registering here means the @Subscribe methods below receive events only while the
        // service exists.
        EventBus.getDefault().register(this);
        registerNotificationReceiver();
        // Each call of this callback reposts the controller's notification under the same id 273,
        // so it replaces the one already shown.
        PlayerController.getInstance().setNotificationCallback(() -> {
            startNotification();
        });
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        AudioPlayerManager.getInstance().release();
        unregisterNotificationReceiver();
        stopForeground(true);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    private void startNotification() {
        startForeground(273, PlayerController.getInstance().getNotification());
    }

    private void registerNotificationReceiver() {
        // The null check keeps a second call from registering a duplicate receiver.
        if (notificationReceiver == null) {
            notificationReceiver = new NotificationReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(NotificationReceiver.ACTION_NAME);
            registerReceiver(notificationReceiver, filter);
        }
    }

    private void unregisterNotificationReceiver() {
        if (notificationReceiver != null) {
            unregisterReceiver(notificationReceiver);
        }
    }

    public static class NotificationReceiver extends BroadcastReceiver {
        /**
         * Built from the app's package name when the class is initialised, so App's context must
         * already be available by then.
         */
        public static final String ACTION_NAME = App.getAppContext().getPackageName() + ".NOTIFICATION_ACTIONS";

        @Override
        public void onReceive(Context context, Intent intent) {
            // A non-empty action is required, but the command itself comes from the "extra"
            // string; missing or unknown values do nothing.
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            final String action = intent.getStringExtra("extra");
            if (action != null) {
                switch (action) {
                    case "play_previous": {
                        AudioPlayerManager.getInstance().previous();
                        break;
                    }
                    case "play_pause": {
                        AudioPlayerManager.getInstance().togglePlayPause();
                        break;
                    }
                    case "play_next": {
                        AudioPlayerManager.getInstance().next();
                        break;
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioLoadEvent(AudioLoadEvent event) {
        PlayerController.getInstance().loadAudio(event.audio);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioPauseEvent(AudioPauseEvent event) {
        PlayerController.getInstance().pause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioStartEvent(AudioStartEvent event) {
        PlayerController.getInstance().start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioReleaseEvent(AudioReleaseEvent event) {
        // Leaves the foreground state and removes the notification, while the service itself keeps
        // running and stays subscribed.
        stopForeground(true);
    }

}
