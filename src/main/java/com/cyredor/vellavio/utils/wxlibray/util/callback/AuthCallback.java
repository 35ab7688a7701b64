package com.cyredor.vellavio.utils.wxlibray.util.callback;

/**
 * WxPayManager's callback for a WxAuthCodeEvent (success: login code, share or payment done);
 * it gets the event's transaction tag.
 */
public interface AuthCallback {
    void onResult(String transaction);
}
