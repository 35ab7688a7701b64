// Stand-in for Weibo SDK (com.sina.weibo.sdk.api.share, obfuscated names kept): not served by any registry; the share API.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface g {

    /** Registers the app with Weibo. */
    void a();

    /** Sends a share request. */
    void a(Activity activity, i request);

    /** Hands a returned intent to the response handler. */
    void a(Intent intent, f handler);
}
