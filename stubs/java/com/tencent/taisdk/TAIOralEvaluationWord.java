// Stand-in for Tencent TAI oral evaluation SDK (com.tencent.taisdk): not served by any registry; per-word score (fields kept public for Gson).
package com.tencent.taisdk;

public class TAIOralEvaluationWord {
    public String word;
    public double pronAccuracy;
}
