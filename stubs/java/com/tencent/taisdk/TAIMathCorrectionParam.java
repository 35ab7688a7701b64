// Stand-in for Tencent TAI SDK (com.tencent.taisdk): not served by any registry; math correction parameters (none are read).
package com.tencent.taisdk;

public class TAIMathCorrectionParam {
}
