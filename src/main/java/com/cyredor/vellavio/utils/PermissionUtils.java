/*
 * Wraps XXPermissions requests behind small callback interfaces. Each method first checks whether
 * the permissions are already granted and, if so, reports success at once without asking.
 * Otherwise the library's request runs. Success reaches the caller only when every requested
 * permission was granted, and a permanent refusal sends the user to the permission settings page.
 * requestPermission also shows a notice at the top of the screen while the request is open.
 * showPurposeNotice builds that notice, and either result dismisses it.
 */
package com.cyredor.vellavio.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyredor.vellavio.App;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class PermissionUtils {

    /**
     * Used by the varargs methods; onFailed is called only for a refusal that is not permanent.
     */
    public interface PermissionListener {
        void onSuccess(Context context);

        void onFailed(Context context);
    }

    /**
     * Used by requestPermission, where onDenied is called for every refusal, permanent or not.
     */
    public interface PermissionCallback {
        void onGranted(Context context);

        void onDenied(Context context);
    }

    /**
     * Asks for one permission while a notice at the top of the screen tells what it is for (title
     * and description). Same rule as the methods below, except that a refusal always reaches
     * onDenied; without an activity nothing can be asked and a missing permission is denied.
     */
    public static void requestPermission(Activity activity, String permission, String title, String description, PermissionCallback callback) {
        // With no activity the application context is still used for the grant check, so an
        // already granted permission succeeds even without an activity.
        Context context = activity != null ? activity : App.getAppContext();
        if (context != null && XXPermissions.isGranted(context, permission)) {
            callback.onGranted(context);
            return;
        }
        // A dialog and a request need a live activity, so a finishing or absent activity ends as a
        // denial.
        if (activity == null || activity.isFinishing()) {
            callback.onDenied(context);
            return;
        }
        // Shown before the request so the notice sits above the system permission dialog; both
        // result callbacks dismiss it.
        Dialog notice = showPurposeNotice(activity, title, description);
        XXPermissions.with(activity).permission(permission).request(new OnPermissionCallback() {

            @Override
            public void onGranted(List<String> permissions, boolean all) {
                notice.dismiss();
                // A partial grant only dismisses the notice and does not call the caller back
                // here.
                if (all) {
                    callback.onGranted(activity);
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                notice.dismiss();
                // A permanent refusal opens the settings page and still reports onDenied.
                if (never) {
                    XXPermissions.startPermissionActivity((Context) activity, permissions);
                }
                callback.onDenied(activity);
            }
        });
    }

    private static Dialog showPurposeNotice(Activity activity, String title, String description) {
        float density = activity.getResources().getDisplayMetrics().density;
        // Converts 16 dp to pixels; at density 2.0 the padding is 32 px.
        int padding = Math.round(16 * density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(10 * density);
        layout.setBackground(background);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextSize(16);
        titleView.setTextColor(0xFF333333);
        layout.addView(titleView);
        TextView descriptionView = new TextView(activity);
        descriptionView.setText(description);
        descriptionView.setTextSize(14);
        descriptionView.setTextColor(0xFF666666);
        layout.addView(descriptionView);

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // Not cancelable, so only the permission callbacks close it.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(null);
            window.setGravity(Gravity.TOP);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // No dimming, and touches outside the notice pass to the windows behind it, so the
            // permission dialog stays usable.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            WindowManager.LayoutParams params = window.getAttributes();
            // Screen width minus 24 dp, placed 24 dp from the top; for a 1080 px screen at density
            // 2.0 this gives 1032 px wide and 48 px down.
            params.width = Math.round(activity.getResources().getDisplayMetrics().widthPixels - 24 * density);
            params.y = Math.round(24 * density);
            window.setAttributes(params);
        }
        dialog.show();
        return dialog;
    }

    /**
     * @param context           activity
     * @param permissionListener 回调
     * @param permissionArray    需要申请的权限
     */
    public static void applicationPermissions(Context context, PermissionListener permissionListener, String... permissionArray) {

        // When the permissions are already held, onSuccess runs at once and no request is made.
        if (!XXPermissions.isGranted(context, permissionArray)){
            XXPermissions.with(context).permission(permissionArray).request(new OnPermissionCallback() {

                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    // A partial grant calls neither onSuccess nor onFailed.
                    if (!all) {
                        return;
                    }
                    permissionListener.onSuccess(context);
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    // A permanent refusal opens the settings page instead of calling onFailed, so
                    // the caller gets no callback in that case.
                    if (never) {
                        XXPermissions.startPermissionActivity(context, permissions);
                    } else {
                        permissionListener.onFailed(context);
                    }
                }
            });
        }else{
            permissionListener.onSuccess(context);
        }
    }

    /**
     * @param context           activity
     * @param permissionListener 回调
     * @param permissionArray    需要申请的权限
     */
    public static void firstTimeNotAllowedPermissions(Context context, PermissionListener permissionListener, String... permissionArray) {

        // Behaves the same as applicationPermissions: immediate success when already granted,
        // success only on a full grant, and settings instead of onFailed on a permanent refusal.
        if (!XXPermissions.isGranted(context, permissionArray)){

            XXPermissions.with(context).permission(permissionArray).request(new OnPermissionCallback() {

                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    if (!all) {
                        return;
                    }
                    permissionListener.onSuccess(context);
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    if (never) {
                        XXPermissions.startPermissionActivity(context, permissions);
                    } else {
                        permissionListener.onFailed(context);
                    }
                }
            });
        }else{
            permissionListener.onSuccess(context);
        }
    }
}
