package com.cyredor.vellavio.util;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.Map;

import app.network.ServerSetting;

/**
 * The old screens' HTTP client over OkHttp 2: posts form fields and hands the answer to the
 * caller's callback on OkHttp's own thread. URLs go through the app's server setting.
 */
public class HttpRequest {
    private static final OkHttpClient client = new OkHttpClient();

    public void post(String url, RequestParams params, Callback callback) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        for (Map.Entry<String, String> field : params.getParams().entrySet()) {
            form.add(field.getKey(), field.getValue() == null ? "" : field.getValue());
        }
        client.newCall(request(url).post(form.build()).build()).enqueue(callback);
    }

    /** A request to url, or to the server setting's base with the original host as a header. */
    static Request.Builder request(String url) {
        Request.Builder builder = new Request.Builder().url(ServerSetting.rewrite(url));
        String host = ServerSetting.originalHost(url);
        if (host != null) {
            builder.header(ServerSetting.ORIGINAL_HOST_HEADER, host);
        }
        return builder;
    }

    static OkHttpClient client() {
        return client;
    }
}
