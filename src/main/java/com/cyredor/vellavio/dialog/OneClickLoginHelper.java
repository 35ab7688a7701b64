package com.cyredor.vellavio.dialog;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.cyredor.vellavio.R;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.ResultCode;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

/**
 * One-click login (Aliyun number authentication): gets a token for the SIM's phone number, which
 * the callers send to the quick-login or phone-binding API.
 * <p>
 * setCallback checks the device. Where one-click login is available the SDK's login page opens
 * (Callback.hideLoading once it shows); its confirm hands the token to onTokenSuccess, and a login
 * (type 0) also offers WeChat there (startWechatLogin). Where it is not, or when the user picks
 * another way on the page, the SMS-code login dialog opens instead (showPhoneLogin). Backing out of
 * the page ends the login.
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

    private final Activity activity;
    private final int type;
    private final PhoneNumberAuthHelper authHelper;
    private Callback callback;

    /**
     * activity hosts the SDK's login page and type is 0 to log in, 1 to bind a phone.
     */
    public OneClickLoginHelper(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
        authHelper = PhoneNumberAuthHelper.getInstance(activity, new AuthListener());
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
        authHelper.checkEnvAvailable(type == 0 ? PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN : PhoneNumberAuthHelper.SERVICE_TYPE_AUTH);
    }

    /**
     * From the phone login dialog: the dialog closes while the SDK's page shows and opens again
     * when one-click login is not possible; WeChat on the page is the dialog's retry.
     */
    public void setCallback(LoginCallback callback) {
        setCallback(new Callback() {
            @Override
            public void hideLoading() {
                callback.dismiss();
            }

            @Override
            public void showPhoneLogin() {
                callback.show();
            }

            @Override
            public void startWechatLogin() {
                callback.onRetry();
            }

            @Override
            public void onTokenSuccess(String accessToken) {
                callback.onTokenSuccess(accessToken);
            }
        });
    }

    private void openLoginPage() {
        authHelper.removeAuthRegisterViewConfig();
        if (type == 0) {
            TextView wechat = new TextView(activity);
            wechat.setText(activity.getString(R.string.wechat));
            wechat.setMinHeight(Math.round(48 * activity.getResources().getDisplayMetrics().density));
            wechat.setGravity(android.view.Gravity.CENTER_VERTICAL);
            authHelper.addAuthRegistViewConfig("wechat", new AuthRegisterViewConfig.Builder()
                    .setView(wechat)
                    .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                    .setCustomInterface(context -> {
                        authHelper.quitLoginPage();
                        callback.startWechatLogin();
                    })
                    .build());
        }
        authHelper.getLoginToken(activity, 5000);
    }

    private class AuthListener implements TokenResultListener {
        @Override
        public void onTokenSuccess(String ret) {
            TokenRet tokenRet = TokenRet.fromJson(ret);
            if (ResultCode.CODE_ERROR_ENV_CHECK_SUCCESS.equals(tokenRet.getCode())) {
                tokenVerified = true;
                openLoginPage();
            } else if (ResultCode.CODE_START_AUTHPAGE_SUCCESS.equals(tokenRet.getCode())) {
                callback.hideLoading();
            } else if (ResultCode.CODE_SUCCESS.equals(tokenRet.getCode())) {
                authHelper.quitLoginPage();
                callback.onTokenSuccess(tokenRet.getToken());
            }
        }

        @Override
        public void onTokenFailed(String ret) {
            TokenRet tokenRet = TokenRet.fromJson(ret);
            authHelper.quitLoginPage();
            if (ResultCode.CODE_ERROR_USER_CANCEL.equals(tokenRet.getCode())) {
                return;
            }
            if (!ResultCode.CODE_ERROR_USER_SWITCH.equals(tokenRet.getCode())) {
                tokenVerified = false;
            }
            callback.showPhoneLogin();
        }
    }
}
