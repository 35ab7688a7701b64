/*
 * Holds one log record as public mutable fields and has no behaviour of its own: app, credential
 * and session ids, the reference text, sequence and mode numbers, error details, HTTP and result
 * codes, retry counts, and timing values.
 */
package app.tai;

/**
 * One evaluation log record, filled by {@link EvalLogger} for each request and its outcome.
 */
public class ChannelUtils {
    public String appId;
    public String soeAppId;
    public String secretId;
    public String sessionId;
    public String refText;
    public int seqId;
    public int evalMode;
    public int workMode;
    public int textMode;
    public int serverType;
    public int isEnd;
    public String errorType;
    public String errorCode;
    public String errorMessage;
    public String requestId;
    public int httpCode;
    public int resultCode;
    public int timeout;
    public int retryCount;
    public long requestTime;
    public long responseTime;
    public long costTime;
    public long waitTime;
    public long firstRequestTime;
    public long lastResponseTime;
    public long totalTime;
}
