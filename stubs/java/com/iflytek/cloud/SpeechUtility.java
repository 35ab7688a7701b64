// Stand-in for iFlytek speech SDK (com.iflytek.cloud): not served by any registry; initialisation does nothing.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    public static void createUtility(Context context, String params) {
    }
}
