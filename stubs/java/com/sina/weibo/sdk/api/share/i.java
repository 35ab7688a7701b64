// Stand-in for Weibo SDK (com.sina.weibo.sdk.api.share, obfuscated names kept): not served by any registry; a share request.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.h;

public class i {
    /** Transaction id. */
    public String a;
    /** The message. */
    public h b;
}
