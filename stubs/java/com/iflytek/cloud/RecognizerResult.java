// Stand-in for iFlytek speech SDK (com.iflytek.cloud): not served by any registry; a recognition result as its JSON text.
package com.iflytek.cloud;

public class RecognizerResult {
    private String resultString;

    public String getResultString() {
        return resultString;
    }
}
