package cn.vellavio.film.app.utils;

import android.util.Log;

/** Debug log of the film module. */
public class LogUtils {
    private static final String TAG = "film";

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
