// Stand-in for Umeng Meizu push channel (org.android.agoo.mezu): not served by any registry; registration does nothing.
package org.android.agoo.mezu;

import android.content.Context;

public class MeizuRegister {

    public static void register(Context context, String appId, String appKey) {
    }
}
