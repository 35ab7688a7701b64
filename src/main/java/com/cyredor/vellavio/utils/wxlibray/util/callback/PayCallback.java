package com.cyredor.vellavio.utils.wxlibray.util.callback;

/**
 * WxPayManager's failed-payment callback: WeChat's error code and message, with the transaction
 * tag.
 */
public interface PayCallback {
    void onResult(int errCode, String errStr, String transaction);
}
