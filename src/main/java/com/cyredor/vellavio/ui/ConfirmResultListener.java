package com.cyredor.vellavio.ui;

/** LoginMobileConfirmActivity's handling of the code login: a signed-in user leaves the code page. */
class ConfirmResultListener extends LoginResultListener<LoginMobileConfirmActivity> {
    ConfirmResultListener(LoginMobileConfirmActivity activity) {
        super(activity);
    }
}
