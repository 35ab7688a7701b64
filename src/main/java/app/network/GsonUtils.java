package app.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Shared Gson instance. Parsing never throws: unreadable or empty text gives null.
 */
public class GsonUtils {

    private static volatile GsonUtils instance;

    private final Gson gson = new Gson();

    private GsonUtils() {
    }

    public static GsonUtils getInstance() {
        if (instance == null) {
            synchronized (GsonUtils.class) {
                if (instance == null) {
                    instance = new GsonUtils();
                }
            }
        }
        return instance;
    }

    public <T> T fromJson(String json, Class<T> type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses a JSON array into a list of type; null when the text is empty or unreadable.
     */
    public <T> List<T> fromJsonList(String json, Class<T> type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return gson.fromJson(json, TypeToken.getParameterized(List.class, type).getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
