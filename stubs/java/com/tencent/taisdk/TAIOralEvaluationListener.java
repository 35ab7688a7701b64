// Stand-in for Tencent TAI oral evaluation SDK (com.tencent.taisdk): not served by any registry; evaluation callbacks.
package com.tencent.taisdk;

public interface TAIOralEvaluationListener {

    void onEvaluationData(TAIOralEvaluationData data, TAIOralEvaluationRet result);

    void onEvaluationError(TAIOralEvaluationData data, TAIError error);

    void onEndOfSpeech(boolean isSpeak);

    void onVolumeChanged(int volume);

    void onFinalEvaluationData(TAIOralEvaluationData data, TAIOralEvaluationRet result);
}
