/*
 * Holds one login attempt started by BaseFragment.onDialogLogin: the fragment, the target path,
 * the caller's LoginCallback and the login type, with OneClickLoginHelper calling back into it. A
 * one-click token is posted to the chosen path, and when that request fails the flow falls back to
 * the phone login dialog. WeChat authorization posts its code to login/wechat. The request
 * callback classes read this object's fields directly, so it stays referenced until their replies
 * arrive.
 */
package com.cyredor.vellavio.base;

import android.content.DialogInterface;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.dialog.OneClickLoginHelper;
import com.cyredor.vellavio.dialog.PhoneLoginDialog;

import app.network.XutilsHttpClient;
import app.wxpay.ActionChain;

import com.cyredor.vellavio.listener.LoginCallback;

import java.util.HashMap;

class LoginFlow implements OneClickLoginHelper.Callback {
    final BaseFragment fragment;
    final String path;
    final LoginCallback callback;
    final int loginType;

    LoginFlow(BaseFragment fragment, String path, LoginCallback callback, int loginType) {
        this.fragment = fragment;
        this.path = path;
        this.callback = callback;
        this.loginType = loginType;
    }

    @Override
    public void hideLoading() {
        fragment.hideLoadingDialog();
    }

    @Override
    public void showPhoneLogin() {
        fragment.hideLoadingDialog();
        // An open phone dialog is reused instead of stacking a second one; the field lives on the
        // fragment, so this check also covers dialogs opened by other flows of the same fragment.
        if (fragment.loginDialog != null && fragment.loginDialog.isShowing()) {
            return;
        }
        fragment.loginDialog = new PhoneLoginDialog(fragment._mActivity, loginType, callback);
        fragment.loginDialog.show();
        fragment.loginDialog.setLoadingCallback(new LoginDialogListener(this));
        // Clearing the fragment's field on dismiss lets the next fallback open a fresh dialog.
        fragment.loginDialog.setOnDismissListener(this::onLoginDialogDismiss);
    }

    @Override
    public void startWechatLogin() {
        // Only success, fail and cancel outcomes act; errors go to onWechatNoop and do nothing.
        ActionChain.getInstance().begin("login").onSuccess(this::requestWechatLogin).onFail(this::showWechatLoginError).onCancel(this::showWechatCancelled).onError(this::onWechatNoop).execute();
    }

    @Override
    public void onTokenSuccess(String accessToken) {
        fragment.showLoadingDialog();
        // The bind path sends the token through postToken and AliyunBindCallback; every other path
        // sends it as a form field, plus agent_code when one is known, handled by
        // TokenLoginCallback.
        if (path.equals("bind/aliyun/phone")) {
            XutilsHttpClient.getInstance().postToken("https://accounts.example/api/" + path, accessToken, new AliyunBindCallback(this));
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", accessToken);
        if (BaseFragment.agent_code != null && !BaseFragment.agent_code.isEmpty()) {
            map.put("agent_code", BaseFragment.agent_code);
        }
        XutilsHttpClient.getInstance().postForm("https://accounts.example/api/" + path, map, new TokenLoginCallback(this));
    }

    private void onLoginDialogDismiss(DialogInterface dialog) {
        if (fragment.loginDialog != null) {
            fragment.loginDialog = null;
        }
    }

    private void requestWechatLogin(String code, String extra) {
        HashMap<String, String> map = new HashMap<>();
        map.put("device_type", "ANDROID");
        map.put("appid", "YOUR_WECHAT_APP_ID");
        map.put("code", code);
        if (BaseFragment.agent_code != null && !BaseFragment.agent_code.isEmpty()) {
            map.put("agent_code", BaseFragment.agent_code);
        }
        fragment.showLoadingDialog();
        // WechatLoginCallback receives the same LoginCallback that started this flow, so WeChat
        // login reports to the original caller.
        XutilsHttpClient.getInstance().postForm("https://accounts.example/api/login/wechat", map, new WechatLoginCallback(this, callback));
    }

    private void showWechatLoginError(String message) {
        fragment.showToast(fragment.getString(R.string.log_in_error));
    }

    private void showWechatCancelled(String message) {
        fragment.showToast(fragment.getString(R.string.qq_auth_cancel));
    }

    private void onWechatNoop(int code, String message, String extra) {
    }
}
