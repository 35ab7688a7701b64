/*
 * Handles tasks a ThreadPoolExecutor refuses by only logging a warning naming the executor when
 * debugging is on. The rejected task is dropped without an exception.
 */
package app.install;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

class RejectionLogger implements RejectedExecutionHandler {

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        if (Logger.debugEnabled) {
            Logger.warn("Task rejected by " + executor.toString());
        }
    }
}
