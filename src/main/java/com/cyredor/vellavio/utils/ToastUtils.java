/*
 * Shows toasts with the custom toast_group layout, centered and 80 pixels down, through one Toast
 * object kept in static fields and reused for every message. Each public method passes into
 * showToast, which ignores a null context and moves the work onto the main thread. showToastNow
 * then creates the Toast on first use and afterwards only changes its text.
 */
package com.cyredor.vellavio.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;

public class ToastUtils {

    private static Toast toast;
    private static TextView toastText;

    private static void showResString(final Context context, final int resId, final int duration) {
        showToast(context, context.getResources().getString(resId), duration);
    }

    private static void showToast(final Context context, final String text, final int duration) {
        if (context == null) {
            return;
        }
        // Off the main thread, the call is posted to the main Looper, so the toast appears later
        // instead of at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToastNow(context, text, duration);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToastNow(context, text, duration);
                }
            });
        }
    }

    public static void showLongToast(String text) {
        showToast(App.getAppContext(), text, Toast.LENGTH_LONG);
    }

    public static void showShortResToast(int resId) {
        showResString(App.getAppContext(), resId, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(String text) {
        showToast(App.getAppContext(), text, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    private static void showToastNow(final Context context, String text, final int duration) {
        if (context != null) {
            // The context and duration are taken only from the first call, because later calls
            // reuse the same Toast. For example, a showLongToast after a showShortToast still
            // shows with the short duration.
            if (toast == null) {
                toast = new Toast(context);
                View view = LayoutInflater.from(context).inflate(R.layout.toast_group, null);
                toastText = view.findViewById(R.id.content);
                toastText.setText(text);
                toast.setGravity(Gravity.CENTER, 0, 80);
                toast.setDuration(duration);
                toast.setView(view);
            } else {
                toastText.setText(text);
            }
            toast.show();
        }
    }

}
