package com.cyredor.vellavio.network;

import org.xutils.ex.HttpException;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import app.network.XutilsHttpClient;

/**
 * The older name of the app's HTTP client (HomeModel, PhoneModel and the older dialogs). Every
 * call goes through {@link XutilsHttpClient}, so requests carry the same headers and server
 * setting; the results come back through {@link XCallBack} on the main thread.
 */
public class XutilsHttp {

    private static volatile XutilsHttp instance;

    private XutilsHttp() {
    }

    public static XutilsHttp getInstance() {
        if (instance == null) {
            synchronized (XutilsHttp.class) {
                if (instance == null) {
                    instance = new XutilsHttp();
                }
            }
        }
        return instance;
    }

    /**
     * Result of one request: onResponse (or onFail) then onFinish; without a network
     * onNotNetwork then onFinish.
     */
    public interface XCallBack {
        void onResponse(String result);

        default void onFail(HttpException ex) {
        }

        default void onNotNetwork() {
        }

        default void onFinish() {
        }
    }

    /**
     * GET with the parameters in the query string; params may be null.
     */
    public void get(String url, Map<String, ?> params, XCallBack callBack) {
        XutilsHttpClient.getInstance().get(url, params, wrap(callBack));
    }

    public void getParameterObject(String url, Map<String, ?> params, XCallBack callBack) {
        XutilsHttpClient.getInstance().get(url, params, wrap(callBack));
    }

    /**
     * POST with the parameters as a JSON object body.
     */
    public void upLoadJson(String url, Map<String, ?> params, XCallBack callBack) {
        XutilsHttpClient.getInstance().postJson(url, params, wrap(callBack));
    }

    public void upLoadJsonParameterObject(String url, Map<String, ?> params, XCallBack callBack) {
        XutilsHttpClient.getInstance().postJson(url, params, wrap(callBack));
    }

    /**
     * POST with one parameter in the query string.
     */
    public void upLoadJsonQueryParameter(String url, String key, String value, XCallBack callBack) {
        XutilsHttpClient.getInstance().postQuery(url, Collections.singletonMap(key, value), wrap(callBack));
    }

    /**
     * POST of a one-key-login token (no other parameters).
     */
    public void upLoadNoKeyJson(String url, String token, XCallBack callBack) {
        XutilsHttpClient.getInstance().postToken(url, token, wrap(callBack));
    }

    /**
     * Multipart POST: the text parameters (may be null) and one part per file.
     */
    public void upLoadFile(String url, Map<String, ?> params, Map<String, File> files, XCallBack callBack) {
        XutilsHttpClient.getInstance().upload(url, params, files, wrap(callBack));
    }

    private static XutilsHttpClient.RequestCallback wrap(final XCallBack callBack) {
        return new XutilsHttpClient.RequestCallback() {
            @Override
            public void onSuccess2(String result) {
                callBack.onResponse(result);
            }

            @Override
            public void onHttpError(HttpException ex) {
                callBack.onFail(ex);
            }

            @Override
            public void onNoNetwork() {
                callBack.onNotNetwork();
            }

            @Override
            public void onFinish() {
                callBack.onFinish();
            }
        };
    }
}
