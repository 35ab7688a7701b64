package com.cyredor.vellavio.utils.wxlibray.util.callback;

/**
 * WxPayManager's callback for a WxSimpleEvent (WeChat is not installed, posted by WxPayManager itself);
 * it gets the event's transaction tag.
 */
public interface ShareCallback {
    void onResult(String transaction);
}
