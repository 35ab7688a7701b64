// Stand-in for Aliyun one-click login (com.mobile.auth.gatewayauth): not served by any registry. The carrier's
// check of the device is the SIM's line number (present: one-click login is available), its login page is
// LoginAuthActivity, and the token handed over on the user's confirm carries that number (Base64 of
// "mobile:<number>"), which the app's server reads.
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Answers come through the TokenResultListener: checkEnvAvailable gives CODE_ERROR_ENV_CHECK_SUCCESS
 * or fails with CODE_ERROR_NO_SIM_FAIL; getLoginToken opens the login page, which gives
 * CODE_START_AUTHPAGE_SUCCESS once shown, CODE_SUCCESS with the token on confirm, and fails with
 * CODE_ERROR_USER_SWITCH (the user chose another way) or CODE_ERROR_USER_CANCEL (back).
 */
public class PhoneNumberAuthHelper {
    public static final int SERVICE_TYPE_AUTH = 1;
    public static final int SERVICE_TYPE_LOGIN = 2;

    static PhoneNumberAuthHelper instance;

    private Context context;
    private TokenResultListener listener;
    final Map<String, AuthRegisterViewConfig> registeredViews = new LinkedHashMap<>();
    private LoginAuthActivity page;

    private PhoneNumberAuthHelper() {
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.context = context.getApplicationContext();
        instance.listener = listener;
        return instance;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void checkEnvAvailable(int serviceType) {
        if (lineNumber().isEmpty()) {
            listener.onTokenFailed(answer(ResultCode.CODE_ERROR_NO_SIM_FAIL, "no SIM line number", ""));
        } else {
            listener.onTokenSuccess(answer(ResultCode.CODE_ERROR_ENV_CHECK_SUCCESS, "one-click login is available", ""));
        }
    }

    public void getLoginToken(Context context, int timeout) {
        Intent intent = new Intent(context, LoginAuthActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void addAuthRegistViewConfig(String viewId, AuthRegisterViewConfig config) {
        registeredViews.put(viewId, config);
    }

    public void removeAuthRegisterViewConfig() {
        registeredViews.clear();
    }

    public void quitLoginPage() {
        if (page != null) {
            page.finish();
            page = null;
        }
    }

    /** The SIM's line number, empty when there is none or it may not be read. */
    String lineNumber() {
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = telephony == null ? null : telephony.getLine1Number();
            return number == null ? "" : number;
        } catch (SecurityException e) {
            return "";
        }
    }

    void pageShown(LoginAuthActivity shown) {
        page = shown;
        listener.onTokenSuccess(answer(ResultCode.CODE_START_AUTHPAGE_SUCCESS, "login page shown", ""));
    }

    void confirmed() {
        String token = Base64.encodeToString(("mobile:" + lineNumber()).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        listener.onTokenSuccess(answer(ResultCode.CODE_SUCCESS, "token issued", token));
    }

    void left(String code) {
        listener.onTokenFailed(answer(code, code.equals(ResultCode.CODE_ERROR_USER_CANCEL)
                ? "the user left the login page" : "the user chose another way to log in", ""));
    }

    /** An answer as the SDK gives it (a TokenRet as JSON). */
    private static String answer(String code, String msg, String token) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).put("token", token).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
