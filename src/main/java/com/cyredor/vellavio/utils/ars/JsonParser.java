package com.cyredor.vellavio.utils.ars;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the text out of an iFlytek dictation (iat) result.
 */
public class JsonParser {

    /**
     * A result is {"sn":..,"ws":[{"cw":[{"w":"word"},..]},..]}: each "ws" entry is one word slot
     * and its first "cw" candidate is the best guess, so the text is the first candidates in
     * order. Unparseable input gives "".
     */
    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                if (candidates.length() > 0) {
                    text.append(candidates.getJSONObject(0).optString("w"));
                }
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
