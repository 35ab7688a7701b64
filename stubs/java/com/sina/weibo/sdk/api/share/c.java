// Stand-in for Weibo SDK (com.sina.weibo.sdk.api.share, obfuscated names kept): not served by any registry; a share response.
package com.sina.weibo.sdk.api.share;

public class c {
}
