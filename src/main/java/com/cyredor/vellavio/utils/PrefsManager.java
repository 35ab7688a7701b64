package com.cyredor.vellavio.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyredor.vellavio.App;

/**
 * The app's key-value settings in one SharedPreferences file. Values are stored with the type
 * they are put with (String, Integer, Boolean, Float, Long; anything else as its string form) and
 * read back as the type of the default passed to get.
 */
public final class PrefsManager {

    private static final String FILE_NAME = "app_prefs";

    private final SharedPreferences prefs;

    private PrefsManager(Context context) {
        prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The app's settings; context may be any context of the app, or null once the Application has
     * attached. The system keeps one SharedPreferences per file, so this is cheap.
     */
    public static PrefsManager getInstance(Context context) {
        Context source = context != null ? context : App.getAppContext();
        Context appContext = source.getApplicationContext();
        return new PrefsManager(appContext != null ? appContext : source);
    }

    /**
     * Same as getInstance.
     */
    public static PrefsManager with(Context context) {
        return getInstance(context);
    }

    /**
     * Stores value under key; a null value removes the key. Written asynchronously (apply).
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Double) {
            editor.putFloat(key, ((Double) value).floatValue());
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * The value under key, or defaultValue when the key is missing. A number stored as another
     * number type is converted to the default's type (a position put as an int reads back as a
     * float default); a value that cannot be converted gives defaultValue.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        Object stored = prefs.getAll().get(key);
        if (stored == null) {
            return defaultValue;
        }
        if (defaultValue == null || defaultValue.getClass().isInstance(stored)) {
            return (T) stored;
        }
        if (defaultValue instanceof String) {
            return (T) String.valueOf(stored);
        }
        if (stored instanceof Number) {
            Number number = (Number) stored;
            if (defaultValue instanceof Integer) {
                return (T) Integer.valueOf(number.intValue());
            } else if (defaultValue instanceof Long) {
                return (T) Long.valueOf(number.longValue());
            } else if (defaultValue instanceof Float) {
                return (T) Float.valueOf(number.floatValue());
            } else if (defaultValue instanceof Double) {
                return (T) Double.valueOf(number.doubleValue());
            }
        }
        return defaultValue;
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
