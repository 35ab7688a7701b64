// Stand-in for Umeng push (com.umeng.message.api): not served by any registry; registration result callback.
package com.umeng.message.api;

public interface UPushRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String code, String description);
}
