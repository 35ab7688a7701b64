// Stand-in for Umeng OPPO push channel (org.android.agoo.oppo): not served by any registry; registration does nothing.
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {

    public static void register(Context context, String appKey, String appSecret) {
    }
}
