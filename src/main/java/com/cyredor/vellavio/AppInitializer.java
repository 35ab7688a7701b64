package com.cyredor.vellavio;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyredor.vellavio.view.UIFont;

/**
 * The app-wide look set up at start: the Uyghur UI font (UIFont) is read once when the
 * application starts and put on the text of inflated screens.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    /**
     * Reads the UI font up front, so the first screen that applies it does not read the asset.
     */
    public static void init(Context context) {
        UIFont.get(context);
    }

    /**
     * Puts the UI font on every TextView (buttons and edit fields included) inside root.
     */
    public static void applyTo(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView) {
                UIFont.apply((TextView) child);
            } else if (child instanceof ViewGroup) {
                applyTo((ViewGroup) child);
            }
        }
    }
}
