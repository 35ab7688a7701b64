/*
 * Handles the server reply to the phone-binding request that LoginFlow.onTokenSuccess sends when
 * the path is bind/aliyun/phone. A success state stores the returned user data and reports success
 * to the flow's LoginCallback. Any other state reports failure.
 */
package com.cyredor.vellavio.base;

import app.network.XutilsHttpClient;

import com.cyredor.vellavio.utils.AnalyticsUtils;

import org.xutils.ex.HttpException;

class AliyunBindCallback implements XutilsHttpClient.RequestCallback {
    final LoginFlow flow;

    AliyunBindCallback(LoginFlow loginFlow) {
        flow = loginFlow;
    }

    @Override
    public void onSuccess2(String result) {
        if (!flow.fragment.isAdded() || flow.fragment.isDetached()) {
            return;
        }
        if (flow.fragment.isApiState(result)) {
            AnalyticsUtils.setFlag("iphone", true);
            flow.fragment.putUserData(result);
            flow.callback.onSuccess();
            return;
        }
        flow.callback.onFailed();
    }

    @Override
    public void onHttpError(HttpException ex) {
        // An HTTP failure does not call onFailed; it hides the loading dialog and opens manual
        // phone entry instead.
        flow.showPhoneLogin();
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
