// Stand-in for Umeng vivo push channel (org.android.agoo.vivo): not served by any registry; registration does nothing.
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {

    public static void register(Context context) {
    }
}
