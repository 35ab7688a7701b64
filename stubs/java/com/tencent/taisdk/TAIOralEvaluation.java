// Stand-in for Tencent TAI oral evaluation SDK (com.tencent.taisdk): not served by any registry; the SDK's entry class, running the SDK's own evaluator app.tai.OralEvaluator (records, sends the audio to the evaluation service, reports through the listener).
package com.tencent.taisdk;

import app.tai.OralEvaluator;

public class TAIOralEvaluation {

    public void setListener(TAIOralEvaluationListener listener) {
        OralEvaluator.getInstance().setListener(listener);
    }

    public void setRecorderParam(TAIRecorderParam recorderParam) {
        OralEvaluator.getInstance().setRecorderParam(recorderParam);
    }

    public void startRecordAndEvaluation(TAIOralEvaluationParam param) {
        OralEvaluator.getInstance().start(param);
    }

    public void stopRecordAndEvaluation() {
        OralEvaluator.getInstance().stop();
    }

    public boolean isRecording() {
        return OralEvaluator.getInstance().isRecording();
    }
}
