/*
 * Keeps the chosen skin, 1 for default or 2 for night, in the QDPreferenceManager singleton;
 * changeSkin stores the new index using App's context.
 */
package com.cyredor.vellavio.helper;

import android.content.Context;

import com.cyredor.vellavio.App;

public class QDSkinManager {

    public static final int SKIN_DEFAULT = 1;
    public static final int SKIN_NIGHT = 2;

    public static void install(Context context) {
        QDPreferenceManager.getInstance(context).getSkinIndex();
    }

    public static void changeSkin(int toSkinIndex) {
        QDPreferenceManager preferenceManager = QDPreferenceManager.getInstance(App.getContext());
        preferenceManager.setSkinIndex(toSkinIndex);
    }
}
