package com.cyredor.vellavio.helper;

import android.os.Handler;
import android.os.Looper;

/**
 * Timed auto-hide of the translation float. Tasks are posted on the main looper under this
 * class's token, so one call clears whatever is still pending; the float's own show, hide and
 * dismiss callbacks call it, since the window has just changed state by other means.
 */
public class FloatHelper {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void cancelAutoHide() {
        handler.removeCallbacksAndMessages(FloatHelper.class);
    }
}
