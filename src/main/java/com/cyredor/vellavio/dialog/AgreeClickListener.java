/*
 * Handles the agree button of an agreement dialog opened from the WeChat entry. It records consent
 * on the login dialog, runs its authorization chain, then closes the agreement dialog.
 */
package com.cyredor.vellavio.dialog;

import android.view.View;

class AgreeClickListener implements View.OnClickListener {
    final PhoneLoginDialog dialog;
    final AgreementDialog agreementDialog;

    AgreeClickListener(PhoneLoginDialog dialog, AgreementDialog agreementDialog) {
        this.dialog = dialog;
        this.agreementDialog = agreementDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.agreed = true;
        dialog.startOneKeyLogin();
        agreementDialog.dismiss();
    }
}
