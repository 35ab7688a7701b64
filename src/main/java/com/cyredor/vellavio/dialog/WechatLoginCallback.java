/*
 * Handles the reply to the WeChat login post made by PhoneLoginDialog.loginWithWechat. A success
 * code saves the user data, which dismisses the dialog, and then calls onSuccess. Any other reply
 * calls onFailure without a message. An HTTP error shows code_fail, and finish or no network hides
 * loading.
 */
package com.cyredor.vellavio.dialog;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.utils.ExtKt;
import com.cyredor.vellavio.utils.GeneralUtils;

import app.network.XutilsHttpClient;

import org.xutils.ex.HttpException;

class WechatLoginCallback implements XutilsHttpClient.RequestCallback {
    final PhoneLoginDialog dialog;

    WechatLoginCallback(PhoneLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFinish() {
        dialog.loadingCallback.hideLoading();
    }

    @Override
    public void onHttpError(HttpException e) {
        ExtKt.showMessage(dialog.activity, dialog.activity.getResources().getString(R.string.code_fail));
    }

    @Override
    public void onNoNetwork() {
        dialog.loadingCallback.hideLoading();
    }

    @Override
    public void onSuccess2(String response) {
        if (GeneralUtils.isSuccessCode(response)) {
            dialog.saveUserData(response);
            dialog.loginListener.onSuccess();
        } else {
            dialog.loginListener.onFailure();
        }
    }
}
