/*
 * Asks for permissions through XXPermissions and reports the result to a PermissionCallback,
 * passing the activity as the context. If every permission is already granted, onGranted runs at
 * once and nothing is requested.
 */
package gpt.edu.izdax.cn.utils;

import android.app.Activity;
import android.content.Context;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

/** Asks for permissions; the callback hears whether all were granted. */
public class PermissionUtils {

    public interface PermissionCallback {
        void onGranted(Context context);

        void onDenied(Context context);
    }

    public static void request(Activity activity, PermissionCallback callback, String... permissions) {
        if (XXPermissions.isGranted(activity, permissions)) {
            callback.onGranted(activity);
            return;
        }
        XXPermissions.with(activity).permission(permissions).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean all) {
                // A partial grant calls neither callback method from this branch; only a full
                // grant counts as granted.
                if (all) {
                    callback.onGranted(activity);
                }
            }

            @Override
            public void onDenied(List<String> denied, boolean never) {
                // Any denial, including one flagged never to be asked again, reports onDenied; the
                // denied list and that flag are not passed on.
                callback.onDenied(activity);
            }
        });
    }
}
