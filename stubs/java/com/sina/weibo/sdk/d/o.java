// Stand-in for Weibo SDK utilities (com.sina.weibo.sdk.d, obfuscated names kept): not served by any registry; generates an object id.
package com.sina.weibo.sdk.d;

import java.util.UUID;

public class o {

    /** A fresh unique id. */
    public static String a() {
        return UUID.randomUUID().toString();
    }
}
