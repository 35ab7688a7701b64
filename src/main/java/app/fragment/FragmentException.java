/*
 * Exception for fragment actions run after onSaveInstanceState; building it logs the message as a
 * warning.
 */
package app.fragment;

import android.util.Log;

/**
 * 使用 Fragment操作时出现问题,用于提示的异常
 */
public class FragmentException extends RuntimeException {
    public FragmentException(String tag) {
        super("Warning: Perform this " + tag + " action after onSaveInstanceState!");
        Log.w("Fragmentation", getMessage());
    }
}
