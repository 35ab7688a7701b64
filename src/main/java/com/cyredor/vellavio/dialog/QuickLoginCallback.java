/*
 * Receives the quick-login reply for a one-key token. On a success code it saves the user data
 * through the dialog, which also dismisses it, and calls the login listener's onSuccess. Otherwise
 * it shows code_fail and calls onFailure. Finish and no network hide loading, and an HTTP error
 * shows the login dialog again through the token listener.
 */
package com.cyredor.vellavio.dialog;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.utils.ExtKt;
import com.cyredor.vellavio.utils.GeneralUtils;

import app.network.XutilsHttpClient;

import org.xutils.ex.HttpException;

class QuickLoginCallback implements XutilsHttpClient.RequestCallback {
    final OneKeyTokenListener tokenListener;

    QuickLoginCallback(OneKeyTokenListener tokenListener) {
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
        // A true result from isSuccessCode is handled as a successful login response.
        if (GeneralUtils.isSuccessCode(response)) {
            tokenListener.dialog.saveUserData(response);
            tokenListener.dialog.loginListener.onSuccess();
        } else {
            ExtKt.showMessage(tokenListener.dialog.activity, tokenListener.dialog.activity.getString(R.string.code_fail));
            tokenListener.dialog.loginListener.onFailure();
        }
    }
}
