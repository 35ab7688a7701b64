// Stand-in for Umeng Xiaomi push channel (org.android.agoo.xiaomi): not served by any registry; registration does nothing.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {

    public static void register(Context context, String appId, String appKey) {
    }
}
