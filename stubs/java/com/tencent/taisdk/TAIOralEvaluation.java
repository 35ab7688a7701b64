// Stand-in for Tencent TAI oral evaluation SDK (com.tencent.taisdk): not served by any registry; nothing is recorded or scored, a start reports "not available" through onEvaluationError.
package com.tencent.taisdk;

import android.os.Handler;
import android.os.Looper;

public class TAIOralEvaluation {
    private static final int ERROR_NOT_AVAILABLE = -1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TAIOralEvaluationListener listener;

    public void setListener(TAIOralEvaluationListener listener) {
        this.listener = listener;
    }

    public void setRecorderParam(TAIRecorderParam recorderParam) {
    }

    /**
     * Accepts the call; the error is posted to the main thread, so it arrives after the caller
     * has finished its own start-up.
     */
    public void startRecordAndEvaluation(TAIOralEvaluationParam param) {
        final TAIOralEvaluationData data = new TAIOralEvaluationData();
        data.bEnd = true;
        final TAIError error = TAIError.error(ERROR_NOT_AVAILABLE, "oral evaluation service is not available",
                null);
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onEvaluationError(data, error);
            }
        });
    }

    public void stopRecordAndEvaluation() {
    }

    public boolean isRecording() {
        return false;
    }
}
