package com.cyredor.vellavio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.Collections;
import java.util.List;

/**
 * Fluent form of {@link PermissionUtils#requestPermission}: set the activity and the two
 * outcomes, then ask for one permission with a title and a note on what it is for.
 */
public class PermissionRequest {
    private Activity activity;
    private OnGranted onGranted;
    private OnDenied onDenied;

    public interface OnGranted {
        void onGranted();
    }

    public interface OnDenied {
        void onDenied(List<String> permissions);
    }

    public PermissionRequest with(Activity activity) {
        this.activity = activity;
        return this;
    }

    public PermissionRequest from(Activity activity) {
        return with(activity);
    }

    public PermissionRequest setActivity(Activity activity) {
        return with(activity);
    }

    public PermissionRequest onGranted(OnGranted onGranted) {
        this.onGranted = onGranted;
        return this;
    }

    public PermissionRequest setOnGranted(OnGranted onGranted) {
        return onGranted(onGranted);
    }

    public PermissionRequest onDenied(OnDenied onDenied) {
        this.onDenied = onDenied;
        return this;
    }

    public PermissionRequest setOnDenied(OnDenied onDenied) {
        return onDenied(onDenied);
    }

    /**
     * Asks for the permission; a granted one reaches onGranted at once, and a refusal reaches
     * onDenied with the permission in a one-item list.
     */
    public void request(String permission, String title, String description) {
        PermissionUtils.requestPermission(activity, permission, title, description, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted(Context context) {
                if (onGranted != null) {
                    onGranted.onGranted();
                }
            }

            @Override
            public void onDenied(Context context) {
                if (onDenied != null) {
                    onDenied.onDenied(Collections.singletonList(permission));
                }
            }
        });
    }

    public void rationale(String permission, String title, String description) {
        request(permission, title, description);
    }

    /**
     * After a refusal, takes the user to the app's settings page where the permission can still be
     * turned on.
     */
    public static void handleDenied(Activity activity) {
        openAppSettings(activity);
    }

    public static void openSettings(Activity activity) {
        openAppSettings(activity);
    }

    public static void openAppSettings(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
