// Stand-in for Tencent TAI oral evaluation SDK (com.tencent.taisdk): not served by any registry; holds the worker pool and the session id.
package com.tencent.taisdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TAIManager {
    private static final TAIManager INSTANCE = new TAIManager();

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private String sessionId;

    public static TAIManager getInstance() {
        return INSTANCE;
    }

    public ExecutorService executorService() {
        return executor;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
