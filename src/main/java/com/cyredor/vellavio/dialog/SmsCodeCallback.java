/*
 * Handles the reply to the SMS code request sent from the dialog's send-code button. A success
 * code starts the dialog's 60-second countdown, which keeps the button unclickable until it ends.
 * Any other reply shows code_fail. Loading shown before the request is hidden on finish or cancel.
 */
package com.cyredor.vellavio.dialog;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.utils.ExtKt;
import com.cyredor.vellavio.utils.GeneralUtils;

import com.cyredor.vellavio.listener.HttpCallback;

import org.xutils.ex.HttpException;

class SmsCodeCallback implements HttpCallback {
    final PhoneLoginDialog dialog;

    SmsCodeCallback(PhoneLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancelled() {
        dialog.loadingCallback.hideLoading();
    }

    @Override
    public void onError(HttpException error) {
    }

    @Override
    public void onSuccess(String result) {
        if (GeneralUtils.isSuccessCode(result)) {
            // Starting the countdown makes resend wait 60 s.
            dialog.countDownTimer.start();
        } else {
            ExtKt.showMessage(dialog.getContext(), dialog.getContext().getResources().getString(R.string.code_fail));
        }
    }

    @Override
    public void onFinish() {
        dialog.loadingCallback.hideLoading();
    }
}
