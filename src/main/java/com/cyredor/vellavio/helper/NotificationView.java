/*
 * Builds the custom notification layout and binds its four buttons to PendingIntents during
 * construction. The translate, dialogue and camera buttons open SplashActivity with a "page" extra
 * naming the target screen. The user button's target depends on login state and on whether the
 * floating window is showing. That choice is made once, so a later change in either state needs a
 * new instance.
 */
package com.cyredor.vellavio.helper;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.service.floating.FloatingService;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.lzf.easyfloat.EasyFloat;

public class NotificationView extends RemoteViews {
    /**
     * Set only by the Context constructor. The two-argument constructor leaves it null and binds
     * no actions.
     */
    private Context context;
    private int pendingIntentFlags;

    public NotificationView(String packageName, int layoutId) {
        super(packageName, layoutId);
    }

    public NotificationView(Context context) {
        this(context.getPackageName(), R.layout.layout_notification);
        this.context = context;
        // From Android 12 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is added
        // there. FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take the new extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntentFlags =
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            pendingIntentFlags =
                    PendingIntent.FLAG_UPDATE_CURRENT;
        }
        // Runs last because every bind method uses both context and pendingIntentFlags.
        bindClickActions();
    }

    private void bindClickActions() {
        bindTranslateAction();
        bindDialogueAction();
        bindCameraAction();
        bindUserAction();
    }

    private void bindCameraAction() {
        Intent cameraIntent = new Intent(context, SplashActivity.class);
        cameraIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        cameraIntent.putExtra("page", "camera");
        // Intents that differ only in extras count as the same PendingIntent. The distinct request
        // codes 1 to 3 keep each page's extra from being overwritten.
        setOnClickPendingIntent(R.id.camera,
                PendingIntent.getActivity(context, 3,
                        cameraIntent, pendingIntentFlags));
    }

    private void bindUserAction() {
        // Chooses among three targets: the user page when logged out, the float_translation page
        // when logged in with no floating window, or the floating service otherwise.
        if (!GeneralUtils.isLoggedIn()) {
            Intent loginIntent = new Intent(context, SplashActivity.class);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            loginIntent.putExtra("page", "user");
            // Request code 4 also appears in the float_translation branch, and only one of the two
            // is created per instance.
            PendingIntent loginPendingIntent = PendingIntent.getActivity(context, 4,
                    loginIntent, pendingIntentFlags);
            setOnClickPendingIntent(R.id.user, loginPendingIntent);
        } else {
            if (!EasyFloat.isShow(FloatingService.FLOATING_TAG)) {
                Intent loginIntent = new Intent(context, SplashActivity.class);
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                loginIntent.putExtra("page", "float_translation");
                PendingIntent loginPendingIntent = PendingIntent.getActivity(context, 4,
                        loginIntent, pendingIntentFlags);
                setOnClickPendingIntent(R.id.user, loginPendingIntent);
            } else {
                // Starts FloatingService with an intent that carries no extras.
                Intent intent = new Intent(context, FloatingService.class);
                setOnClickPendingIntent(R.id.user, PendingIntent.getService(context, 0, intent,
                        pendingIntentFlags));
            }
        }
    }

    private void bindTranslateAction() {
        Intent translateIntent = new Intent(context, SplashActivity.class);
        translateIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        translateIntent.putExtra("page", "translate");
        PendingIntent translatePendingIntent = PendingIntent.getActivity(context, 1,
                translateIntent, pendingIntentFlags);
        setOnClickPendingIntent(R.id.translate, translatePendingIntent);
    }

    private void bindDialogueAction() {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra("page", "dialogue");
        PendingIntent dialoguePendingIntent = PendingIntent.getActivity(context, 2,
                intent, pendingIntentFlags);
        setOnClickPendingIntent(R.id.dialogue, dialoguePendingIntent);
    }
}
