/*
 * Drives a spoken-answer evaluation session against the cloud evaluation service: start records
 * through AudioRecorder and turns each AudioChunk into a TAIOralEvaluationData that submitAudio
 * sends, and callers may also call submitAudio with their own audio. queryAsync validates the
 * params, builds a signed JSON request and sends it through HttpManager; the request with seqId 1
 * opens the session by resetting finished and result. QueryCallback routes each reply: data goes
 * to the listener, an end chunk still being evaluated is queried again after 300 ms, and failures
 * go through fail, which stops recording, cancels pending requests and reports at most one error
 * until the next session begins.
 */
package app.tai;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Base64;
import android.widget.Toast;

import com.cyredor.vellavio.R;
import com.tencent.taisdk.TAIError;
import com.tencent.taisdk.TAIOralEvaluationData;
import com.tencent.taisdk.TAIOralEvaluationListener;
import com.tencent.taisdk.TAIOralEvaluationParam;
import com.tencent.taisdk.TAIOralEvaluationRet;
import com.tencent.taisdk.TAIRecorderParam;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import android.text.TextUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.cyredor.vellavio.tai.CloudError;
import com.cyredor.vellavio.tai.ErrorParser;
import com.cyredor.vellavio.tai.HttpManager;
import com.cyredor.vellavio.receiver.NetworkUtils;

public class OralEvaluator {
    /**
     * Single shared instance; the constructor is private, so all callers share one recorder,
     * listener and session state.
     */
    private final static OralEvaluator INSTANCE = new OralEvaluator();

    /**
     * Posts to the background HandlerThread started in the constructor; runOnInnerThread queues
     * work on it.
     */
    private Handler innerHandler;
    private HandlerThread evalThread;

    /**
     * Main-thread handler used for toasts and for the delayed re-queries of end chunks.
     */
    Handler mainHandler;
    private AudioRecorder recorder = new AudioRecorder();

    private TAIOralEvaluationParam evalParam;
    private TAIRecorderParam recorderParam;
    private TAIOralEvaluationListener listener;
    /**
     * True once fail has run; it keeps later failures of the same session from reaching the
     * listener, and the next seqId 1 request clears it.
     */
    private boolean finished;
    /**
     * Send time of the session's first request, used as the session start in log events.
     */
    long startTime;
    /**
     * Latest reply from the service; startSession replaces it with an empty result and onFailure
     * hands it to the listener before the error.
     */
    TAIOralEvaluationRet result;
    /**
     * Fragment size from setFragSize; 0 leaves the recorder param's own value.
     */
    private int recordFragSize;

    public static OralEvaluator getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the background thread and binds handlers to it and to the main looper, so both exist
     * before any other call.
     */
    private OralEvaluator() {
        // Random UUID
        UUID.randomUUID().toString();

        HandlerThread thread = new HandlerThread("TAIOralEvaluationInnerThread");
        thread.start();
        this.innerHandler = new Handler(thread.getLooper());
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Checks required fields in a fixed order and returns the first problem with code 1, or a code
     * 0 result when all pass. Credentials fail only when signature, timestamp and secretKey are
     * all missing, and refText may be null only for evalMode 3.
     */
    private TAIError checkParam(TAIOralEvaluationParam params) {
        if (params.appId == null) {
            return TAIError.error(1, "appId invalid", null);
        } else if (params.context == null) {
            return TAIError.error(1, "context invalid", null);
        } else if (params.secretId == null) {
            return TAIError.error(1, "secretId invalid", null);
        } else if (params.signature == null && params.timestamp == 0 && params.secretKey == null) {
            return TAIError.error(1, "signature/timestamp invalid or secretKey invalid", null);
        } else if (params.sessionId == null) {
            return TAIError.error(1, "sessionId invalid", null);
        } else if (params.refText == null && params.evalMode != 3) {
            return TAIError.error(1, "refText invalid", null);
        }
        return TAIError.error(0, null, null);
    }

    /**
     * Returns null after reporting through fail when the params are invalid, so callers must stop
     * on null.
     */
    private HttpRequest buildRequest(TAIOralEvaluationParam params, boolean isQuery, TAIOralEvaluationData tData, String action) {
        TAIError ret = checkParam(params);
        if (ret.code != 0) {
            fail(tData, ret);
            return null;
        }

        // For evalMode 4 the flag prefix is written into params.refText itself; the contains check
        // keeps it from being added again as the same params object passes here for every chunk
        // and re-query.
        if (params.evalMode == 4 && !params.refText.contains("{::cmd{F_P2L=")) {
            if (params.isFixOn) {
                params.refText = "{::cmd{F_P2L=true}}" + params.refText;
            } else {
                params.refText = "{::cmd{F_P2L=false}}" + params.refText;
            }
        }

        JSONObject json = new JSONObject();
        try {
            // A query carries no audio: SeqId 0, IsEnd 0 and an empty voice field, asking for the
            // session's state instead of sending data.
            if (isQuery) {
                json.put("IsQuery", 1);
                json.put("SeqId", 0);
                json.put("IsEnd", 0);
                json.put("UserVoiceData", "");
            } else {
                json.put("SeqId", tData.seqId);
                json.put("IsEnd", tData.bEnd ? 1 : 0);
                // Audio goes as Base64 without line breaks, so the JSON holds it as one unbroken
                // string value.
                json.put("UserVoiceData", Base64.encodeToString(tData.audio, Base64.NO_WRAP));
            }
            json.put("SoeAppId", params.soeAppId);
            json.put("VoiceFileType", params.fileType);
            json.put("VoiceEncodeType", 1);
            json.put("SessionId", params.sessionId);
            json.put("RefText", params.refText);
            json.put("WorkMode", params.workMode);
            json.put("EvalMode", params.evalMode);
            json.put("ScoreCoeff", params.scoreCoeff);
            json.put("StorageMode", params.storageMode);
            json.put("ServerType", params.serverType);
            json.put("TextMode", params.textMode);
            json.put("SentenceInfoEnabled", params.sentenceInfoEnabled ? 1 : 0);
            // Keyword is only sent with the domestic action and only when non-empty.
            if (action.equals("TransmitOralProcessWithInit") && params.keyword != null && params.keyword.length() > 0) {
                json.put("Keyword", params.keyword);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            fail(tData, TAIError.error(2, e.getMessage(), null));
        }

        // Signing and headers are delegated with the fixed host, service name, action and API
        // version together with the caller's credentials, timeout and retry count.
        return TencentCloudRequests.buildRequest(json, "soe.tencentcloudapi.com", "soe", action, params.signature, params.secretId, params.secretKey, params.token, params.timestamp, params.timeout, params.retryTimes, "2018-07-24");
    }

    /**
     * Stops recording if it is running, zeroes HttpManager's retry count and cancels pending
     * requests before reporting; the listener only hears the first call in a session.
     */
    final void fail(TAIOralEvaluationData data, TAIError error) {
        if (recorder.isRecording()) {
            recorder.stop();
        }
        HttpManager.retryTimes = 0;
        HttpManager.getInstance().cancelAll();
        if (!finished) {
            notifyError(data, error);
        }
        finished = true;
    }

    private void notifyError(TAIOralEvaluationData data, TAIError error) {
        if (listener != null) {
            listener.onEvaluationError(data, error);
        }
    }

    final void notifyData(TAIOralEvaluationData data, TAIOralEvaluationRet ret) {

        if (listener != null) {
            listener.onEvaluationData(data, ret);
        }
    }

    /**
     * Called only when a Finished reply belongs to the end chunk, after the ordinary data callback
     * for the same reply.
     */
    final void notifyFinalData(TAIOralEvaluationData data, TAIOralEvaluationRet ret) {

        if (listener != null) {
            listener.onFinalEvaluationData(data, ret);
        }
    }

    /**
     * Opens a session when the first chunk is sent: resets result, applies the param retry count
     * and timeout to HttpManager, logs an init event, then logs the network status on the inner
     * thread instead of the caller's.
     */
    private void startSession(TAIOralEvaluationParam params, TAIOralEvaluationData tData, final long startTime) {
        this.startTime = startTime;
        result = new TAIOralEvaluationRet();
        HttpManager.retryTimes = params.retryTimes;
        HttpManager.getInstance().setTimeout(params.timeout);
        EvalLogger.logEvent("OralEvaluation_Init", params, tData.seqId, 0, 0,
                "", "", "",
                this.startTime, startTime, "", tData.bEnd, "");
        // 记录网络状态
        runOnInnerThread(new Runnable() {
            @Override
            public void run() {
                String networkStatus = "NetworkStatus: " + NetworkUtils.getNetworkStatus();
                EvalLogger.logEvent("OralEvaluation_Network", params, tData.seqId, 0, 0,
                        "", "", "",
                        OralEvaluator.this.startTime, startTime, "", tData.bEnd, networkStatus);

            }
        });
    }

    /**
     * retryCount counts re-queries of one chunk: first sends pass 0 and each 300 ms re-query adds
     * 1, so after five re-queries the sixth attempt fails with code 4 instead of sending.
     */
    final void queryAsync(TAIOralEvaluationParam params, TAIOralEvaluationData tData, boolean isQuery,
                          int retryCount, String action) {

        if (retryCount > 5) {
            fail(tData, TAIError.error(4, "async query time out", null));
            return;
        }

        // Without a network, the toast is posted to the main thread because it touches UI, and the
        // session fails with code 3 before any request is built.
        if (!NetworkUtils.isNetworkAvailable(params.context)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Context context = params.context;
                    Toast.makeText(context, context.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            });
            fail(tData, TAIError.error(3, "network error!", null));
            return;
        }
        HttpRequest req = buildRequest(params, isQuery, tData, action);
        if (req == null) {
            return;
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), req.body);
        // Send time of this request; it travels in QueryCallback as startMillis for the cost
        // figures of its log events.
        long now = System.currentTimeMillis();
        // Sending seqId 1 is what starts a session, so finished is cleared here and an earlier
        // session's failure no longer silences errors.
        if (tData.seqId == 1) {
            finished = false;
            startSession(params, tData, now);
        }
        HttpManager.getInstance().sendRequest(tData.seqId, req.headers, body, new QueryCallback(
                tData, params, retryCount, action, now
        ));
    }

    /**
     * Carries the context of one request so its reply can be logged against its send time and
     * re-queried with the same data, params, action and the next retry count.
     */
    class QueryCallback implements Callback<TAIOralEvaluationRet> {
        final TAIOralEvaluationData data;
        final TAIOralEvaluationParam param;
        final int retryCount;
        final String action;
        final long startMillis;

        QueryCallback(TAIOralEvaluationData data, TAIOralEvaluationParam param,
                      int retryCount, String action, long startMillis) {
            this.data = data;
            this.param = param;
            this.retryCount = retryCount;
            this.action = action;
            this.startMillis = startMillis;
        }

        @Override
        public void onFailure(Call<TAIOralEvaluationRet> call, Throwable thr) {
            // When the parse yields null the failure is dropped without notifying the listener.
            CloudError err = ErrorParser.parse(thr);
            if (err == null) {
                return;
            }
            String code = err.getErrorCode();
            String message = err.getErrorMessage();
            int statusCode = err.getErrorType();
            // A service timeout on the end chunk is handled like an Evaluating reply: another
            // query after 300 ms with the retry count raised by one.
            if (!TextUtils.isEmpty(code) && code.equals("InternalError.ServiceTimeout") && data.bEnd) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryAsync(param, data, true, retryCount + 1, action);
                    }
                }, 300);
            } else {
                // Error type 4 keeps code 4 and every other type is reported as 3; the last stored
                // result is handed over first, then fail reports the error.
                int errCode = statusCode != 4 ? 3 : 4;
                notifyData(data, result);
                fail(data, TAIError.error(errCode, err.getErrorDesc(), err.getRequestId()));
                EvalLogger.logEvent("OralEvaluation_Failure", param, data.seqId, statusCode, statusCode,
                        err.getErrorDesc(), code, message,
                        startTime, startMillis, err.getRequestId(), data.bEnd, null);
            }
        }

        @Override
        public void onResponse(Call<TAIOralEvaluationRet> call, Response<TAIOralEvaluationRet> response) {
            // An empty response body fails the session instead of being read.
            TAIOralEvaluationRet ret = response.body();
            if (ret == null) {
                fail(data, TAIError.error(3, "empty response, http status " + response.code(), null));
                return;
            }
            result = ret;
            String status = ret.status;
            String event = "OralEvaluation_" + status;
            // Only the end chunk is polled; an Evaluating reply for an earlier chunk falls through
            // to the last branch and is passed on as data.
            if (data.bEnd && status.equals("Evaluating")) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryAsync(param, data, true, retryCount + 1, action);
                    }
                }, 300);
            } else if (status.equals("Failed")) {
                // Failed ends the session with code 4 and the reply's request id.
                fail(data, TAIError.error(4, "async query failed", ret.requestId));
            } else if (status.equals("Finished")) {
                notifyData(data, ret);
                if (data.bEnd) {
                    notifyFinalData(data, ret);
                }
            } else {
                notifyData(data, ret);
            }
            // Each reply is logged under OralEvaluation_ plus its status, including replies that
            // trigger a re-query.
            EvalLogger.logEvent(event, param, data.seqId, 0, 0,
                    "", "", "",
                    startTime, startMillis, ret.requestId, data.bEnd, null);
        }
    }

    /**
     * Appends the bytes to the end of the file at filePath, creating it if absent, so existing
     * contents stay in front. Synchronized on the class so chunks written from different threads
     * do not interleave; a null or empty path skips saving and I/O errors are only printed.
     */
    public synchronized static void saveAudio(byte[] file, String filePath) {
        if (null == filePath || filePath.length() == 0) {
            return;
        }
        File soundFile = new File(filePath);
        RandomAccessFile accessFile = null;
        try {
            accessFile = new RandomAccessFile(soundFile, "rw");
            accessFile.seek(soundFile.length());
            accessFile.write(file);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != accessFile)
                try {
                    accessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }


    /**
     * Delegates with the service's fixed host and service name plus the given timestamp.
     */
    public String getSignature(long timestamp) {
        return TencentCloudRequests.buildStringToSign("soe.tencentcloudapi.com", "soe", timestamp);
    }

    /**
     * Only used when start creates the recorder param, i.e. when none was set and none was built
     * by an earlier start; later calls do not change an existing param.
     */
    public void setFragSize(int size) {
        this.recordFragSize = size;
    }

    /**
     * @param listener 设置回调事件
     */
    public void setListener(TAIOralEvaluationListener listener) {
        this.listener = listener;
    }


    /**
     * 开始录音+评测
     */
    public void start(TAIOralEvaluationParam evalParam) {
        this.evalParam = evalParam;
        // The recorder param is built only while null, so fragment mode and size follow the first
        // start's workMode and setFragSize value, and a param given through setRecorderParam is
        // used as it is; fragments are enabled only for workMode 0.
        boolean fragEnabled = evalParam.workMode == 0;
        if (recorderParam == null) {
            recorderParam = new TAIRecorderParam();
            recorderParam.fragEnable = fragEnabled;
            if (recordFragSize != 0) {
                recorderParam.fragSize = recordFragSize;
            }
        }
        recorder.start(recorderParam, new SpeechListener() {
            @Override
            public void onResult(AudioChunk chunk) {
                // Each chunk is sent and then appended to audioPath; evalParam is read from the
                // field at callback time, so it is the param of the latest start.
                TAIOralEvaluationData data = new TAIOralEvaluationData();
                data.seqId = chunk.seqId;
                data.bEnd = chunk.end;
                data.audio = chunk.data;
                data.length = chunk.length;
                submitAudio(OralEvaluator.this.evalParam, data);
                saveAudio(chunk.data, OralEvaluator.this.evalParam.audioPath);
            }

            @Override
            public void onEndOfSpeech(boolean finish) {
                if (listener != null) {
                    listener.onEndOfSpeech(finish);
                }
            }

            @Override
            public void onVolumeChanged(int volume) {
                if (listener != null) {
                    listener.onVolumeChanged(volume);
                }
            }
        });
    }

    /**
     * 直接传递音频数据，调用异步评测接口<br/>
     * bEnd代表评测结束标志
     * 调用这个函数，可从{@link #setListener(TAIOralEvaluationListener)}的回调方法中获取结果
     *
     * @param evalParam 评测参数。包含secretId、secretKey等
     * @param data      传送的音频数据
     */
    public void submitAudio(TAIOralEvaluationParam evalParam, TAIOralEvaluationData data) {
        // hostType 1 selects the overseas action; every call starts at retry count 0 as a data
        // send, not a query.
        if (evalParam.hostType == 1) {
            queryAsync(evalParam, data, false, 0, "EvaluateWithInitOverseas");
        } else {
            queryAsync(evalParam, data, false, 0, "TransmitOralProcessWithInit");
        }
    }

    /**
     * A param set here replaces the one start would build, including its fragEnable and fragSize.
     */
    public void setRecorderParam(TAIRecorderParam recorderParam) {
        this.recorderParam = recorderParam;
    }


    /**
     * 在内部线程执行任务
     */
    public void runOnInnerThread(Runnable runnable) {
        // Recreates the thread and handler if innerHandler is absent; posted tasks run one at a
        // time in posting order.
        if (innerHandler == null) {
            evalThread = new HandlerThread("TAIOralEvaluationInnerThread");
            evalThread.start();
            innerHandler = new Handler(evalThread.getLooper());
        }
        innerHandler.post(runnable);
    }

    public boolean isRecording() {
        return recorder.isRecording();
    }

    /**
     * Only ends recording; the recorder thread still sends the last chunk with end set, and its
     * reply arrives later through the listener.
     */
    public void stop() {
        recorder.stop();
    }
}
