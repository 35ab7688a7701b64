package com.cyredor.vellavio.language;

import android.content.Context;

/**
 * Gives the Application its chosen language at attach time (App.attachBaseContext). The work is
 * LanguageUtil.wrapContext's.
 */
public final class LocaleContextWrapper {

    private LocaleContextWrapper() {
    }

    public static Context wrap(Context base) {
        return LanguageUtil.wrapContext(base);
    }
}
