// Stand-in for Tencent TAI oral evaluation SDK (com.tencent.taisdk): not served by any registry; evaluation parameters.
package com.tencent.taisdk;

import android.content.Context;

public class TAIOralEvaluationParam {
    public Context context;
    public String appId;
    public String soeAppId;
    public String secretId;
    public String secretKey;
    public String token;
    public String signature;
    public long timestamp;
    public String sessionId;
    public String refText;
    public String keyword;
    public String audioPath;
    public int workMode;
    public int evalMode;
    public int fileType;
    public int storageMode;
    public int serverType;
    public int textMode;
    public int hostType;
    public float scoreCoeff;
    public int timeout;
    public int retryTimes;
    public boolean isFixOn;
    public boolean sentenceInfoEnabled;
}
