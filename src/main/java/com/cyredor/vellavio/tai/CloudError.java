package com.cyredor.vellavio.tai;

import java.io.IOException;

/**
 * A failed Tencent Cloud call. Type {@link #TYPE_NETWORK} means the call did not get an answer
 * (no connection, time-out, HTTP error); {@link #TYPE_SERVICE} means the service answered with an
 * error code such as "InternalError.ServiceTimeout".
 */
public class CloudError extends IOException {
    public static final int TYPE_NETWORK = 3;
    public static final int TYPE_SERVICE = 4;

    private final int errorType;
    private final String errorCode;
    private final String errorMessage;
    private final String requestId;

    public CloudError(int errorType, String errorCode, String errorMessage, String requestId) {
        super(errorCode + ": " + errorMessage);
        this.errorType = errorType;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.requestId = requestId;
    }

    public int getErrorType() {
        return errorType;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * Code and message in one line, for error reports.
     */
    public String getErrorDesc() {
        return errorCode + ": " + errorMessage;
    }
}
