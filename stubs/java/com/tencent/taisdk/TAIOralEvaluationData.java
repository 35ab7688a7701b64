// Stand-in for Tencent TAI oral evaluation SDK (com.tencent.taisdk): not served by any registry; one audio chunk of a session.
package com.tencent.taisdk;

public class TAIOralEvaluationData {
    public int seqId;
    public boolean bEnd;
    public byte[] audio;
    public long length;
}
