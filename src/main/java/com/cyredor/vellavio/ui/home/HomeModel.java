/*
 * Sends each request behind the home screen's features through the shared XutilsHttp instance and
 * reports the outcome to a listener the caller supplies. Each method builds its own endpoint and
 * parameter map, then calls one of XutilsHttp's get, upLoadJson or upLoadFile. Each callback maps
 * the four XCallBack events onto onSuccess, onFailure, onNoNetwork and onFinish. The first seven
 * methods drop null or empty responses before onSuccess; the last four forward every response. The
 * class holds no state other than the shared instance returned by getInstance.
 */
package com.cyredor.vellavio.ui.home;

import com.cyredor.vellavio.listener.onRequestListener;
import com.cyredor.vellavio.network.XutilsHttp;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.xutils.ex.HttpException;

public class HomeModel implements HomeView {


    /**
     * volatile is needed for the double-checked locking in getInstance, so that no thread can see
     * a partly built instance.
     */
    private static volatile HomeModel homeModel;

    @Override
    public void columnData(onRequestListener requestListener) {
        // A plain GET with no query parameters.
        XutilsHttp.getInstance().get("https://media.translator.example/api/v1/adm/1", null, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                // A null or empty body produces no onSuccess call, so callers cannot expect
                // onSuccess for every request.
                if (result != null && !result.isEmpty()) {
                    requestListener.onSuccess(result);
                }
            }

            @Override
            public void onFail(HttpException ex) {
                requestListener.onFailure(ex);
            }

            @Override
            public void onNotNetwork() {
                requestListener.onNoNetwork();
            }

            @Override
            public void onFinish() {
                requestListener.onFinish();
            }

        });
    }


    /**
     * 获取翻译结果
     */
    @Override
    public void getTranslateData(String q, String unionid, String openid, onRequestListener requestListener) {
        String url = "https://ai.translator.example/api/v2/translate/ug-vs-zh";
        Map<String, String> map = new HashMap<>();
        map.put("content", q);
        // These two source values are the same on every translate request.
        map.put("source", "汉维翻译安卓应用");
        map.put("source_flag", "com.cyredor.vellavio");
        map.put("unionid", unionid);
        map.put("openid", openid);
        XutilsHttp.getInstance().upLoadJson(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (result != null && !result.isEmpty()) {
                    requestListener.onSuccess(result);
                }
            }

            @Override
            public void onFail(HttpException ex) {
                requestListener.onFailure(ex);
            }

            @Override
            public void onNotNetwork() {
                requestListener.onNoNetwork();
            }

            @Override
            public void onFinish() {
                requestListener.onFinish();
            }
        });
    }

    @Override
    public void getTranslateData_Split(String q, String unionid, String openid, onRequestListener requestListener) {
        String url = "https://ai.translator.example/api/v3/translate/ug-vs-zh-split";
        Map<String, String> map = new HashMap<>();
        map.put("content", q);
        map.put("source", "汉维翻译安卓应用");
        map.put("source_flag", "com.cyredor.vellavio");
        map.put("unionid", unionid);
        map.put("openid", openid);
        XutilsHttp.getInstance().upLoadJson(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (result != null && !result.isEmpty()) {
                    requestListener.onSuccess(result);
                }
            }

            @Override
            public void onFail(HttpException ex) {
                requestListener.onFailure(ex);
            }

            @Override
            public void onNotNetwork() {
                requestListener.onNoNetwork();
            }

            @Override
            public void onFinish() {
                requestListener.onFinish();
            }
        });

    }


    /**
     * 维语语音识别
     */
    @Override
    public void getTranslatePcmUy(File pcm, onRequestListener requestListener) {
        String url = "https://ai.translator.example/api/v2/asr/ug";
        Map<String, File> map = new HashMap<>();
        map.put("audio", pcm);
        XutilsHttp.getInstance().upLoadFile(url, null, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (result != null && !result.isEmpty()) {
                    requestListener.onSuccess(result);
                }
            }

            @Override
            public void onFail(HttpException ex) {
                requestListener.onFailure(ex);
            }

            @Override
            public void onNotNetwork() {
                requestListener.onNoNetwork();
            }

            @Override
            public void onFinish() {
                requestListener.onFinish();
            }

        });


    }

    /**
     * 汉语语音识别
     */
    @Override
    public void getTranslatePcmZH(File pcm, onRequestListener requestListener) {
        String url = "https://ai.translator.example/api/v2/asr/zh";
        Map<String, File> map = new HashMap<>();
        map.put("audio", pcm);
        XutilsHttp.getInstance().upLoadFile(url, null, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (result != null && !result.isEmpty()) {
                    requestListener.onSuccess(result);
                }
            }

            @Override
            public void onFail(HttpException ex) {
                requestListener.onFailure(ex);
            }

            @Override
            public void onNotNetwork() {
                requestListener.onNoNetwork();
            }

            @Override
            public void onFinish() {
                requestListener.onFinish();
            }

        });

    }

    /**
     * 维文文本转音频
     */
    @Override
    public void getUgToSpeech(String text, onRequestListener requestListener) {
        String url = "https://tts.translator.example/api/tts";
        Map<String, String> map = new HashMap<>();
        map.put("text", text);
        XutilsHttp.getInstance().get(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (result != null && !result.isEmpty()) {
                    requestListener.onSuccess(result);
                }
            }

            @Override
            public void onFail(HttpException ex) {
                requestListener.onFailure(ex);
            }

            @Override
            public void onNotNetwork() {
                requestListener.onNoNetwork();
            }

            @Override
            public void onFinish() {
                requestListener.onFinish();
            }
        });


    }

    /**
     * 汉语文本转音频
     */
    @Override
    public void getZhToSpeech(String text, onRequestListener requestListener) {
        String url = "https://ai.translator.example/api/v3/tts/zh";
        Map<String, String> map = new HashMap<>();
        map.put("text", text);

        XutilsHttp.getInstance().upLoadJson(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (result != null && !result.isEmpty()) {
                    requestListener.onSuccess(result);
                }
            }

            @Override
            public void onFail(HttpException ex) {
                requestListener.onFailure(ex);
            }

            @Override
            public void onNotNetwork() {
                requestListener.onNoNetwork();
            }

            @Override
            public void onFinish() {
                requestListener.onFinish();
            }
        });

    }


    //图片识别
    @Override
    public void setPainImg(String d, onRequestListener requestListener) {
        String url = "https://ai.translator.example/api/v3/hwr/zh";
        Map<String, String> map = new HashMap<>();
        map.put("data", d);
        XutilsHttp.getInstance().upLoadJson(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (result != null && !result.isEmpty()) {
                    requestListener.onSuccess(result);
                }
            }

            @Override
            public void onFail(HttpException ex) {
                requestListener.onFailure(ex);
            }

            @Override
            public void onNotNetwork() {
                requestListener.onNoNetwork();
            }

            @Override
            public void onFinish() {
                requestListener.onFinish();
            }
        });
    }

    @Override
    public void getPinyin(String word, onRequestListener requestListener) {
        String url = "https://words.translator.example/api_chineseword_to_pinyin_array.action";
        Map<String, String> map = new HashMap<>();
        map.put("word", word);
        XutilsHttp.getInstance().upLoadJson(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                requestListener.onSuccess(result);
            }

            @Override
            public void onFail(HttpException ex) {
                requestListener.onFailure(ex);
            }

            @Override
            public void onNotNetwork() {
                requestListener.onNoNetwork();
            }

            @Override
            public void onFinish() {
                requestListener.onFinish();
            }
        });
    }

    @Override
    public void getCheckWord(String word, String lang, onRequestListener requestListener) {
        String url = "https://dict.translator.example/api/v1/word/check";
        HashMap<String, String> map = new HashMap<>();
        map.put("word", word);
        map.put("lang", lang);
        XutilsHttp.getInstance().get(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                requestListener.onSuccess(result);
            }

            @Override
            public void onFail(HttpException ex) {
                requestListener.onFailure(ex);
            }

            @Override
            public void onNotNetwork() {
                requestListener.onNoNetwork();
            }

            @Override
            public void onFinish() {
                requestListener.onFinish();
            }
        });
    }

    @Override
    public void setWord(String url, String word, String lang, String ver, onRequestListener requestListener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("word", word);
        map.put("lang", lang);
        map.put("ver", ver);
        XutilsHttp.getInstance().upLoadJson(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                requestListener.onSuccess(result);
            }

            @Override
            public void onFail(HttpException ex) {
                requestListener.onFailure(ex);
            }

            @Override
            public void onNotNetwork() {
                requestListener.onNoNetwork();

            }

            @Override
            public void onFinish() {
                requestListener.onFinish();

            }
        });

    }

    @Override
    public void setCollectionWord(String ugWord, String zhWord, onRequestListener requestListener) {
        String collUrl = "https://user.translator.example/api/collect/add_word";
        HashMap<String, String> map = new HashMap<>();
        map.put("chinese", ugWord);
        map.put("uyghur", zhWord);
        map.put("source", "dict");
        XutilsHttp.getInstance().upLoadJson(collUrl, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                requestListener.onSuccess(result);
            }

            @Override
            public void onFail(HttpException ex) {
                requestListener.onFailure(ex);
            }

            @Override
            public void onNotNetwork() {
                requestListener.onNoNetwork();

            }

            @Override
            public void onFinish() {
                requestListener.onFinish();

            }
        });

    }

    /**
     * The first check skips the lock once the instance exists; the second check, inside the lock,
     * stops two threads that both saw null from creating two instances.
     */
    public static HomeModel getInstance() {
        if (null == homeModel) {
            synchronized (HomeModel.class) {
                if (null == homeModel) {
                    homeModel = new HomeModel();
                }
            }
        }
        return homeModel;
    }

}
