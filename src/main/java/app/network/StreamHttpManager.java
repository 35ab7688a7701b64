package app.network;

import android.os.Handler;
import android.os.Looper;

import org.xutils.ex.HttpException;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;

/**
 * Streamed POST for the AI translation: the response (server-sent events) is read line by line and
 * every non-empty line, e.g. "data: {...}", is handed to {@link StreamCallback#onData(String)}.
 * All callbacks come on the main thread: onStart, onData for each line, onError on failure, then
 * onFinish. Only one stream runs at a time; starting another or calling {@link #cancel()} ends the
 * current one, which then gets onFinish right away and nothing after it.
 */
public class StreamHttpManager {

    private static volatile StreamHttpManager instance;

    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Stream current;

    private StreamHttpManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(ServerSetting.interceptor())
                .build();
    }

    public static StreamHttpManager getInstance() {
        if (instance == null) {
            synchronized (StreamHttpManager.class) {
                if (instance == null) {
                    instance = new StreamHttpManager();
                }
            }
        }
        return instance;
    }

    public interface StreamCallback {
        void onStart();

        /**
         * One line of the response, as sent (for example "data: {...}").
         */
        void onData(String data);

        void onError(HttpException e);

        void onFinish();

        void onNoNetwork();
    }

    /**
     * Posts params as form fields to url and streams the answer to callback. Without a network
     * only onNoNetwork is called.
     */
    public void post(String url, Map<String, ?> params, StreamCallback callback) {
        cancel();
        if (!XutilsHttpClient.isNetworkAvailable()) {
            runOnMain(callback::onNoNetwork);
            return;
        }
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                Object value = entry.getValue();
                form.add(entry.getKey(), value == null ? "" : String.valueOf(value));
            }
        }
        Request.Builder builder = new Request.Builder()
                .url(url)
                .header("Accept", "text/event-stream")
                .header("lang", XutilsHttpClient.lang())
                .post(form.build());
        String token = XutilsHttpClient.token();
        if (token != null) {
            builder.header("Token", "jwt " + token);
        }
        final Stream stream = new Stream(client.newCall(builder.build()), callback);
        synchronized (this) {
            current = stream;
        }
        runOnMain(callback::onStart);
        stream.call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                stream.fail(XutilsHttpClient.toHttpException(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        HttpException error = new HttpException(response.code(), response.message());
                        if (body != null) {
                            error.setResult(body.string());
                        }
                        stream.fail(error);
                        return;
                    }
                    if (body != null) {
                        BufferedSource source = body.source();
                        String line;
                        while (!stream.cancelled && (line = source.readUtf8Line()) != null) {
                            if (!line.isEmpty()) {
                                stream.data(line);
                            }
                        }
                    }
                    stream.finish();
                } catch (IOException e) {
                    stream.fail(XutilsHttpClient.toHttpException(e));
                }
            }
        });
    }

    /**
     * Stops the running stream, if any; its callback gets onFinish and nothing more.
     */
    public void cancel() {
        Stream stream;
        synchronized (this) {
            stream = current;
            current = null;
        }
        if (stream != null) {
            stream.cancelled = true;
            stream.call.cancel();
            runOnMain(stream::deliverFinish);
        }
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * One streamed request. Deliveries run on the main thread and stop once it is finished or
     * cancelled.
     */
    private final class Stream {
        final Call call;
        final StreamCallback callback;
        volatile boolean cancelled;
        private boolean finished;

        Stream(Call call, StreamCallback callback) {
            this.call = call;
            this.callback = callback;
        }

        void data(String line) {
            mainHandler.post(() -> {
                if (!cancelled && !finished) {
                    callback.onData(line);
                }
            });
        }

        void fail(HttpException error) {
            mainHandler.post(() -> {
                if (!cancelled && !finished) {
                    callback.onError(error);
                }
            });
            finish();
        }

        void finish() {
            mainHandler.post(() -> {
                if (!cancelled) {
                    deliverFinish();
                }
            });
            synchronized (StreamHttpManager.this) {
                if (current == this) {
                    current = null;
                }
            }
        }

        void deliverFinish() {
            if (!finished) {
                finished = true;
                callback.onFinish();
            }
        }
    }
}
