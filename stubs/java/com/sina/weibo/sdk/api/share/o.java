// Stand-in for Weibo SDK (com.sina.weibo.sdk.api.share, obfuscated names kept): not served by any registry; makes a share API that sends nothing.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class o {

    /** Creates the share API; registering, sending and reading a response all do nothing. */
    public static g a(Context context, String appKey, boolean checkSignature) {
        return new g() {
            @Override
            public void a() {
            }

            @Override
            public void a(Activity activity, i request) {
            }

            @Override
            public void a(Intent intent, f handler) {
            }
        };
    }
}
