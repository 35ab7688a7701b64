/*
 * Turns one evaluation event into a ChannelUtils record: identity and mode fields come from the
 * evaluation params, error details and request id from the caller, and timing fields from the
 * supplied call times and the current clock. It also records the session id with the SDK manager
 * and serializes the record with Gson.
 */
package app.tai;

import com.google.gson.Gson;
import com.tencent.taisdk.TAIManager;
import com.tencent.taisdk.TAIMathCorrectionParam;
import com.tencent.taisdk.TAIOralEvaluationParam;

public class EvalLogger {
    public static void logEvent(
            String name, TAIOralEvaluationParam p, int seqId, int httpCode, int retryCount,
            String errorType, String code, String message,
            long firstCallTime, long lastCallTime,
            String requestId, boolean isEnd, String networkStatus) {

        ChannelUtils channelUtils = new ChannelUtils();

        channelUtils.appId = p.appId;
        channelUtils.soeAppId = p.soeAppId;
        channelUtils.secretId = p.secretId;
        channelUtils.seqId = seqId;
        channelUtils.sessionId = p.sessionId;
        channelUtils.evalMode = p.evalMode;
        channelUtils.workMode = p.workMode;
        channelUtils.textMode = p.textMode;
        channelUtils.isEnd = isEnd ? 1 : 0;
        channelUtils.serverType = p.serverType;
        channelUtils.refText = p.refText;
        channelUtils.errorCode = code;
        channelUtils.errorMessage = message;
        channelUtils.requestId = requestId;
        channelUtils.httpCode = httpCode;
        channelUtils.resultCode = 0;
        channelUtils.requestTime = lastCallTime;
        long receiveResultTime = System.currentTimeMillis();
        channelUtils.responseTime = receiveResultTime;
        // Cost runs from the latest request's send time to now; a request sent at 1000 ms and
        // logged at 1350 ms gives 350.
        channelUtils.costTime = receiveResultTime - lastCallTime;
        channelUtils.waitTime = 0;
        channelUtils.firstRequestTime = channelUtils.requestTime;
        channelUtils.lastResponseTime = receiveResultTime;
        channelUtils.timeout = p.timeout;
        channelUtils.retryCount = retryCount;
        channelUtils.errorType = errorType;
        // Total time is only filled for the end chunk and spans from the session's first call;
        // other events leave it unset.
        if (channelUtils.isEnd == 1) {
            channelUtils.totalTime = System.currentTimeMillis() - firstCallTime;
        }
        TAIManager.getInstance().setSessionId(p.sessionId);
        Gson gson = new Gson();
        gson.toJson(channelUtils);
    }

    public static void logMathCorrection(TAIMathCorrectionParam param) {
    }
}
