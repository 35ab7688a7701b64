/*
 * Handles the reply to the WeChat login request sent by LoginFlow.requestWechatLogin, judging
 * success with GeneralUtils.isSuccessCode rather than isApiState. Success stores the user data and
 * calls the LoginCallback; a failed code or an HTTP error calls onFailed.
 */
package com.cyredor.vellavio.base;

import com.cyredor.vellavio.utils.GeneralUtils;

import app.network.XutilsHttpClient;

import com.cyredor.vellavio.listener.LoginCallback;

import org.xutils.ex.HttpException;

class WechatLoginCallback implements XutilsHttpClient.RequestCallback {
    final LoginFlow flow;
    final LoginCallback callback;

    WechatLoginCallback(LoginFlow loginFlow, LoginCallback loginCallback) {
        flow = loginFlow;
        callback = loginCallback;
    }

    @Override
    public void onSuccess2(String result) {
        // A reply after the fragment has detached gets no callback at all, though onFinish still
        // closes the loading dialog.
        if (!flow.fragment.isAdded() || flow.fragment.isDetached()) {
            return;
        }
        if (!GeneralUtils.isSuccessCode(result)) {
            callback.onFailed();
            return;
        }
        flow.fragment.putUserData(result);
        callback.onSuccess();
    }

    @Override
    public void onHttpError(HttpException ex) {
        callback.onFailed();
    }

    @Override
    public void onFinish() {
        flow.fragment.hideLoadingDialog();
    }

    @Override
    public void onNoNetwork() {
        flow.fragment.hideLoadingDialog();
    }
}
