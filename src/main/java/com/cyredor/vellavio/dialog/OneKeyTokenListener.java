/*
 * Connects OneClickLoginHelper to the phone login dialog. Show, dismiss and retry act on that
 * dialog, and a token from the helper becomes a server request. The endpoint depends on whether
 * the user is logged in and the dialog is in bind mode. The reply goes to BindPhoneCallback or
 * QuickLoginCallback, which reach the dialog's loading callback, login listener and activity
 * through this object.
 */
package com.cyredor.vellavio.dialog;

import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.utils.GeneralUtils;

import app.network.XutilsHttpClient;

import java.util.HashMap;

class OneKeyTokenListener implements OneClickLoginHelper.LoginCallback {
    final PhoneLoginDialog dialog;

    OneKeyTokenListener(PhoneLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void show() {
        dialog.show();
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void onTokenSuccess(String token) {
        String loginPath;
        // For example, a logged-in user with loginType 1 gets the bind path. loginType 0, or no
        // logged-in user, gets quick login, which posts the token as a form field instead of
        // through postToken.
        if (GeneralUtils.isLoggedIn() && dialog.loginType == 1) {
            loginPath = "bind/aliyun/phone";
        } else {
            loginPath = "v2/login/quick";
        }
        dialog.loadingCallback.showLoading();
        if (loginPath.equals("bind/aliyun/phone")) {
            XutilsHttpClient.getInstance().postToken("https://auth.example/api/" + loginPath, token, new BindPhoneCallback(this));
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", token);
            String agent_code = BaseFragment.agent_code;
            // agent_code is sent only when it is non-null and non-empty, so an empty value is left
            // out of the form.
            if (agent_code != null && !agent_code.isEmpty()) {
                params.put("agent_code", BaseFragment.agent_code);
            }
            XutilsHttpClient.getInstance().post("https://auth.example/api/" + loginPath, params, new QuickLoginCallback(this));
        }
    }

    @Override
    public void onRetry() {
        // Retry runs the dialog's ActionChain login again and then closes the dialog.
        dialog.startOneKeyLogin();
        dialog.dismiss();
    }
}
