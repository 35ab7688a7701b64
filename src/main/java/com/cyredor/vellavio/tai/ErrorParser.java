package com.cyredor.vellavio.tai;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * Turns the failure of a Tencent Cloud call into a {@link CloudError}.
 */
public class ErrorParser {

    /**
     * Returns null for a call cancelled on purpose, which is no error to report.
     */
    public static CloudError parse(Throwable thr) {
        if (thr instanceof CloudError) {
            return (CloudError) thr;
        }
        if (thr instanceof IOException && "Canceled".equals(thr.getMessage())) {
            return null;
        }
        if (thr instanceof SocketTimeoutException) {
            return new CloudError(CloudError.TYPE_NETWORK, "NetworkError.Timeout", String.valueOf(thr.getMessage()), null);
        }
        String name = thr == null ? "Unknown" : thr.getClass().getSimpleName();
        String message = thr == null ? "" : String.valueOf(thr.getMessage());
        return new CloudError(CloudError.TYPE_NETWORK, "NetworkError." + name, message, null);
    }
}
