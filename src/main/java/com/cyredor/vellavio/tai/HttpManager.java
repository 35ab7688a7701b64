/*
 * Builds one OkHttp client and Retrofit service lazily and reuses them for every chunk. The
 * client's dispatcher runs a single request at a time, and an interceptor resends a call that got
 * no answer. A converter maps the JSON answer to a result or a service error. sendRequest gives
 * the body the signed content type and queues the call; cancelAll stops what is queued or running
 * on the current client.
 */
package com.cyredor.vellavio.tai;

import android.util.Log;

import com.tencent.taisdk.TAIOralEvaluationRet;
import com.tencent.taisdk.TAIOralEvaluationWord;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * Sends the oral-evaluation chunks to soe.tencentcloudapi.com one after another (a chunk is only
 * sent when the one before it has been answered, so the service sees them in order) and reads
 * each answer into a {@link TAIOralEvaluationRet}. A service error answer fails the call with a
 * {@link CloudError}.
 */
public class HttpManager {
    private static final String TAG = "HttpManager";
    private static final String BASE_URL = "https://soe.tencentcloudapi.com/";
    private static final HttpManager INSTANCE = new HttpManager();

    /**
     * How often a call that got no answer is sent again; read when a call is made.
     */
    public static int retryTimes = 0;

    private int timeoutSeconds = 30;
    private OkHttpClient client;
    private SoeService service;

    interface SoeService {
        @POST("/")
        Call<TAIOralEvaluationRet> send(@HeaderMap Map<String, String> headers, @Body RequestBody body);
    }

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    private HttpManager() {
    }

    /**
     * Connect, read and write time-out in seconds; values of 0 or less keep the current one.
     */
    public synchronized void setTimeout(int seconds) {
        if (seconds > 0 && seconds != timeoutSeconds) {
            timeoutSeconds = seconds;
            // The next service() call builds a new client with the new time-out; calls already
            // made go on with the old one.
            service = null;
        }
    }

    private synchronized SoeService service() {
        if (service == null) {
            Dispatcher dispatcher = new Dispatcher();
            // With one request allowed, further enqueued chunks wait in the dispatcher's queue and
            // start in the order they were queued.
            dispatcher.setMaxRequests(1);
            client = new OkHttpClient.Builder()
                    .dispatcher(dispatcher)
                    .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .addInterceptor(app.network.ServerSetting.interceptor())
                    .addInterceptor(chain -> {
                        // Application interceptors run in the order added. Each proceed here
                        // therefore resends the request that has already passed through the
                        // ServerSetting interceptor, without going through it again.
                        IOException last = null;
                        // Attempts run from 0 to retryTimes inclusive: retryTimes 2 gives three
                        // sends, and 0 or a negative value gives one.
                        for (int attempt = 0; attempt <= Math.max(0, retryTimes); attempt++) {
                            try {
                                okhttp3.Response response = chain.proceed(chain.request());
                                if (!response.isSuccessful()) {
                                    int code = response.code();
                                    response.close();
                                    throw new CloudError(CloudError.TYPE_NETWORK, "HttpError." + code, "HTTP " + code, null);
                                }
                                return response;
                            } catch (CloudError e) {
                                throw e;
                            } catch (IOException e) {
                                // A cancelled call is rethrown at once, so a retry does not undo
                                // cancelAll.
                                if (chain.call().isCanceled()) {
                                    throw e;
                                }
                                last = e;
                            }
                        }
                        // last is set here: every pass either returns, throws or stores its
                        // exception, and at least one pass runs.
                        throw last;
                    })
                    .build();
            service = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(client)
                    // Answers reach the callbacks on the main thread, as Retrofit does on Android.
                    .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                    .addConverterFactory(new ResultConverterFactory())
                    .build()
                    .create(SoeService.class);
        }
        return service;
    }

    /**
     * Sends one chunk; the body goes out with the Content-Type given in the headers, which is the
     * one the request was signed with.
     */
    public void sendRequest(int seqId, Map<String, String> headers, RequestBody body, Callback<TAIOralEvaluationRet> callback) {
        Log.d(TAG, "send chunk " + seqId);
        // Without a Content-Type header the body goes as given. Otherwise it is wrapped so that
        // its type is the header's value while its length and bytes come from the original. A
        // malformed value parses to null and leaves the body untyped.
        String contentType = headers.get("Content-Type");
        RequestBody typedBody = contentType == null ? body : new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse(contentType);
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                body.writeTo(sink);
            }
        };
        // enqueue returns at once; the answer or failure reaches callback on the main thread.
        service().send(headers, typedBody).enqueue(callback);
    }

    /**
     * Cancels every call queued or running; their callbacks get a "Canceled" failure.
     */
    public synchronized void cancelAll() {
        if (client != null) {
            client.dispatcher().cancelAll();
        }
    }

    /**
     * Reads {"Response": {...}} into a result, or fails with the service's error.
     */
    private static class ResultConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Returning null lets Retrofit look for another converter; only TAIOralEvaluationRet
            // answers are read here.
            if (type != TAIOralEvaluationRet.class) {
                return null;
            }
            return (Converter<ResponseBody, TAIOralEvaluationRet>) value -> {
                try {
                    // A body that is not JSON or has no "Response" object throws JSONException and
                    // ends as InvalidResponse below; a missing RequestId stays null.
                    JSONObject response = new JSONObject(value.string()).getJSONObject("Response");
                    String requestId = response.optString("RequestId", null);
                    JSONObject error = response.optJSONObject("Error");
                    if (error != null) {
                        // For example,
                        // {"Response":{"Error":{"Code":"InternalError.ServiceTimeout","Message":"m"},"RequestId":"r1"}}
                        // fails the call with a TYPE_SERVICE CloudError carrying that code, "m"
                        // and "r1".
                        throw new CloudError(CloudError.TYPE_SERVICE, error.optString("Code"), error.optString("Message"), requestId);
                    }
                    TAIOralEvaluationRet ret = new TAIOralEvaluationRet();
                    ret.requestId = requestId;
                    // Absent fields get defaults: Status "Finished", SuggestedScore 0 and each
                    // word's PronAccuracy 0. words is an empty list, not null, when Words is
                    // missing.
                    ret.status = response.optString("Status", "Finished");
                    ret.suggestedScore = response.optDouble("SuggestedScore", 0);
                    ret.words = new ArrayList<>();
                    JSONArray words = response.optJSONArray("Words");
                    if (words != null) {
                        for (int i = 0; i < words.length(); i++) {
                            // An entry that is not an object throws JSONException, which fails the
                            // whole answer rather than skipping the word.
                            JSONObject w = words.getJSONObject(i);
                            TAIOralEvaluationWord word = new TAIOralEvaluationWord();
                            word.word = w.optString("Word");
                            word.pronAccuracy = w.optDouble("PronAccuracy", 0);
                            ret.words.add(word);
                        }
                    }
                    return ret;
                } catch (org.json.JSONException e) {
                    throw new CloudError(CloudError.TYPE_SERVICE, "InvalidResponse", String.valueOf(e.getMessage()), null);
                } finally {
                    // Runs on success and on both error paths, so the body is closed whatever the
                    // outcome.
                    value.close();
                }
            };
        }
    }
}
