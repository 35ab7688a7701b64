/*
 * Request task that waits for SDK initialization before building its result. execute records the
 * start, then waits on the init monitor for up to getTimeoutSeconds. It returns a timeout, an init
 * error carrying the response's message, or the subclass's buildResult. executeWithTimeout submits
 * this same task to the executor, where call runs execute, and bounds it by the same number of
 * seconds.
 */
package app.install;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class TimedRequestTask extends BaseRequestTask implements Callable {

    public TimedRequestTask(SdkCore c, RequestCallback request) {
        super(c, request);
    }

    @Override
    public Object call() throws Exception {
        return execute();
    }

    @Override
    protected RequestResult executeWithTimeout() {
        Future<RequestResult> future = getExecutor().submit(this);
        RequestResult rs = null;
        try {
            // The outer get and the inner await use the same limit, so the outer wait can expire
            // while the inner one is still running, giving REQUEST_TIMEOUT.
            rs = future.get(getTimeoutSeconds(), TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            // cancel(true) interrupts the worker thread if the task is still running.
            future.cancel(true);
            rs = RequestResult.Status.REQUEST_TIMEOUT.result();
        } catch (Exception e) {
            rs = RequestResult.Status.REQUEST_FAIL.resultWithMessage(
                    e.getMessage());
        }
        return rs;
    }

    protected abstract int getTimeoutSeconds();

    protected void prepareRequest() {
        getRequestLog().markStart(getTaskType());
    }

    public RequestResult execute() {
        prepareRequest();

        getInitMonitor().await(getTaskType(), getTimeoutSeconds());
        RequestResult rs;

        // Checked in order: not done gives a timeout, done but failed gives an init error,
        // otherwise the subclass builds the result.
        if (!getInitMonitor().isDone()) {
            rs = RequestResult.Status.REQUEST_TIMEOUT.result();
        } else if (!getInitMonitor().isSucceeded()) {
            rs = RequestResult.Status.INIT_ERROR.resultWithMessage(getResponse().getErrorMessage());
        } else {
            rs = buildResult();
        }
        return rs;
    }

    protected abstract RequestResult buildResult();

}
