/*
 * Runs one voice-input session: an AudioRecoderUtils recording always starts, and only for
 * ASR_UYGHUR a cloud SpeechRecognizer starts beside it, with both sources' events forwarded to one
 * ASRListener. Callers set ASR_LANGUAGE and the listener, call startASR, then end with stopASR or
 * cancelASR. Each partial result is returned alone but also stored in mIatResults under its "sn"
 * value. On the last result the stored fragments are joined in arrival order, passed through
 * NumberWordConverter and cleared. Recognizer callbacks call the listener without a null check, so
 * it must be set before startASR.
 */
package com.cyredor.vellavio.utils.ars;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.utils.AudioRecoderUtils;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;

import text.numbers.NumberWordConverter;

import org.json.JSONException;
import org.json.JSONObject;

public class ASRHelper {


    /**
     * Values for ASR_LANGUAGE; only ASR_UYGHUR starts, stops or cancels the recognizer.
     */
    public static final int ASR_UYGHUR = 0;
    public static final int ASR_ENGLISH = 1;
    public static final int ASR_CHINESE = 2;

    /**
     * Keep this unchanged between startASR and stopASR or cancelASR, because each of them picks
     * its branch from the current value.
     */
    public int ASR_LANGUAGE = ASR_UYGHUR;


    /*********************************************************/
    // 语音识别
    private ASRListener asrListener;
    // 科大讯飞_语音识别对象
    private SpeechRecognizer mIat;
    // 用HashMap存储听写结果
    private final HashMap<String, String> mIatResults = new LinkedHashMap<>();
    private final AudioRecoderUtils audioRecoderUtils;

    /**
     * Scratch buffer for parseFinalResult, emptied after every final result.
     */
    StringBuffer resultBuffer = new StringBuffer();

    /**
     * startASR sets this to 15372 for ASR_CHINESE and to 17372 for any other non-Uyghur value.
     */
    private int baiduPID = 15372;

    /**
     * The recorder callbacks check for a null listener, so recorder events can arrive before
     * setOnRequestSuccessListener is called.
     */
    public ASRHelper(Activity activity) {
        initIflytekASR();

        audioRecoderUtils = new AudioRecoderUtils(activity);
        audioRecoderUtils.setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener() {
            @Override
            public void onUpdate(int maxAmplitude, long time) {

            }

            @Override
            public void onStop(String filePath, File file) {
                if (asrListener != null)
                    asrListener.onRecorderStop(file);
            }

            @Override
            public void onVoiceLevel(int voiceLevel, float db) {
                if (asrListener != null) {
                    asrListener.onVolumeChanged(voiceLevel, db);
                }
            }
        });

    }



    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setOnRequestSuccessListener(ASRListener requestSuccessListener) {
        asrListener = requestSuccessListener;
    }

    /*********************************************************/
    // 语音识别_start
    public void startASR() {
        // The recorder starts for every language, so onRecorderStop and volume levels arrive even
        // when no recognizer runs.
        audioRecoderUtils.startRecord();
        // The other branches only pick baiduPID and start no recognizer here.
        if (ASR_LANGUAGE == ASR_UYGHUR) {
            startIflaytekASRStart();
        } else {
            if (ASR_LANGUAGE == ASR_CHINESE) {
                baiduPID = 15372;
            } else {
                baiduPID = 17372;
            }
        }
    }

    // 语音识别_取消

    public void cancelASR() {
        audioRecoderUtils.cancelRecord();
        if (ASR_LANGUAGE == ASR_UYGHUR) {
            cancelIflytekASR();
        }

    }

    // 语音识别_停止

    public void stopASR() {
        audioRecoderUtils.stopRecord();
        if (ASR_LANGUAGE == ASR_UYGHUR) {
            stopIflatekASR();
        }

    }



    /*********************************************************/
    // 科大讯飞_初始化
    private void initIflytekASR() {
        // The init result arrives later in mInitListener, which reports any nonzero code through
        // onError.
        mIat = SpeechRecognizer.createRecognizer(App.getContext(), mInitListener);
    }

    // 科大讯飞_开始录音
    private void startIflaytekASRStart() {
        // A null recognizer is reported as error -1. A recognizer that is already listening is
        // left alone, so a repeated startASR does not restart it. A nonzero startListening code
        // goes to onError unchanged.
        if (mIat != null) {
            if (!mIat.isListening()) {
                setParam(); // 设置参数
                final int ret = mIat.startListening(mRecognizerListener);
                if (ret != 0) {
                    asrListener.onError(ret);
                }
            }
        } else {
            asrListener.onError(-1);
        }

    }

    // 科大讯飞_录音取消
    public void cancelIflytekASR() {
        // Also cancels the recorder, so a direct call ends both sources.
        audioRecoderUtils.cancelRecord();
        if (mIat != null) {
            mIat.cancel();
            // After destroy, a new recognizer is created so a later startASR has a live instance.
            mIat.destroy();
            initIflytekASR();
        }
    }

    // 科大讯飞_录音停止
    private void stopIflatekASR() {
        audioRecoderUtils.stopRecord();
        if (mIat != null) {
            // stopListening ends input but still lets the recognizer deliver its last result
            // through onResult.
            if (mIat.isListening()) {
                mIat.stopListening();
            }
        }
    }

    /**
     * 科大讯飞_初始化监听器。
     */
    private final InitListener mInitListener = code -> {
        // Zero means the recognizer initialised; any other code is forwarded as an error.
        if (code != 0) {
            asrListener.onError(code);
        }
    };

    /**
     * 科大讯飞_识别监听器。
     */
    public static int ERROR_CODE = 0;
    private final RecognizerListener mRecognizerListener = new RecognizerListener() {
        // 回调计数，每3次处理一次音量
        int flag = 0;

        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
            asrListener.onBeginOfSpeech();
        }

        @Override
        public void onError(SpeechError error) {
            // 当识别出错时，会调用此方法
            asrListener.onError(error.getErrorCode());
            ERROR_CODE = error.getErrorCode();
        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            asrListener.onEndOfSpeech();
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // The last result joins every stored fragment; earlier results carry only their own
            // fragment.
            if (isLast) {
                asrListener.onGetFinalResult(parseFinalResult(results));
            } else {
                asrListener.onGetPartResult(parseResult(results));
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // 音量值0~30
            if (volume < 30 && flag % 3 == 0) {
                int volume_percent = volume * 100 / 15;
                asrListener.onVolumeByteData(data, data.length);
            }
            flag++;
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * 科大讯飞 解析听写结果
     */
    private String parseResult(RecognizerResult results) {
        // If the JSON cannot be read, the fragment is stored under an empty sn.
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
            sn = "";
        }
        // Returns the recognized text of this fragment as the partial result.
        mIatResults.put(sn, text);
        return text;
    }

    /**
     * If the JSON cannot be read, sn stays null, which HashMap accepts as a key. Example:
     * fragments sn 1 "a" and sn 2 "b", then final sn 3 "c", give "abc" before number conversion.
     * The buffer and map are then cleared so the next session starts empty.
     */
    private String parseFinalResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mIatResults.put(sn, text);
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        String originalText = resultBuffer.toString();
        String numberedText = new NumberWordConverter().convertNumbers(originalText);
        resultBuffer.delete(0, resultBuffer.length());
        mIatResults.clear();
        return numberedText;
    }

    /**
     * 科大讯飞_参数设置
     */
    private void setParam() {
        // 清空参数
        mIat.setParameter("params", null);
        // 设置识别引擎 =云端
        mIat.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");
        // 返回结果无标点
        mIat.setParameter("asr_ptt", "0");
        // 设置听写语言
        mIat.setParameter("language", "zh_cn");
        // 设置听写区域
        mIat.setParameter("accent", "uyghur");
        // 设置语音前端点
        mIat.setParameter("vad_bos", "10000");
        // 设置语音后端点
        mIat.setParameter("vad_eos", "5000");
        // 语音保存路径
        mIat.setParameter("audio_format", "wav");
        // A fixed path at the external storage root, so every session uses the same file.
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + File.separator
                + "iat.wav");
    }



    /*********************************************************/
    private class Volume {
        /**
         * -1 marks a field that was not parsed.
         */
        private int volumePercent = -1;
        private int volume = -1;
        private String origalJson;
    }

    /**
     * 科大讯飞 解析音量json
     */
    private Volume parseVolumeJson(String json) {
        // getInt throws on a missing or non-integer key. Fields read before the failure keep their
        // values and the rest stay -1; with only "volume-percent" present, volume stays -1.
        Volume vol = new Volume();
        vol.origalJson = json;
        try {
            JSONObject jsonObject = new JSONObject(json);
            vol.volumePercent = jsonObject.getInt("volume-percent");
            vol.volume = jsonObject.getInt("volume");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vol;
    }

}
