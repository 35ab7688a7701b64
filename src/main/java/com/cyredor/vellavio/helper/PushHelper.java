/*
 * Sets up Umeng push in two stages: preInit hands the app key and message secret to PushAgent and
 * pre-initializes UMConfigure, and init completes the setup. In init, UMConfigure is initialized,
 * message and click handlers are installed on the shared PushAgent instance, the device is
 * registered for a token, and then each vendor channel is registered. Both stages read the key and
 * secret from PushConstants and the channel from AppUtils. Notification taps with a non-empty
 * payload open SplashActivity carrying that payload.
 */
package com.cyredor.vellavio.helper;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.utils.AppUtils;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

/**
 * @value 集成推送
 */

public class PushHelper {

    private static final String TAG = "PushHelper";

    //预初始化
    public static void preInit(Context context) {
        // Gives the push SDK its key and message secret up front; init passes the same key and
        // secret again to UMConfigure.init.
        PushAgent.setup(context, PushConstants.APP_KEY, PushConstants.MESSAGE_SECRET);
        UMConfigure.preInit(context, PushConstants.APP_KEY, AppUtils.getAppCHANNEL(context));
    }

    public static void init(Context context) {
        // Uses the same channel lookup as preInit, so both stages report one channel for this
        // device.
        UMConfigure.init(context, PushConstants.APP_KEY, AppUtils.getAppCHANNEL(context), UMConfigure.DEVICE_TYPE_PHONE, PushConstants.MESSAGE_SECRET);
        // 获取消息推送代理示例
        PushAgent mPushAgent = PushAgent.getInstance(context);
        // Makes the SDK resolve its resources against this app's own package name.
        mPushAgent.setResourcePackageName(context.getPackageName());
        // Handlers go onto the same PushAgent instance before register is called, so messages that
        // arrive after registration go through them.
        pushSetting(context);
        //注册推送服务
        mPushAgent.register(new UPushRegisterCallback() {
            // The device token is only logged here and is not stored anywhere in this code.
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Log.i(TAG, "deviceToken --> " + deviceToken);
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                // A failure is only logged, and init goes on to register the vendor channels
                // anyway.
                Log.e(TAG, "register failure：--> " + "code:" + errCode + ",desc:" + errDesc);

            }
        });
        //各推送通道注册
        registerDeviceChannel(context);
    }

    /**
     * Xiaomi, Meizu and OPPO get credentials from PushConstants, while Huawei and Vivo take none
     * here. Huawei requires an Application, hence the cast of the application context.
     */
    private static void registerDeviceChannel(Context context) {
        // 小米通道
        MiPushRegistar.register(context, PushConstants.MI_ID, PushConstants.MI_KEY);
        // 华为通道
        HuaWeiRegister.register((Application) context.getApplicationContext());
        // 魅族通道
        MeizuRegister.register(context, PushConstants.MEI_ZU_ID, PushConstants.MEI_ZU_KEY);
        // oppo通道，参数2：oppo后台申请的appKey，参数3：oppo后台申请的appSecret
        OppoRegister.register(context, PushConstants.OPPO_KEY, PushConstants.OPPO_SECRET);
        // VIVO通道
        VivoRegister.register(context);
    }

    private static void pushSetting(Context context) {
        // getInstance returns the same agent that init registers, so these settings apply to it.
        PushAgent mPushAgent = PushAgent.getInstance(context);
        // 设置MIUI的通知数量不显示
        mPushAgent.setDisplayNotificationNumber(0);
        //消息处理接口
        UmengMessageHandler messageHandler = new UmengMessageHandler() {

            @Override
            public void dealWithNotificationMessage(Context context, UMessage uMessage) {
                super.dealWithNotificationMessage(context, uMessage);
            }

            @Override
            public Notification getNotification(Context context, UMessage uMessage) {
                return super.getNotification(context, uMessage);
            }

            @Override
            public void dealWithCustomMessage(Context context, UMessage uMessage) {
                super.dealWithCustomMessage(context, uMessage);
                // Runs after the default handling, logging the raw payload of a custom,
                // non-notification message.
                Log.i(TAG, "custom receiver:" + uMessage.getRaw().toString());

            }
        };
        mPushAgent.setMessageHandler(messageHandler);

        //行为处理接口
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void openActivity(Context context, UMessage uMessage) {
                super.openActivity(context, uMessage);
            }

            @Override
            public void launchApp(Context context, UMessage uMessage) {
                super.launchApp(context, uMessage);
                // The raw message is turned into a string and forwarded to SplashActivity as the
                // "content" extra.
                String message = uMessage.getRaw().toString();
                if (message != null && !message.isEmpty()) {
                    Intent intent = new Intent(context, SplashActivity.class);
                    // NEW_TASK is needed because the callback's context may not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("content", message);
                    context.startActivity(intent);
                }
            }

            @Override
            public void dismissNotification(Context context, UMessage uMessage) {
                super.dismissNotification(context, uMessage);
                // The default dismissal handling runs first, then the raw payload is logged.
                Log.i(TAG, "click dismissNotification: " + uMessage.getRaw().toString());
            }
        };

        mPushAgent.setNotificationClickHandler(notificationClickHandler);
    }


}
