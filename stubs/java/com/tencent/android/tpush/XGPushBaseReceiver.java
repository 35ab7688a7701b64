// Stand-in for Tencent XG push (com.tencent.android.tpush): not served by any registry. No push service
// delivers here; a pass-through message broadcast to the receiver (action PUSH_MESSAGE, extras
// title/content/custom_content, as the push service's own broadcast carries them) is handed to
// onTextMessage. Other broadcasts are ignored.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("title"),
                    intent.getStringExtra("content"), intent.getStringExtra("custom_content")));
        }
    }

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);
}
