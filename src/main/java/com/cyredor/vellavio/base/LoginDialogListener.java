/*
 * Forwards the phone login dialog's loading show and hide requests to the owning fragment, so that
 * dialog uses the fragment's shared loading dialog.
 */
package com.cyredor.vellavio.base;

import com.cyredor.vellavio.listener.DialogListener;

class LoginDialogListener implements DialogListener {
    final LoginFlow flow;

    LoginDialogListener(LoginFlow loginFlow) {
        flow = loginFlow;
    }

    @Override
    public void onShowLoading() {
        flow.fragment.showLoadingDialog();
    }

    @Override
    public void onHideLoading() {
        flow.fragment.hideLoadingDialog();
    }
}
