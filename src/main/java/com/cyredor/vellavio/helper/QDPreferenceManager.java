package com.cyredor.vellavio.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the chosen skin index in its own preferences file, so it survives restarts.
 */
public class QDPreferenceManager {
    private static final String PREFS_NAME = "qd_skin_preferences";
    private static final String KEY_SKIN_INDEX = "skin_index";

    private static volatile QDPreferenceManager sInstance;

    private final SharedPreferences preferences;

    private QDPreferenceManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static QDPreferenceManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (QDPreferenceManager.class) {
                if (sInstance == null) {
                    sInstance = new QDPreferenceManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns the stored index, or QDSkinManager.SKIN_DEFAULT when none was saved yet.
     */
    public int getSkinIndex() {
        return preferences.getInt(KEY_SKIN_INDEX, QDSkinManager.SKIN_DEFAULT);
    }

    public void setSkinIndex(int skinIndex) {
        preferences.edit().putInt(KEY_SKIN_INDEX, skinIndex).apply();
    }
}
