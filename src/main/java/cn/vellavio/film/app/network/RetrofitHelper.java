/*
 * Sends the app's HTTP calls through Retrofit with RxJava 2, running each one on the io scheduler
 * and delivering results on the Android main thread. getRequest, post and upfile rewrite a
 * relative path with paramUrl and resolve it against the fixed base address, while get targets a
 * full URL whose scheme and host become the base. Replies and HTTP failures are routed by
 * jsonInfo, keyed on a status code, to an HttpCallback. All requests build their client from one
 * static OkHttpClient.Builder. They also share the static mContext, used for toasts and error
 * layouts, and the optional mCallback, which several error paths also notify.
 */
package cn.vellavio.film.app.network;

import android.content.Context;
import android.webkit.WebSettings;

import cn.vellavio.film.app.App;
import cn.vellavio.film.app.R;
import cn.vellavio.film.app.base.BaseActivity;
import cn.vellavio.film.app.config.Constants;
import cn.vellavio.film.app.utils.GsonUtils;
import cn.vellavio.film.app.utils.LogUtils;
import cn.vellavio.film.app.utils.MoreUtils;
import cn.vellavio.film.app.utils.ToastUtils;

import com.google.gson.JsonObject;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHelper {

    /**
     * Used for the no-network toast text and, in jsonInfo, for the 503 layouts when it is a
     * BaseActivity; while it is null those toasts and layouts are skipped.
     */
    public static Context mContext;

    private static RetrofitHelper helper;

    /**
     * Creates the shared instance on the first call; later calls return that same object.
     */
    public static RetrofitHelper getInstance() {
        if(helper == null){
            helper = new RetrofitHelper();
        }
        return helper;
    }

    /**
     * Builds a new Retrofit and ApiService on every call, bound to the fixed base address, with
     * Gson for JsonObject replies and the RxJava 2 adapter that makes the service methods return
     * Observables.
     */
    private ApiService BaseInfo(boolean Other) {
        return new Retrofit.Builder()
                .baseUrl("https://api.example")
                .client(initOkHttpClient(Other))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * Keeps only the protocol and host of a full URL and drops any port, path and query.
     */
    private String getUrl(String url) {
        try {
            URL Url = null;
            try {
                Url = new URL(url);
            } catch (MalformedURLException e) {
            }
            // When parsing fails, Url stays null, this dereference throws, and the outer catch
            // falls through to the fixed base address.
            return Url.getProtocol() + "://" + Url.getHost();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return "https://api.example";

    }

    /**
     * Like BaseInfo, but the base address is the scheme and host of the given URL, as reduced by
     * getUrl.
     */
    private ApiService Info(String url) {
        return new Retrofit.Builder()
                .baseUrl(getUrl(url))
                .client(initOkHttpClient(false))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * Fetches a full URL without paramUrl and hands the raw body text to onSuccess with no status
     * check; a failed body read is only printed, and stream errors reach no callback.
     */
    public void get(String url, final HttpCallback callback){
        if(!MoreUtils.networkConnected()){
            if(mContext != null) {
                ToastUtils.showToast(mContext.getString(R.string.state_no_net));
            }
            callback.onNotFound("");
        }
        LogUtils.d("url===" + url);
        // Info takes its base from this same URL, so the request goes to the URL as given.
        Info(url).get(url)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(ResponseBody jsonObject) {
                        try {
                            callback.onSuccess(jsonObject.string());
                        }catch (Exception e) {e.printStackTrace();}
                    }
                    @Override
                    public void onError(Throwable e) {
                    }
                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Shortcut for the three-argument form with the flag set to false.
     */
    public void getRequest(String url, final HttpCallback callback) {
        getRequest(url, callback, false);
    }

    /**
     * Sends a GET to a path rewritten by paramUrl and routes the reply through jsonInfo, using the
     * body's code field as the status when that code is above 100.
     */
    public void getRequest(String url, final HttpCallback callback, boolean Other){
        if(!MoreUtils.networkConnected()){
            if(mContext != null) {
                ToastUtils.showToast(mContext.getString(R.string.state_no_net));
            }
            callback.onNotFound("");
        }
        url = paramUrl(url);
        LogUtils.d("url===" + url);
        BaseInfo(Other).get(url)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // Normalizes the body by parsing it first as a JSON object, then as an
                        // array; if both parses fail the raw text is kept, and if reading the body
                        // fails result stays empty.
                        String result = "";
                        try {
                            result = responseBody.string();
                            try {
                                result = new JSONObject(result).toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                result =  new JSONArray(result).toString();
                            }
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                        }
                        final String newResult = result;
                        // A body code above 100 becomes the status, so a body with code 422 goes
                        // to the 422 branch; a code of 100 or less, or a code whose lookup or cast
                        // throws, falls through to 200.
                        try {
                            int code = (int)GsonUtils.get(result, "code");
                            if(code > 100) {
                                jsonInfo(code, newResult, callback);
                                return;
                            }
                        }catch (Exception e) { e.printStackTrace(); }
                        jsonInfo(200, newResult, callback);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // callback.onError runs first; for an HttpException the error body is then
                        // read and passed to jsonInfo, so the same callback may next get
                        // onNotFound or a second onError.
                        try {
                            callback.onError(e);
                            if (e instanceof HttpException) {
                                HttpException error = (HttpException) e;
                                ResponseBody body = error.response().errorBody();
                                String newResult;
                                try {
                                    newResult = body.string();
                                    int code = (int)GsonUtils.get(newResult, "code");
                                    // A body code below 100 is replaced by the HTTP status, so a
                                    // 404 reply with body code 0 dispatches as 404, while a body
                                    // code of 422 wins over the status; if the code lookup throws,
                                    // the outer catch skips dispatch.
                                    int err = code < 100 ? ((HttpException) e).code() : code;
                                    jsonInfo(err, newResult, callback);
                                } catch (IOException ioException) {
                                    ioException.printStackTrace();
                                }
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                        // The shared listener hears of each failure of this request, after the
                        // per-call callback.
                        if(mCallback != null) {
                            mCallback.onError(e);
                        }
                    }
                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Posts map as form fields to a paramUrl path; a parsed JsonObject reply is dispatched as 200
     * whatever its code field holds, unlike getRequest.
     */
    public void post(String url, Map<String, Object> map, final HttpCallback callback) {
        if(!MoreUtils.networkConnected()){
            if(mContext != null) {
                ToastUtils.showToast(mContext.getString(R.string.state_no_net));
            }
            callback.onNotFound("");
        }
        url = paramUrl(url);
        LogUtils.d("url===" + url + "===" + map.toString());
        BaseInfo(false).post(url, map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(JsonObject jsonObject) {
                        String result = jsonObject.toString();
                        jsonInfo(200, result, callback);
                        LogUtils.d(result);
                    }
                    @Override
                    public void onError(Throwable e) {
                        // Failures go straight to onError and then to mCallback, without reading
                        // the error body.
                        try {
                            callback.onError(e);
                        }catch (Exception mE) {
                            mE.printStackTrace();
                        }
                        if(mCallback != null) {
                            mCallback.onError(e);
                        }
                        LogUtils.d("出错" + e.toString());
                    }
                    @Override
                    public void onComplete() {
                        LogUtil.e("--------this isSelectedIndex get method");
                    }
                });
    }

    /**
     * Same flow as post, but the parts are sent as a multipart body.
     */
    public void upfile(String url, List<MultipartBody.Part> map, final HttpCallback callback) {
        if(!MoreUtils.networkConnected()){
            if(mContext != null) {
                ToastUtils.showToast(mContext.getString(R.string.state_no_net));
            }
            callback.onNotFound("");
        }
        url = paramUrl(url);
        LogUtils.d("url===" + url + "===" + map.toString());
        BaseInfo(false).upFile(url, map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(JsonObject jsonObject) {
                        String result = jsonObject.toString();
                        jsonInfo(200, result, callback);
                        LogUtils.d(result);
                    }
                    @Override
                    public void onError(Throwable e) {
                        try {
                            callback.onError(e);
                        }catch (Exception mE) {
                            mE.printStackTrace();
                        }
                        if(mCallback != null) {
                            mCallback.onError(e);
                        }
                        LogUtils.d("出错" + e.toString());
                    }
                    @Override
                    public void onComplete() {
                        LogUtil.e("--------this isSelectedIndex get method");
                    }
                });
    }

    /**
     * The path already contains /api/v, so paramUrl only appends the language; each outcome is
     * forwarded to callback unchanged.
     */
    public void userInfo(final HttpCallback callback){
        getInstance().getRequest("/api/v2/user/page", new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }
            @Override
            public void onNotFound(String result) {
                callback.onNotFound(result);
            }
            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Dispatches on status: 200 goes to onSuccess; 422 toasts the first entry of data.contact; 503
     * swaps the activity layout; 400 and 404 toast the message and call onNotFound. 422, 503 and
     * any other code also call onError.
     */
    private void jsonInfo(int err, String result, HttpCallback callback) {
        LogUtils.d("-----============" + result);
        String message = "";
        // message stays empty when the lookup throws, and the 503 branch treats empty or null as
        // no message.
        try {
            message = (String) GsonUtils.get(result, "message");
        }catch (Exception e) { }
        switch (err) {
            case 200:
                // Exceptions thrown inside the caller's onSuccess are caught and printed here, so
                // they do not reach the Rx stream.
                try {
                    callback.onSuccess(result);
                }catch (Exception e) {
                    try {
                        e.printStackTrace();
                    }catch (Exception me) { }
                }
                break;
            case 422:
                try {
                    // The error callback is also reached on a failure outside the inner try, such
                    // as a data value that is not a JSONObject.
                    JSONObject data = (JSONObject) GsonUtils.get(result, "data");
                    // The contact toast is best effort: a missing or empty array only prints the
                    // error, and onError still follows.
                    if(data != null) {
                        try {
                            JSONArray array = data.getJSONArray("contact");
                            ToastUtils.showToast(array.getString(0));
                        } catch (Exception e) { e.printStackTrace(); }
                    }
                    callback.onError(new Throwable(result));
                }catch (Exception e) {
                    callback.onError(new Throwable(result));
                    e.printStackTrace();
                }
                break;
            case 503:
                try {
                    // Only a BaseActivity context can show the layouts: a non-empty message goes
                    // to the custom layout, otherwise the network layout is shown.
                    if(mContext instanceof BaseActivity) {
                        BaseActivity baseActivity = (BaseActivity) mContext;
                        if(message != null && !"".equals(message)) {
                            baseActivity.showCustomLyt(message);
                        }else {
                            baseActivity.showNetLyt();
                        }
                    }
                    callback.onError(new Throwable(result));
                }catch (Exception e) {
                    callback.onError(new Throwable(result));
                    e.printStackTrace();
                }
                break;
            case 400:
            case 404:
                // The toast reuses the message field and mCallback is told before
                // callback.onNotFound; if any step throws, callback gets onError instead.
                try {
                    ToastUtils.showToast((String)GsonUtils.get(result, "message"));
                    if(mCallback != null) {
                        mCallback.onError(new Throwable(result));
                    }
                    callback.onNotFound(result);
                }catch (Exception e) {
                    callback.onError(new Throwable(result));
                    e.printStackTrace();
                }
                break;
            default:
                // Any other status, including one taken from a body code such as 401, ends in
                // onError with the body as its message.
                try {
                    callback.onError(new Throwable(result));
                }catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Lazily creates one static OkHttpClient.Builder and builds a new client from it on each call,
     * so every client logs full bodies, sets the headers below, retries on connection failure,
     * uses a 30 second connect timeout and 20 second read and write timeouts, and bypasses any
     * system proxy.
     */
    private static OkHttpClient initOkHttpClient(boolean Other) {
        // Sends OkHttp's log lines to LogUtils; the BODY level set below logs the headers and
        // bodies of requests and replies.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogUtils.d("====--------" + message);
            }
        });
        final Interceptor headerInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                //User-Agent 追加版本信息
                String  useragent= WebSettings.getDefaultUserAgent(App.mContext)
                        +" demoTv /"+MoreUtils.getVersionName()+"/"+MoreUtils.getVersionCode();
                // Asks for JSON and sends the platform and the version name and code as headers;
                // removeHeader before addHeader leaves a single User-Agent, the WebView default
                // plus the version suffix built above.
                Request request = chain.request().newBuilder()
                        .header("Accept", "application/json")
                        .header("app", "android")
                        .header("versionCode",MoreUtils.getVersionCode()+"")
                        .header("version",MoreUtils.getVersionName()+"")
                        .removeHeader("User-Agent")
                        .addHeader("User-Agent",useragent)
                        .build();
                return chain.proceed(request);
            }
        };
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Double-checked under the class lock so that concurrent first calls create only one
        // builder; interceptors made on later calls are not added, because the builder already
        // exists.
        if(mOkHttpClientNoSSL == null) {
            synchronized (RetrofitHelper.class) {
                if(mOkHttpClientNoSSL == null) {
                    mOkHttpClientNoSSL = new OkHttpClient.Builder()
                            .addInterceptor(loggingInterceptor)
                            .addInterceptor(headerInterceptor)
                            .addInterceptor(app.network.ServerSetting.interceptor())
                            .retryOnConnectionFailure(true)
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(20, TimeUnit.SECONDS)
                            .readTimeout(20, TimeUnit.SECONDS)
                            .proxy(Proxy.NO_PROXY);
                }
            }
        }
        LogUtils.d("不走应用内ssl------------------");
        return mOkHttpClientNoSSL.build();
    }

    private static OkHttpClient.Builder mOkHttpClient;
    private static OkHttpClient.Builder mOkHttpClientNoSSL;

    /**
     * Optional listener set by setHttpCallback; getRequest, post and upfile send it each failure,
     * and jsonInfo sends it 400 and 404 replies as errors.
     */
    private HttpCallback mCallback;

    public void setHttpCallback(HttpCallback callback) {
        mCallback = callback;
    }

    /**
     * Prefixes /api/v1/ unless the URL already contains /api/v, then appends the language with &
     * or ? depending on whether a query is present: movie/list becomes /api/v1/movie/list?lang=L,
     * and /api/v2/x?id=1 becomes /api/v2/x?id=1&lang=L, where L is Constants.URL_LANG().
     */
    private String paramUrl(String url) {
        url = url.indexOf("/api/v") > -1 ? url : "/api/v1/" + url;
        url = url.indexOf("?")  > -1 ? (url + "&lang=" + Constants.URL_LANG()) : url + "?lang=" + Constants.URL_LANG();
        return url;
    }

}
