// Stand-in for Tencent TAI oral evaluation SDK (com.tencent.taisdk): not served by any registry; an error code and description.
package com.tencent.taisdk;

public class TAIError {
    public int code;
    public String desc;
    public String requestId;

    public static TAIError error(int code, String desc, String requestId) {
        TAIError error = new TAIError();
        error.code = code;
        error.desc = desc;
        error.requestId = requestId;
        return error;
    }
}
