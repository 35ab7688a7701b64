/*
 * Receives the reply to the bind-phone request that OneKeyTokenListener sends with a one-key token
 * when a logged-in user in bind mode confirms. On a success code it saves the user data through
 * the dialog and reports success to the dialog's login listener. Any other reply shows code_fail
 * and reports failure. Finish or no network hides loading, and an HTTP error shows the login
 * dialog again.
 */
package com.cyredor.vellavio.dialog;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.utils.ExtKt;
import com.cyredor.vellavio.utils.GeneralUtils;

import app.network.XutilsHttpClient;

import org.xutils.ex.HttpException;

class BindPhoneCallback implements XutilsHttpClient.RequestCallback {
    final OneKeyTokenListener tokenListener;

    BindPhoneCallback(OneKeyTokenListener tokenListener) {
        this.tokenListener = tokenListener;
    }

    @Override
    public void onFinish() {
        tokenListener.dialog.loadingCallback.hideLoading();
    }

    @Override
    public void onHttpError(HttpException e) {
        tokenListener.show();
    }

    @Override
    public void onNoNetwork() {
        tokenListener.dialog.loadingCallback.hideLoading();
    }

    @Override
    public void onSuccess2(String response) {
        if (GeneralUtils.isSuccessCode(response)) {
            tokenListener.dialog.saveUserData(response);
            tokenListener.dialog.loginListener.onSuccess();
        } else {
            ExtKt.showMessage(tokenListener.dialog.activity, tokenListener.dialog.activity.getString(R.string.code_fail));
            tokenListener.dialog.loginListener.onFailure();
        }
    }
}
