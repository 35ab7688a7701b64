/*
 * Null-tolerant string checks; isJson trims the text and lets org.json parse it as an object or an
 * array, chosen by the first character.
 */
package com.cyredor.vellavio.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * String checks.
 */
public class StringUtils {

    public static boolean isNotEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    /** Whether the text parses as a JSON object or array. */
    public static boolean isJson(String s) {
        if (s == null) {
            return false;
        }
        String trimmed = s.trim();
        try {
            if (trimmed.startsWith("{")) {
                new JSONObject(trimmed);
                return true;
            }
            if (trimmed.startsWith("[")) {
                new JSONArray(trimmed);
                return true;
            }
        } catch (JSONException e) {
            return false;
        }
        // Blank text and bare JSON values such as 42 give false here.
        return false;
    }
}
