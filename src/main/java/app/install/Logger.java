/*
 * Static logging helpers that format with String.format and write warnings or errors under a fixed
 * tag. debugEnabled starts true and is checked by callers rather than by these methods.
 */
package app.install;

import android.util.Log;

public class Logger {
    public static boolean debugEnabled = true;

    public static void format(String s, Object... args) {
        s = String.format(s, args);
    }

    public static void warn(String s, Object... args) {
        s = String.format(s, args);
        Log.w("OpenInstall", s);
    }

    public static void error(String s, Object... args) {
        s = String.format(s, args);
        Log.e("OpenInstall", s);
    }
}
