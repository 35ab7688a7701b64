/*
 * Runs a spoken-pronunciation evaluation with the TAI oral evaluation SDK and reports progress to
 * one SpeechEvaluatorCallback. startEvaluation first requires the record-audio permission and then
 * acts as a toggle. A running session is stopped; otherwise temporary credentials are fetched over
 * HTTP, and on success the SDK session is configured and started. The shared AudioRecorder runs
 * alongside and only feeds volume updates. stopEvaluation ends both recorders, and release also
 * drops the SDK object, which the credential callback checks before it starts anything.
 */
package com.cyredor.vellavio.utils;

import android.Manifest;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.base.BaseActivity;
import com.cyredor.vellavio.bean.FederationBean;
import com.hjq.permissions.XXPermissions;
import com.tencent.taisdk.TAIError;
import com.tencent.taisdk.TAIOralEvaluation;
import com.tencent.taisdk.TAIOralEvaluationData;
import com.tencent.taisdk.TAIOralEvaluationListener;
import com.tencent.taisdk.TAIOralEvaluationParam;
import com.tencent.taisdk.TAIOralEvaluationRet;
import com.tencent.taisdk.TAIRecorderParam;

import java.util.UUID;

import audio.AudioRecorder;
import audio.RecordFiles;
import app.network.GsonUtils;
import app.network.XutilsHttpClient;
import org.xutils.ex.HttpException;
import com.cyredor.vellavio.utils.PermissionRequest;

public class SpeechEvaluator {

    /**
     * This is a singleton, so any other user of AudioRecorder.getInstance shares its state with
     * this class.
     */
    private final AudioRecorder audioRecorder = AudioRecorder.getInstance();
    /**
     * Created on the first call that passes the permission check and set to null by release; while
     * it is null, a pending credential reply starts nothing.
     */
    private TAIOralEvaluation evaluation;
    /**
     * There is a single listener: a later setCallback replaces the earlier one, and every event is
     * skipped while it is null.
     */
    private SpeechEvaluatorCallback callback;

    public TAIOralEvaluation getEvaluation() {
        return evaluation;
    }

    public void release() {
        // Stopping first means the callback still receives onStopped before the SDK object is
        // dropped.
        stopEvaluation();
        if (evaluation != null) {
            evaluation = null;
        }
    }

    public void setCallback(SpeechEvaluatorCallback callback) {
        this.callback = callback;
    }

    public void startEvaluation(String refText, int evalMode) {
        if (!XXPermissions.isGranted(App.getAppContext(), Manifest.permission.RECORD_AUDIO)) {
            // Without the permission, the system request is shown and the call returns. Granting
            // it starts nothing, so the caller has to call startEvaluation again.
            new PermissionRequest()
                    .setActivity(BaseActivity.getCurrentActivity())
                    .setOnGranted(() -> {
                    })
                    .setOnDenied(denied -> PermissionRequest.handleDenied(BaseActivity.getCurrentActivity()))
                    .request(Manifest.permission.RECORD_AUDIO, "نومۇر قويۇش\n打分", "ئاۋاز پەرىقلەندۈرۈش ئۈچۈن مىكروفون ھوقوقىنى بېرىڭ\n为了语音识别，请授权录音权限");
            return;
        }
        //初始化
        if (evaluation == null) {
            evaluation = new TAIOralEvaluation();
        }
        // A second call while the SDK is recording stops the session instead of starting another
        // one.
        if (evaluation.isRecording()) {
            stopEvaluation();
        } else {
            XutilsHttpClient.getInstance().get("https://ext.learning.example/api_get_federation_token.action", null, new XutilsHttpClient.RequestCallback() {
                // With no network, the local recorder is stopped and the callback receives
                // onStart.
                @Override public void onNoNetwork() {
                    audioRecorder.stopRecord();
                    if (callback != null) {
                        callback.onStart();
                    }
                }

                // An HTTP failure stops the local recorder and reports a network-error message
                // through onError(String).
                @Override public void onHttpError(HttpException ex) {
                    audioRecorder.stopRecord();
                    if (callback != null) {
                        callback.onError("网络错误");
                    }
                }

                @Override public void onSuccess(String result) {
                    // Released while the credentials were on their way: nothing is started.
                    if (evaluation == null) return;
                    // Parsed for the temporary credentials assigned to the session parameters
                    // below.
                    FederationBean tokenBean = GsonUtils.getInstance().fromJson(result, FederationBean.class);
                    TAIOralEvaluationParam oralEvalParam = new TAIOralEvaluationParam();
                    oralEvalParam.context = App.getAppContext(); //您的应用上下文
                    oralEvalParam.sessionId = UUID.randomUUID().toString(); //您当前本次录音和评测所处会话的ID（建议每次评测请更新该值）
                    oralEvalParam.appId = "YOUR_TAI_APP_ID"; //您腾讯云的一个appId（可登录腾讯云查看）
                    oralEvalParam.secretId = tokenBean.getTmpSecretId(); //您可从您信任的服务器上获取，三个参数和token一起使用
                    oralEvalParam.secretKey = tokenBean.getTmpSecretKey(); //您可从您信任的服务器上获取，三个参数和token一起使用
                    oralEvalParam.token = tokenBean.getToken(); //您可从您信任的服务器上获取，三个参数和token一起使用
                    oralEvalParam.workMode = 0;
                    oralEvalParam.evalMode = evalMode;
                    oralEvalParam.storageMode = 1;
                    oralEvalParam.fileType = 3;
                    oralEvalParam.serverType = 1;
                    oralEvalParam.textMode = 0;
                    oralEvalParam.scoreCoeff = 1;    //您指定的本次评测的应用场景系数1.0
                    oralEvalParam.timeout = 30;
                    oralEvalParam.refText = refText;

                    // The listener reads the callback field when each event arrives, so it reports
                    // to whichever callback is set at that moment.
                    evaluation.setListener(new TAIOralEvaluationListener() {
                        @Override
                        public void onEvaluationData(TAIOralEvaluationData data, TAIOralEvaluationRet result) {
                            GsonUtils.getInstance().toJson(result);
                        }

                        @Override
                        public void onEvaluationError(TAIOralEvaluationData data, TAIError error) {
                            //严重的错误事件
                            audioRecorder.stopRecord();
                            // A fatal SDK error stops the local recorder, passes the error as JSON
                            // to onFinalError, and shows its description as a message.
                            String json = GsonUtils.getInstance().toJson(error);
                            if (callback != null) {
                                callback.onFinalError(json);
                            }
                            ExtKt.showMessage(App.getAppContext(), error.desc);
                        }

                        @Override
                        public void onEndOfSpeech(boolean success) {
                        }

                        @Override
                        public void onVolumeChanged(int volume) {
                        }

                        @Override
                        public void onFinalEvaluationData(final TAIOralEvaluationData data, final TAIOralEvaluationRet result) {
                            GsonUtils.getInstance().toJson(result);
                            // Final data is posted to the main thread, and onResult fires only
                            // when data.bEnd is set.
                            ThreadUtils.runOnMainThread(() -> {
                                if (data.bEnd) {
                                    //最终结果
                                    if (callback != null) {
                                        callback.onResult(result);
                                    }
                                }
                            });
                        }
                    });
                    TAIRecorderParam recorderParam = new TAIRecorderParam();
                    recorderParam.fragSize = 1024;
                    recorderParam.fragEnable = true;
                    recorderParam.vadEnable = true;
                    recorderParam.vadInterval = 50;
                    evaluation.setRecorderParam(recorderParam);
                    //开始录音评测
                    evaluation.startRecordAndEvaluation(oralEvalParam);
                    // onRecordStart fires once startRecordAndEvaluation has been called.
                    if (callback != null) {
                        callback.onRecordStart("开始录音");
                    }
                }

                @Override
                public void onFinish() {
                    if (callback != null) {
                        callback.onFinish();
                    }
                }
            });
            // The local recorder is started straight away, before the token request returns, and
            // runs beside the SDK recording; it only feeds volume updates, and stops when the
            // request or the session fails.
            audioRecorder.startRecord((samples, offset, length, decibelValue, recordSampleRate) -> onAudioData(samples, offset, length, decibelValue, recordSampleRate));
        }
    }

    private void onAudioData(short[] samples, int offset, int bufferSize, int decibelValue, int recordSampleRate) {
        // Only the decibel value is used. It is posted to the main thread, so onVolume always runs
        // there.
        ThreadUtils.runOnMainThread(() -> dispatchVolume(decibelValue));
    }

    private void dispatchVolume(final int volume) {
        if (callback != null) {
            callback.onVolume(volume);
        }
    }

    public void stopEvaluation() {
        // Each call stops the local recorder and sends onStopped with the WAV path from
        // RecordFiles.getWavPath, even when no session was running.
        audioRecorder.stopRecord();
        if (callback != null) {
            callback.onStopped(RecordFiles.getWavPath(audioRecorder.getFileName()));
        }
        // The stop message goes to onError only when the SDK was still recording, so a session
        // that already finished reports onStopped alone.
        if (evaluation != null && evaluation.isRecording()) {
            evaluation.stopRecordAndEvaluation();
            if (callback != null) {
                callback.onError("停止录音");
            }
        }
    }

    /**
     * Every event has an empty default, so a screen overrides only what it shows. onError(String)
     * also reaches onError(), and onStopped also reaches onRecordEnd and onAudioFile.
     */
    public interface SpeechEvaluatorCallback {
        /**
         * SpeechEvaluator calls this only when the credential request finds no network.
         */
        default void onStart() {
        }

        default void onVolume(int volume) {
        }

        default void onError(String errorMsg) {
            onError();
        }

        default void onError() {
        }

        default void onResult(TAIOralEvaluationRet result) {
        }

        default void onRecordStart(String message) {
        }

        default void onStopped(String fileSaved) {
            onRecordEnd(fileSaved);
            onAudioFile(fileSaved);
        }

        default void onRecordEnd(String message) {
        }

        default void onAudioFile(String path) {
        }

        default void onFinalError(String json) {
        }

        default void onWarning(String message) {
        }

        default void onLog(String message) {
        }

        default void onFinish() {
        }
    }
}
