package com.cyredor.vellavio.utils.wxlibray.util.callback;

/**
 * WxPayManager's callback for a WxCancelEvent (the user cancelled in WeChat);
 * it gets the event's transaction tag.
 */
public interface MiniProgramCallback {
    void onResult(String transaction);
}
