package com.cyredor.vellavio.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.cyredor.vellavio.App;

/**
 * Reads the system clipboard for paste buttons.
 */
public final class ClipboardUtils {

    private ClipboardUtils() {
    }

    /**
     * Text of the first item of the primary clip (non-text items are coerced to text, a URI
     * gives its string form), or null when the clipboard is empty or cannot be read.
     */
    public static String getClipboardText() {
        Context context = App.getAppContext();
        if (context == null) {
            return null;
        }
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null || !manager.hasPrimaryClip()) {
            return null;
        }
        ClipData clip = manager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? null : text.toString();
    }
}
