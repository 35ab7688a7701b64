package com.cyredor.vellavio.utils;

import android.content.Context;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

/**
 * Both methods share the same rule: onSuccess only when every requested permission is granted; a
 * permanent denial opens the settings screen instead of calling onFailed.
 */
public class PermissionUtils {

    public interface PermissionListener {
        void onSuccess(Context context);

        void onFailed(Context context);
    }

    /**
     * @param context           activity
     * @param permissionListener 回调
     * @param permissionArray    需要申请的权限
     */
    public static void applicationPermissions(Context context, PermissionListener permissionListener, String... permissionArray) {

        if (!XXPermissions.isGranted(context, permissionArray)){
            XXPermissions.with(context).permission(permissionArray).request(new OnPermissionCallback() {

                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    // A partial grant returns without calling either onSuccess or onFailed.
                    if (!all) {
                        return;
                    }
                    permissionListener.onSuccess(context);
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    // never means at least one permission was permanently denied; the user is sent
                    // to settings and the listener is not called.
                    if (never) {
                        XXPermissions.startPermissionActivity((Context) context, permissions);
                    } else {
                        permissionListener.onFailed(context);
                    }
                }
            });
        }else{
            // Already granted: onSuccess runs synchronously with no request shown.
            permissionListener.onSuccess(context);
        }
    }

    /**
     * @param context           activity
     * @param permissionListener 回调
     * @param permissionArray    需要申请的权限
     */
    public static void firstTimeNotAllowedPermissions(Context context, PermissionListener permissionListener, String... permissionArray) {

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
                        XXPermissions.startPermissionActivity((Context) context, permissions);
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
