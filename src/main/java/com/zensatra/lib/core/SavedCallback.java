/*
 * Callback receiving the Uri of a file once saving completes.
 */
package com.zensatra.lib.core;

import android.net.Uri;

/**
 * 文件保存完成回调接口。
 */
public interface SavedCallback {
    void onSaved(Uri uri);
}
