// Stand-in for Weibo SDK (com.sina.weibo.sdk.api.share, obfuscated names kept): not served by any registry; share response handler.
package com.sina.weibo.sdk.api.share;

public interface f {

    void a(c response);
}
