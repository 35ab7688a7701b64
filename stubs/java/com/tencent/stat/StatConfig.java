// Stand-in for Tencent MTA statistics (com.tencent.stat): not served by any registry; no device id is issued.
package com.tencent.stat;

import android.content.Context;

public class StatConfig {

    /**
     * MTA never ran, so there is no mid: the answer is null.
     */
    public static String getMid(Context context) {
        return null;
    }
}
