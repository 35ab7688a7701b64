/*
 * Install request task: it records a start or a retry in the request log, depending on the retry
 * flag. It wraps the response data in a RequestResult and uses a configurable timeout in seconds.
 */
package app.install;

public class InstallTask extends TimedRequestTask {
    private int timeoutSeconds;
    private final boolean retry;

    public InstallTask(SdkCore c, boolean retry, RequestCallback request) {
        super(c, request);
        this.retry = retry;
    }

    @Override
    protected String getTaskType() {
        return "install";
    }

    @Override
    protected void prepareRequest() {
        if (retry) {
            getRequestLog().markRetry(getTaskType());
        } else {
            getRequestLog().markStart(getTaskType());
        }

    }

    @Override
    protected RequestResult buildResult() {
        return RequestResult.of(getResponse().getData());
    }

    @Override
    protected int getTimeoutSeconds() {
        // Zero or negative, including the unset default, means 10 seconds.
        return timeoutSeconds <= 0 ? 10 : timeoutSeconds;
    }

    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }
}
