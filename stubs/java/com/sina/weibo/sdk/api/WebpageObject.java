// Stand-in for Weibo SDK (com.sina.weibo.sdk.api, obfuscated names kept): not served by any registry; a web page to share.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {
    /** Page url. */
    public String a;
    /** Object id. */
    public String c;
    /** Title. */
    public String d;
    /** Description. */
    public String e;
    /** Default text. */
    public String g;

    private Bitmap thumb;

    /** Sets the thumbnail. */
    public void a(Bitmap bitmap) {
        this.thumb = bitmap;
    }
}
