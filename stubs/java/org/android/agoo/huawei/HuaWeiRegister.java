// Stand-in for Umeng Huawei push channel (org.android.agoo.huawei): not served by any registry; registration does nothing.
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {

    public static void register(Application application) {
    }
}
