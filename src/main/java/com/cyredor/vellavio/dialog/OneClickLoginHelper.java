package com.cyredor.vellavio.dialog;

import android.app.Activity;
import android.content.Context;

/**
 * One-click login (Aliyun number authentication): gets a token for the SIM's phone number, which
 * the callers send to the quick-login or phone-binding API.
 * <p>
 * This build carries no number-authentication SDK (only the stand-in of its LoginAuthActivity),
 * so the environment is never verified: tokenVerified stays false and every request falls back to
 * the SMS-code login dialog (Callback.hideLoading then showPhoneLogin; LoginCallback.show).
 */
public class OneClickLoginHelper {

    /**
     * True once the device was checked to support one-click login.
     */
    public static boolean tokenVerified = false;

    /**
     * The SDK's login page while it is open (kept by App), null otherwise.
     */
    public static Context appContext;

    /**
     * Used by BaseFragment's LoginFlow.
     */
    public interface Callback {
        void hideLoading();

        void showPhoneLogin();

        void startWechatLogin();

        void onTokenSuccess(String accessToken);
    }

    /**
     * Used from the phone login dialog (OneKeyTokenListener).
     */
    public interface LoginCallback {
        void show();

        void dismiss();

        void onTokenSuccess(String token);

        void onRetry();
    }

    /**
     * activity hosts the SDK's login page and type is 0 to log in, 1 to bind a phone; without the
     * SDK neither is needed.
     */
    public OneClickLoginHelper(Activity activity, int type) {
    }

    public void setCallback(Callback callback) {
        callback.hideLoading();
        callback.showPhoneLogin();
    }

    public void setCallback(LoginCallback callback) {
        callback.show();
    }
}
