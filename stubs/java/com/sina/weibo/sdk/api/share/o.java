// Stand-in for Weibo SDK (com.sina.weibo.sdk.api.share, obfuscated names kept): not served by any registry; makes a share API
// for a device without the Weibo app: a share request only reports that Weibo is not installed.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class o {
    public static final String NOT_INSTALLED = "Weibo is not installed";

    /** Creates the share API; registering and reading a response do nothing, sending says Weibo is not installed. */
    public static g a(Context context, String appKey, boolean checkSignature) {
        return new g() {
            @Override
            public void a() {
            }

            @Override
            public void a(Activity activity, i request) {
                Toast.makeText(activity, NOT_INSTALLED, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void a(Intent intent, f handler) {
            }
        };
    }
}
