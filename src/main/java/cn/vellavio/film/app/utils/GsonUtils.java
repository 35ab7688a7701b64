package cn.vellavio.film.app.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** JSON helpers of the film module. */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T parseJsonWithGson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /** The elements of a JSON array; an empty list when the text is no array. */
    public static <T> List<T> parseJsonArrayWithGson(String json, Class<T> type) {
        List<T> list = new ArrayList<>();
        JsonElement root = JsonParser.parseString(json);
        if (root.isJsonArray()) {
            for (JsonElement element : root.getAsJsonArray()) {
                list.add(GSON.fromJson(element, type));
            }
        }
        return list;
    }

    public static String toJsonWithSerializeNulls(Object object) {
        return new GsonBuilder().serializeNulls().create().toJson(object);
    }

    /** The value of a key of a JSON object (Integer, String, JSONObject, JSONArray...); throws when absent. */
    public static Object get(String json, String key) throws JSONException {
        return new JSONObject(json).get(key);
    }
}
