package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.language.LocaleUtils;
import com.cyredor.vellavio.utils.AppConstants;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's xUtils based HTTP client. Every request is asynchronous and reports on the main
 * thread: onStart before it is sent, then onSuccess2 (or onHttpError, or onCancelled), then
 * onFinish. Without a network nothing is sent, and onNoNetwork is followed by onFinish.
 * <p>
 * Each request carries the login token ("Token: jwt &lt;token&gt;") when the user is logged in
 * and the UI language ("lang: ug" or "zh"), and its URL goes through
 * {@link ServerSetting#rewrite(String)}.
 * <p>
 * The many method names differ only in how the parameters travel:
 * GET query string (get, getRequest, requestGet, fetch, requestParams);
 * POST form (post, postForm, postRequest, postWithParams, postStrings, postStringParams, postList,
 * postDictionary, postScore, postSigned, submit, postToken); POST query string (postQuery);
 * POST JSON (postJson, requestJson, requestWithBody); multipart (upload, uploadFiles,
 * postWithFiles, postFiles); and request, requestCall, requestTts, sendRequest, which GET when
 * there are no parameters and POST them as a form otherwise.
 */
public class XutilsHttpClient {

    private static volatile XutilsHttpClient instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Requests in flight, so cancelRequest and cancelTtsRequest can stop them.
     */
    private final List<Pending> pending = new ArrayList<>();

    private XutilsHttpClient() {
    }

    public static XutilsHttpClient getInstance() {
        if (instance == null) {
            synchronized (XutilsHttpClient.class) {
                if (instance == null) {
                    instance = new XutilsHttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * Result of a text request. Callers override the names they like; onSuccess2 falls back to
     * onSuccess and onHttpError to onError, so either spelling is called.
     */
    public interface RequestCallback {
        default void onStart() {
        }

        default void onSuccess2(String result) {
            onSuccess(result);
        }

        default void onSuccess(String result) {
        }

        default void onHttpError(HttpException ex) {
            onError(ex);
        }

        default void onError(HttpException ex) {
        }

        default void onCancelled() {
        }

        default void onNoNetwork() {
        }

        default void onFinish() {
        }
    }

    /**
     * Progress and result of a file download. onSuccess3 falls back to onSuccess and onError2 to
     * onError. onLoading only reports once the total size is known (total &gt; 0).
     */
    public interface DownloadListener {
        default void onStart() {
        }

        default void onLoading(long total, long current, boolean isDownloading) {
        }

        default void onSuccess3(File file) {
            onSuccess(file);
        }

        default void onSuccess(File file) {
        }

        default void onError2(String error) {
            onError(error);
        }

        default void onError(String error) {
        }

        default void onFinished() {
        }
    }

    // ------------------------------------------------------------------ GET, query string

    public void get(String url, Map<String, ?> params, RequestCallback callback) {
        sendQuery(HttpMethod.GET, url, params, callback);
    }

    public void getRequest(String url, Map<String, ?> params, RequestCallback callback) {
        sendQuery(HttpMethod.GET, url, params, callback);
    }

    public void requestGet(String url, Map<String, ?> params, RequestCallback callback) {
        sendQuery(HttpMethod.GET, url, params, callback);
    }

    public void fetch(String url, Map<String, ?> params, RequestCallback callback) {
        sendQuery(HttpMethod.GET, url, params, callback);
    }

    public void requestParams(String url, Map<String, ?> params, RequestCallback callback) {
        sendQuery(HttpMethod.GET, url, params, callback);
    }

    // ------------------------------------------------------------------ GET without, POST form with parameters

    public void request(String url, Map<String, ?> params, RequestCallback callback) {
        sendGetOrForm(url, params, callback);
    }

    public void requestCall(String url, Map<String, ?> params, RequestCallback callback) {
        sendGetOrForm(url, params, callback);
    }

    public void requestTts(String url, Map<String, ?> params, RequestCallback callback) {
        sendGetOrForm(url, params, callback);
    }

    /**
     * body is a JSON text (sent as the JSON body), a map of form fields, or null (plain GET).
     */
    public void sendRequest(String url, Object body, RequestCallback callback) {
        if (body instanceof CharSequence) {
            sendJson(url, body.toString(), callback);
        } else if (body instanceof Map) {
            sendGetOrForm(url, (Map<?, ?>) body, callback);
        } else {
            sendGetOrForm(url, null, callback);
        }
    }

    // ------------------------------------------------------------------ POST form

    public void post(String url, Map<String, ?> params, RequestCallback callback) {
        sendForm(url, params, callback);
    }

    public void postForm(String url, Map<String, ?> params, RequestCallback callback) {
        sendForm(url, params, callback);
    }

    public void postRequest(String url, Map<String, ?> params, RequestCallback callback) {
        sendForm(url, params, callback);
    }

    public void postWithParams(String url, Map<String, ?> params, RequestCallback callback) {
        sendForm(url, params, callback);
    }

    public void postStrings(String url, Map<String, ?> params, RequestCallback callback) {
        sendForm(url, params, callback);
    }

    public void postStringParams(String url, Map<String, ?> params, RequestCallback callback) {
        sendForm(url, params, callback);
    }

    public void postList(String url, Map<String, ?> params, RequestCallback callback) {
        sendForm(url, params, callback);
    }

    public void postDictionary(String url, Map<String, ?> params, RequestCallback callback) {
        sendForm(url, params, callback);
    }

    public void postScore(String url, Map<String, ?> params, RequestCallback callback) {
        sendForm(url, params, callback);
    }

    public void postSigned(String url, Map<String, ?> params, RequestCallback callback) {
        sendForm(url, params, callback);
    }

    public void submit(String url, Map<String, ?> params, RequestCallback callback) {
        sendForm(url, params, callback);
    }

    /**
     * Sends a one-key-login token as the form field "token" (the same field the quick-login
     * request uses); the user's own login token still goes in the Token header.
     */
    public void postToken(String url, String token, RequestCallback callback) {
        RequestParams params = newParams(url);
        params.addBodyParameter("token", token);
        send(HttpMethod.POST, url, params, callback);
    }

    // ------------------------------------------------------------------ POST query string

    public void postQuery(String url, Map<String, ?> params, RequestCallback callback) {
        sendQuery(HttpMethod.POST, url, params, callback);
    }

    // ------------------------------------------------------------------ POST JSON

    public void postJson(String url, String json, RequestCallback callback) {
        sendJson(url, json, callback);
    }

    public void postJson(String url, Map<String, ?> params, RequestCallback callback) {
        sendJson(url, toJson(params), callback);
    }

    public void requestJson(String url, String json, RequestCallback callback) {
        sendJson(url, json, callback);
    }

    public void requestWithBody(String url, Map<String, ?> params, RequestCallback callback) {
        sendJson(url, toJson(params), callback);
    }

    // ------------------------------------------------------------------ multipart

    public void upload(String url, Map<String, ?> params, Map<String, File> files, RequestCallback callback) {
        sendMultipart(url, params, files, null, callback);
    }

    public void uploadFiles(String url, Map<String, ?> params, Map<String, File> files, RequestCallback callback) {
        sendMultipart(url, params, files, null, callback);
    }

    public void postWithFiles(String url, Map<String, ?> params, Map<String, File> files, RequestCallback callback) {
        sendMultipart(url, params, files, null, callback);
    }

    /**
     * Each file of the list is sent as a "file" part.
     */
    public void postFiles(String url, Map<String, ?> params, List<File> files, RequestCallback callback) {
        sendMultipart(url, params, null, files, callback);
    }

    // ------------------------------------------------------------------ downloads

    public void download(String url, String path, DownloadListener listener) {
        downloadFile(url, path, listener);
    }

    /**
     * Saves url to path. Listener calls come on the main thread: onStart, onLoading, then
     * onSuccess3 or onError2, then onFinished.
     */
    public void downloadFile(String url, String path, final DownloadListener listener) {
        RequestParams params = newParams(url, false);
        params.setSaveFilePath(path);
        params.setAutoRename(false);
        params.setCancelFast(true);
        final Pending item = new Pending(url);
        item.track(x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                listener.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (total > 0) {
                    listener.onLoading(total, current, isDownloading);
                }
            }

            @Override
            public void onSuccess(File result) {
                listener.onSuccess3(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (isOnCallback) {
                    ex.printStackTrace();
                    return;
                }
                listener.onError2(ex.getMessage() != null ? ex.getMessage() : ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                item.done();
                listener.onFinished();
            }
        }));
    }

    // ------------------------------------------------------------------ cancelling

    /**
     * Cancels every request still in flight; their callbacks get onCancelled and onFinish.
     */
    public void cancelRequest() {
        for (Pending item : snapshot()) {
            item.cancel();
        }
    }

    /**
     * Cancels the text-to-speech requests still in flight (URLs with a "/tts" path segment).
     */
    public void cancelTtsRequest() {
        for (Pending item : snapshot()) {
            if (item.tts) {
                item.cancel();
            }
        }
    }

    // ------------------------------------------------------------------ building and sending

    private void sendQuery(HttpMethod method, String url, Map<?, ?> values, RequestCallback callback) {
        RequestParams params = newParams(url);
        if (values != null) {
            for (Map.Entry<?, ?> entry : values.entrySet()) {
                params.addQueryStringParameter(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
        send(method, url, params, callback);
    }

    private void sendForm(String url, Map<?, ?> values, RequestCallback callback) {
        RequestParams params = newParams(url);
        if (values != null) {
            for (Map.Entry<?, ?> entry : values.entrySet()) {
                params.addBodyParameter(String.valueOf(entry.getKey()), textOf(entry.getValue()));
            }
        }
        send(HttpMethod.POST, url, params, callback);
    }

    private void sendGetOrForm(String url, Map<?, ?> values, RequestCallback callback) {
        if (values == null || values.isEmpty()) {
            sendQuery(HttpMethod.GET, url, null, callback);
        } else {
            sendForm(url, values, callback);
        }
    }

    private void sendJson(String url, String json, RequestCallback callback) {
        RequestParams params = newParams(url);
        String body = json == null ? "" : json;
        // xUtils re-reads a JSON body as an object, so only object texts are flagged; other texts
        // (arrays) still go out as application/json through the string body.
        params.setAsJsonContent(body.trim().startsWith("{"));
        params.setBodyContent(body);
        send(HttpMethod.POST, url, params, callback);
    }

    private void sendMultipart(String url, Map<?, ?> values, Map<String, File> files, List<File> fileList,
                               RequestCallback callback) {
        RequestParams params = newParams(url);
        params.setMultipart(true);
        if (values != null) {
            for (Map.Entry<?, ?> entry : values.entrySet()) {
                params.addBodyParameter(String.valueOf(entry.getKey()), textOf(entry.getValue()));
            }
        }
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                if (entry.getValue() != null) {
                    params.addBodyParameter(entry.getKey(), entry.getValue().getAbsoluteFile());
                }
            }
        }
        if (fileList != null) {
            for (File file : fileList) {
                if (file != null) {
                    params.addBodyParameter("file", file.getAbsoluteFile());
                }
            }
        }
        send(HttpMethod.POST, url, params, callback);
    }

    private RequestParams newParams(String url) {
        return newParams(url, true);
    }

    /**
     * Request parameters for url with the server setting applied; API requests also get the
     * common headers, downloads (often from third-party storage) do not.
     */
    private RequestParams newParams(String url, boolean apiHeaders) {
        RequestParams params = new RequestParams(ServerSetting.rewrite(url));
        String originalHost = ServerSetting.originalHost(url);
        if (originalHost != null) {
            params.addHeader(ServerSetting.ORIGINAL_HOST_HEADER, originalHost);
        }
        if (!apiHeaders) {
            return params;
        }
        String token = token();
        if (token != null) {
            params.addHeader("Token", "jwt " + token);
        }
        params.addHeader("lang", lang());
        return params;
    }

    private void send(HttpMethod method, String url, RequestParams params, final RequestCallback callback) {
        if (!isNetworkAvailable()) {
            runOnMain(() -> {
                callback.onNoNetwork();
                callback.onFinish();
            });
            return;
        }
        runOnMain(callback::onStart);
        final Pending item = new Pending(url);
        item.track(x.http().request(method, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess2(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (isOnCallback) {
                    // Thrown by the caller's own onSuccess2, not a request failure.
                    ex.printStackTrace();
                    return;
                }
                callback.onHttpError(toHttpException(ex));
            }

            @Override
            public void onCancelled(CancelledException cex) {
                callback.onCancelled();
            }

            @Override
            public void onFinished() {
                item.done();
                callback.onFinish();
            }
        }));
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private List<Pending> snapshot() {
        synchronized (pending) {
            return new ArrayList<>(pending);
        }
    }

    private static String textOf(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private static String toJson(Map<String, ?> params) {
        return params == null ? "{}" : GsonUtils.getInstance().toJson(params);
    }

    static HttpException toHttpException(Throwable ex) {
        if (ex instanceof HttpException) {
            return (HttpException) ex;
        }
        HttpException wrapped = new HttpException(0, ex.getMessage() != null ? ex.getMessage() : ex.toString());
        wrapped.initCause(ex);
        return wrapped;
    }

    /**
     * The logged-in user's token, or null when nobody is logged in.
     */
    static String token() {
        String token = AppConstants.accessToken;
        return token == null || token.isEmpty() ? null : token;
    }

    static String lang() {
        try {
            return LocaleUtils.isUyghur() ? "ug" : "zh";
        } catch (RuntimeException e) {
            return "zh";
        }
    }

    /**
     * True when the active network is connected, or when no context is available to ask.
     */
    static boolean isNetworkAvailable() {
        Context context = App.getAppContext();
        if (context == null) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return true;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * One request in flight.
     */
    private final class Pending {
        final boolean tts;
        Callback.Cancelable cancelable;
        boolean finished;

        Pending(String url) {
            tts = url != null && url.contains("/tts");
        }

        void track(Callback.Cancelable cancelable) {
            synchronized (pending) {
                this.cancelable = cancelable;
                if (!finished) {
                    pending.add(this);
                }
            }
        }

        void done() {
            synchronized (pending) {
                finished = true;
                pending.remove(this);
            }
        }

        void cancel() {
            if (cancelable != null && !cancelable.isCancelled()) {
                cancelable.cancel();
            }
        }
    }
}
