package com.cyredor.vellavio.ui;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.open.OpenLogin;

/** LoginActivity's handling of a login's outcome: a signed-in user leaves the login screen. */
class LoginResultListener implements OpenLogin.ResultListener {
    private final LoginActivity activity;

    LoginResultListener(LoginActivity activity) {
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
