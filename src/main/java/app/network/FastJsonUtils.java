package app.network;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * fastjson helpers. Parsing never throws: objects come back null and lists empty when the text is
 * empty or unreadable, so list results can be added to other lists directly.
 */
public class FastJsonUtils {

    private static volatile FastJsonUtils instance;

    private FastJsonUtils() {
    }

    public static FastJsonUtils getInstance() {
        if (instance == null) {
            synchronized (FastJsonUtils.class) {
                if (instance == null) {
                    instance = new FastJsonUtils();
                }
            }
        }
        return instance;
    }

    public <T> T parseObject(String json, Class<T> type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return JSON.parseObject(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same as {@link #parseObject(String, Class)}.
     */
    public <T> T parseBean(String json, Class<T> type) {
        return parseObject(json, type);
    }

    public <T> List<T> parseArray(String json, Class<T> type) {
        if (json == null || json.isEmpty()) {
            return new ArrayList<>();
        }
        try {
            List<T> list = JSON.parseArray(json, type);
            return list != null ? list : new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
