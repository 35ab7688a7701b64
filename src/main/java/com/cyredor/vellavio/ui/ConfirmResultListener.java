package com.cyredor.vellavio.ui;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.open.OpenLogin;

/** LoginMobileConfirmActivity's handling of the code login: a signed-in user leaves the code page. */
class ConfirmResultListener implements OpenLogin.ResultListener {
    private final LoginMobileConfirmActivity activity;

    ConfirmResultListener(LoginMobileConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success, String message) {
        activity.hideProgress();
        if (success) {
            activity.showShortMessage(activity.getString(R.string.login_success));
            activity.finish();
        } else {
            activity.showShortMessage(message != null ? message : activity.getString(R.string.log_in_error));
        }
    }
}
