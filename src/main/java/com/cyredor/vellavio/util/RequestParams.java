package com.cyredor.vellavio.util;

import java.util.LinkedHashMap;
import java.util.Map;

/** The form fields of one request of {@link HttpRequest}, in the order they were put. */
public class RequestParams {
    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    Map<String, String> getParams() {
        return params;
    }
}
