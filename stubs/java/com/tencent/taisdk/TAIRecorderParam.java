// Stand-in for Tencent TAI oral evaluation SDK (com.tencent.taisdk): not served by any registry; recorder parameters.
package com.tencent.taisdk;

public class TAIRecorderParam {
    public int fragSize;
    public boolean fragEnable;
    public boolean vadEnable;
    public int vadInterval;
    public int db;
}
