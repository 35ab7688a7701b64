// Stand-in for Weibo SDK (com.sina.weibo.sdk.api, obfuscated names kept): not served by any registry; a share message.
package com.sina.weibo.sdk.api;

public class h {
    /** The media object. */
    public WebpageObject c;
}
