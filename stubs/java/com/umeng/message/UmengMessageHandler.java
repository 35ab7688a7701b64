// Stand-in for Umeng push (com.umeng.message): not served by any registry; no messages arrive, the default handling does nothing.
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithNotificationMessage(Context context, UMessage message) {
    }

    public Notification getNotification(Context context, UMessage message) {
        return null;
    }

    public void dealWithCustomMessage(Context context, UMessage message) {
    }
}
