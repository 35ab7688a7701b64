/*
 * Wraps the app's remote dictionary, translation, speech-recognition, speech-synthesis,
 * handwriting and word-collection services behind one lazily created shared instance. Each method
 * builds a parameter map, sends it through the shared XutilsHttpClient instance, and relays
 * no-network, success, HTTP-error and finish events to the caller's HttpCallback. Several methods
 * pass on only a success body that is non-null and non-empty, while checkWord, chineseToPinyin,
 * addWord and requestVersioned pass on whatever arrives. The static fields isScreen and textSource
 * carry extra input into the next translate call, and that call's finish handler clears them.
 */
package com.cyredor.vellavio.ui.home;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.utils.AppConstants;
import com.cyredor.vellavio.utils.PrefsManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import com.cyredor.vellavio.listener.HttpCallback;

import app.network.XutilsHttpClient;

import org.xutils.ex.HttpException;

public class TranslationApi {
    /**
     * Read by translateUgToZh, which sends it as is_screen and resets it to false when that
     * request finishes, so a caller sets it just before the call and it affects only that one
     * request.
     */
    public static boolean isScreen = false;
    /**
     * Read by translateUgToZhSplit, which sends it as text_source (an empty string when null),
     * then logs it as a tracking event and sets it back to null once the request finishes.
     */
    public static String textSource;
    /**
     * Volatile is needed for the double-checked locking below: it stops another thread from seeing
     * the reference before the constructor has finished.
     */
    private static volatile TranslationApi getInstance;

    /**
     * The first null check skips locking once the instance exists, and the second check inside the
     * lock stops two threads that both saw null from creating two instances.
     */
    public static TranslationApi getInstance(){
        if (getInstance == null){
            synchronized (TranslationApi.class){
                if (getInstance == null){
                    getInstance = new TranslationApi();
                }
            }
        }
        return getInstance;
    }

    /**
     * Sends word and lang through the client's request method and forwards every event unchanged,
     * including a null or empty success body.
     */
    public void checkWord(String word, String lang, HttpCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("word", word);
        map.put("lang", lang);
        XutilsHttpClient.getInstance().request("https://dict.edu.example/api/v1/word/check", map, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onNoNetwork() {
                callback.onNoNetwork();
            }

            @Override
            public void onSuccess2(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onHttpError(HttpException e) {
                callback.onHttpError(e);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    public void chineseToPinyin(String word, HttpCallback callback) {
        Map<String,String> map = new HashMap<>();
        map.put("word",word);
        XutilsHttpClient.getInstance().post("https://dict.example/api_chineseword_to_pinyin_array.action", map, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onNoNetwork() {
                callback.onNoNetwork();
            }

            @Override
            public void onSuccess2(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onHttpError(HttpException e) {
                callback.onHttpError(e);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * The map takes Object values because is_screen is a Boolean, and postJson sends the map as a
     * JSON body rather than form fields.
     */
    public void translateUgToZh(String content, String unionid, String openid, HttpCallback callback) {
        Map<String,Object> map = new HashMap<>();
        map.put("content",content);
        map.put("source","\u6c49\u7ef4\u7ffb\u8bd1\u5b89\u5353\u5e94\u7528");
        map.put("source_flag","com.example.dictapp");
        map.put("unionid",unionid);
        map.put("openid",openid);
        map.put("is_screen",isScreen);

        XutilsHttpClient.getInstance().postJson("https://ai.edu.example/api/v2/translate/ug-vs-zh", map, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onNoNetwork() {
                callback.onNoNetwork();
            }

            @Override
            public void onSuccess2(String result) {
                // A null or empty body produces no onSuccess call, so the caller learns of that
                // case only through the other events the client reports.
                if (result!=null && !result.isEmpty()) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onHttpError(HttpException e) {
                callback.onHttpError(e);
            }

            @Override
            public void onFinish() {
                // The flag is cleared before the caller's onFinish runs, so a callback that starts
                // another translation sees false unless it sets the flag again.
                isScreen = false;
                callback.onFinish();
            }
        });
    }

    public void translateUgToZhSplit(String content, String unionid, String openid, HttpCallback callback) {
        // Reads the stored en_dictionary_api preference, defaulting to true, and turns it into the
        // "1"/"0" string the form expects; for example, a stored false sends en_ug_translation=0.
        boolean en_ug_bean = (boolean) PrefsManager.getInstance(App.getContext()).get("en_dictionary_api",true);
        String en_ug = "0";
        if (en_ug_bean){
            en_ug = "1";
        }
        Map<String,String> map = new HashMap<>();
        map.put("content",content);
        map.put("source","\u6c49\u7ef4\u7ffb\u8bd1\u5b89\u5353\u5e94\u7528");
        map.put("source_flag","com.example.dictapp");
        map.put("unionid",unionid);
        map.put("openid",openid);
        // Null is replaced by an empty string so the parameter is always present in the form.
        map.put("text_source",textSource==null?"":textSource);
        map.put("en_ug_translation",en_ug);

        XutilsHttpClient.getInstance().post("https://ai.edu.example/api/v3/translate/ug-vs-zh-split", map, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onNoNetwork() {
                callback.onNoNetwork();
            }

            @Override
            public void onSuccess2(String result) {
                if (result!=null && !result.isEmpty()) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onHttpError(HttpException e) {
                callback.onHttpError(e);
            }

            @Override
            public void onFinish() {
                // The caller's onFinish runs first, and only then is textSource reported and
                // cleared, so the event is tracked once per value that was set.
                callback.onFinish();
                if (textSource!=null){
                    AppConstants.trackEvent("translation",textSource);
                    textSource = null;
                }
            }
        });
    }

    public void asrUg(File audio, HttpCallback callback){
        Map<String , File> files = new HashMap<>();
        files.put("audio",audio);
        // There are no text parameters (null), only the recording as a multipart file part named
        // "audio"; asrZh does the same against the Chinese endpoint.
        XutilsHttpClient.getInstance().upload("https://ai.edu.example/api/v2/asr/ug", null, files, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onNoNetwork() {
                callback.onNoNetwork();
            }

            @Override
            public void onSuccess2(String result) {
                if (result!=null &&!result.isEmpty()) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onHttpError(HttpException e) {
                callback.onHttpError(e);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    public void asrZh(File audio, HttpCallback callback){
        Map<String , File> files = new HashMap<>();
        files.put("audio",audio);
        XutilsHttpClient.getInstance().upload("https://ai.edu.example/api/v2/asr/zh", null, files, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onNoNetwork() {
                callback.onNoNetwork();
            }

            @Override
            public void onSuccess2(String result) {
                if (result!=null && !result.isEmpty()) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onHttpError(HttpException e) {
                callback.onHttpError(e);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * Sends the text under the parameter name "text", and the reply body is forwarded only when it
     * is non-empty.
     */
    public void ttsZh(String content,HttpCallback callback){
        Map<String,String> params = new HashMap<>();
        params.put("text",content);
        XutilsHttpClient.getInstance().post("https://ai.edu.example/api/v3/tts/zh", params, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onNoNetwork() {
                callback.onNoNetwork();
            }

            @Override
            public void onSuccess2(String result) {
                if (result!=null && !result.isEmpty()) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onHttpError(HttpException e) {
                callback.onHttpError(e);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }
    /**
     * Saves a Chinese/Uyghur word pair, always tagged with source "dict", and forwards the reply
     * without checking it.
     */
    public void addWord(String hz,String uy,HttpCallback callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("chinese", hz);
        map.put("uyghur", uy);
        map.put("source", "dict");

        XutilsHttpClient.getInstance().post("https://uc.edu.example/api/collect/add_word", map, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onNoNetwork() {
                callback.onNoNetwork();
            }

            @Override
            public void onSuccess2(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onHttpError(HttpException e) {
                callback.onHttpError(e);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * The handwriting data string is sent as is under "data"; any encoding of the strokes is up to
     * the caller.
     */
    public void hwrZh(String data,HttpCallback callback) {
        Map<String,String> params = new HashMap<>();
        params.put("data",data);
        XutilsHttpClient.getInstance().post("https://ai.edu.example/api/v3/hwr/zh", params, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onNoNetwork() {
                callback.onNoNetwork();
            }

            @Override
            public void onSuccess2(String result) {
                if (result!=null && !result.isEmpty()) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onHttpError(HttpException e) {
                callback.onHttpError(e);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * Unlike the other methods, the endpoint comes from the caller, with the word, language and
     * version id sent as form fields.
     */
    public void requestVersioned(String url, String inputString, String lang, String versionId, HttpCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("word", inputString);
        map.put("lang", lang);
        map.put("ver",versionId);
        XutilsHttpClient.getInstance().post(url, map, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onNoNetwork() {
                callback.onNoNetwork();
            }

            @Override
            public void onSuccess2(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onHttpError(HttpException e) {
                callback.onHttpError(e);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }
}
