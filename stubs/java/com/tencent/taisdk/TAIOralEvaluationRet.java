// Stand-in for Tencent TAI oral evaluation SDK (com.tencent.taisdk): not served by any registry; an evaluation result (fields kept public for Gson).
package com.tencent.taisdk;

import java.util.List;

public class TAIOralEvaluationRet {
    public String status;
    public String requestId;
    public double suggestedScore;
    public List<TAIOralEvaluationWord> words;
}
