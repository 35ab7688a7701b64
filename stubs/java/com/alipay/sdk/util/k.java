// Stand-in for Alipay SDK utilities (com.alipay.sdk.util, obfuscated names kept): not served by any registry; accepts no auth url and adds nothing to the user agent.
package com.alipay.sdk.util;

import android.content.Context;

public class k {

    /** Whether the url may be opened for authorisation: never, as Alipay is not available. */
    public static boolean a(String url) {
        return false;
    }

    /** The user-agent suffix: none. */
    public static String c(Context context) {
        return "";
    }
}
