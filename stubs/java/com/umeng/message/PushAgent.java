// Stand-in for Umeng push (com.umeng.message): not served by any registry; setup does nothing and registration reports failure.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.api.UPushRegisterCallback;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();

    public static void setup(Context context, String appKey, String messageSecret) {
    }

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * No device is ever registered, so there is no token: the answer is an empty string.
     */
    public String getRegistrationId() {
        return "";
    }

    public void onAppStart() {
    }

    public void setResourcePackageName(String packageName) {
    }

    public void register(UPushRegisterCallback callback) {
        if (callback != null) {
            callback.onFailure("-1", "Umeng push is not available");
        }
    }

    public void setDisplayNotificationNumber(int number) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
    }
}
