/*
 * Drives a cloud speech recognizer. start creates the SDK utility and recognizer on its first
 * call, applies parameters and begins listening. The SDK then calls recognizerListener, which
 * forwards volume, speech boundaries, errors and results to the AsrListener set through
 * setListener. Intermediate results are stored per segment in resultMap; the last result joins
 * every stored segment in order, runs the text through NumberWordConverter and clears the map and
 * buffer. The static status and recognitionState hold the last error code and are shared by all
 * instances.
 */
package text.numbers;

import android.os.Bundle;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.utils.AppConfig;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.cyredor.vellavio.utils.ars.JsonParser;
import com.cyredor.vellavio.utils.musi_player_controller.AudioPlayerManager;

/**
 * 语音识别助手，封装科大讯飞语音识别功能
 */
public class AsrHelper {
    // 最后一次错误码，供静态访问；0 表示本次识别没有出错
    public static int status;
    /**
     * Both codes are set to 0 by start and to the SDK error code by onError.
     */
    public static int recognitionState;

    private SpeechRecognizer recognizer;
    private AsrListener listener;
    private boolean uyghurAccent;
    /**
     * Set after the first creation attempt even if no recognizer was created, so later start calls
     * do not try again and report -1.
     */
    private boolean initialized;

    public int resultIndex=0;
    public int asrMode = 0;
    public int format = 0;
    // 用于存储识别结果，按顺序排列
    private final HashMap<String, String> resultMap = new LinkedHashMap<>();
    // 用于构建完整识别结果的缓冲区
    StringBuffer resultBuffer = new StringBuffer();

    /**
     * 初始化科大讯飞语音识别工具
     */
    private void initRecognizer() {
        // 生成字符串化的key-value表达式，填入appid,作为初始化参数
        String expression = "appid=" + AppConfig.clientId;
        //创建语音配置对象
        SpeechUtility.createUtility(App.getAppContext(), expression);
        // 创建SpeechRecognizer对象
        recognizer = SpeechRecognizer.createRecognizer(App.getAppContext(), initListener);
    }

    /**
     * 获取语音识别对象
     *
     * @return SpeechRecognizer实例
     */
    public SpeechRecognizer getRecognizer() {
        return recognizer;
    }

    /**
     * 获取当前识别设定（维语or汉语）
     *
     * @return 是否为维语
     */
    public boolean isUyghur() {
        return uyghurAccent;
    }

    public boolean isUg() {
        return uyghurAccent;
    }

    public SpeechRecognizer getParams() {
        return recognizer;
    }

    /**
     * 设置语音识别监听器
     *
     * @param listener AsrListener实例
     */
    public void setListener(AsrListener listener) {
        // Must be set before start, because start, the init listener and every recognizer callback
        // call it directly.
        this.listener = listener;
    }

    /**
     * 开始语音识别
     *
     * @param isUyghur 是否切换为维语识别
     */
    public void start(boolean isUyghur) {
        // The error codes are reset first. The language choice is stored here but only reaches the
        // recognizer when applyParameters runs below.
        uyghurAccent = isUyghur;
        status = 0;
        recognitionState = 0;

        // 初始化识别器（仅首次调用）
        if (!initialized) {
            initRecognizer();
            initialized = true;
        }
        // While a session is already listening, nothing is restarted, so a changed language choice
        // takes effect only in the next session.
        if (recognizer != null) {
            if (!recognizer.isListening()) {
                applyParameters();
                //开始听写
                int ret = recognizer.startListening(recognizerListener);
                // A non-zero return code goes only to the listener; status keeps the 0 set above.
                if (ret != 0) {
                    listener.onError(ret);
                }
            }
        } else {
            // -1 is reported when no recognizer exists.
            listener.onError(-1);
        }

        // 如果有音频正在播放，则停止
        if (AudioPlayerManager.getInstance().isPlaying()) {
            // Playback is stopped after the start attempt, whatever its outcome.
            AudioPlayerManager.getInstance().stop();
        }
    }

    /**
     * 停止语音识别
     */
    public void stop() {
        if (recognizer != null && recognizer.isListening()) {
            recognizer.stopListening();
        }
    }

    /**
     * 取消本次识别，不再回调结果
     */
    public void cancel() {
        if (recognizer != null) {
            recognizer.cancel();
        }
    }

    /**
     * 释放识别器资源
     */
    public void release() {
        if (recognizer != null) {
            recognizer.cancel();
            recognizer.destroy();
        }
    }

    // 科大讯飞初始化监听器
    private final InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            // A non-zero init code is reported to the listener but does not change status.
            if (code != 0) {
                listener.onError(code);
            }
        }
    };

    // 科大讯飞语音识别回调监听器
    private final RecognizerListener recognizerListener = new RecognizerListener() {
        // 音量改变时回调
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            listener.onVolumeChanged(volume);
        }

        // 开始录音
        @Override
        public void onBeginOfSpeech() {
            listener.onBeginOfSpeech();
        }

        // 结束录音
        @Override
        public void onEndOfSpeech() {
            listener.onEndOfSpeech();
        }

        // 错误回调
        @Override
        public void onError(SpeechError speechError) {
            // 提示错误
            listener.onError(speechError.getErrorCode());
            // The listener is told first, then the code is kept in both statics.
            status = speechError.getErrorCode();
            recognitionState = status;
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            // 保留，暂无实现
        }

        // 识别结果回调，isLast表示是否最后一条结果
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Each intermediate result is stored by buildPartialResult, so the last one can be
            // assembled from all segments; only that final text goes through number conversion.
            if (isLast) {
                // 结果回调
                listener.onResult(buildFinalResult(results));
            } else {
                // 中间转换结果
                listener.onPartialResult(buildPartialResult(results));
            }
        }
    };
    /**
     * 获取完整汉字
     *
     * @param results 识别结果对象
     * @return 拼接并转换数字后的完整文本
     */
    private String buildFinalResult(RecognizerResult results) {
// 初步处理语音识别结果字符串
        String text = JsonParser.parseIatResult(results.getResultString());
        // Stays null if the JSON cannot be parsed, and the text is then stored under the null key,
        // which LinkedHashMap accepts; optString gives "" when sn is missing.
        String sn = null;
// 将结果以JSON解析
        JSONObject resultJson = null;
        try {
            resultJson = new JSONObject(results.getResultString());
            // 解析结果字符串
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
// 上述初步处理的结果存入HashMap，key对应本段语音关键字
        resultMap.put(sn, text);
// 构建最终识别结果
        for (String key : resultMap.keySet()) {
            // LinkedHashMap keeps first-insertion order, and a repeated sn replaces its text in
            // place. For example, if sn 1 gives 我有, sn 2 gives 三个 and the final sn 3 gives 苹果, the
            // buffer holds 我有三个苹果.
            resultBuffer.append(resultMap.get(key));
        }
// 获得最终识别结果
        String finalResult =  resultBuffer.toString();
        // Conversion runs on the joined text, so a number spoken across two segments reaches the
        // converter as one string.
        String numberResult = new NumberWordConverter().convertNumbers(finalResult);
        // The buffer and map are cleared only here, so segments from a session that never produced
        // a final result are still present in the next one.
        resultBuffer.delete(0, resultBuffer.length());
        resultMap.clear();
        return numberResult;
    }

    /**
     * 处理语音识别结果字符串，输出分段词
     *
     * @param results 识别结果对象
     * @return 当前分片的文本
     */
    private String buildPartialResult(RecognizerResult results) {
// 初步处理语音识别结果字符串
        String text = JsonParser.parseIatResult(results.getResultString());
        // Defaults to an empty key when parsing fails, whereas buildFinalResult uses null.
        String sn = "";
// 将结果以JSON解析
        JSONObject resultJson ;
        try {
            resultJson = new JSONObject(results.getResultString());

            // 解析结果字符串
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
// 上述初步处理的结果存入HashMap，key对应本段语音关键字
        resultMap.put(sn, text);
        return text;
    }

    /**
     * 应用科大讯飞识别参数
     */
    private void applyParameters() {
        // 清空参数
        recognizer.setParameter("params", null);
        // This runs right after the params entry is cleared with null, so only the values set here
        // apply to the new session. JSON results let the sn field be read, and the silence
        // timeouts are 10000 ms before speech and 5000 ms after it.
        recognizer.setParameter("engine_type", "cloud");
        // 设置返回结果格式为json
        recognizer.setParameter("result_type", "json");
        recognizer.setParameter("asr_ptt", "0");
        // 设置语言
        if (uyghurAccent) {
            // Both branches set language zh_cn; only the accent differs.
            recognizer.setParameter("accent", "uyghur");
            recognizer.setParameter("language", "zh_cn");
        } else {
            recognizer.setParameter("accent", "mandarin");
            recognizer.setParameter("language", "zh_cn");
        }
        // 设置前端点静音超时时间
        recognizer.setParameter("vad_bos", "10000");

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入
        recognizer.setParameter("vad_eos", "5000");
        // 设置音频保存格式
        recognizer.setParameter("audio_format", "wav");
        // 设置音频保存路径
        recognizer.setParameter("asr_audio_path",
                GeneralUtils.getCacheDirectory(App.getAppContext())+ File.separator +"iat.wav");
    }
}
