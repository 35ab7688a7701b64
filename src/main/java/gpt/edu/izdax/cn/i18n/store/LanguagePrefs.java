package gpt.edu.izdax.cn.i18n.store;

import android.content.Context;
import android.content.SharedPreferences;

import gpt.edu.izdax.cn.AppContext;

/** Keeps the chat screen's language and the host's value that came with it. */
public class LanguagePrefs {
    private static final String FILE = "gpt_language";

    public static void save(String lang, String value) {
        prefs().edit().putString("lang", lang).putString("lang_value", value).apply();
    }

    public static String get() {
        return prefs().getString("lang", "zh");
    }

    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
