/*
 * Relays a login result to its activity. The progress is hidden in both cases; success shows a
 * toast and finishes the screen, and failure shows the given message.
 */
package com.cyredor.vellavio.ui;

import com.cyredor.util.MessageDisplay;
import com.cyredor.vellavio.BaseActivity;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.open.OpenLogin;

/** A login screen's handling of a login's outcome: a signed-in user leaves the screen. */
class LoginResultListener<A extends BaseActivity & MessageDisplay> implements OpenLogin.ResultListener {
    private final A activity;

    LoginResultListener(A activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success, String message) {
        activity.hideProgress();
        if (success) {
            activity.showShortMessage(activity.getString(R.string.login_success));
            activity.finish();
        } else {
            // A null message falls back to the generic login-error text.
            activity.showShortMessage(message != null ? message : activity.getString(R.string.log_in_error));
        }
    }
}
