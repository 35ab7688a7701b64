/*
 * Closes the agreement dialog without recording consent. The login dialog's agreed flag stays
 * false, so the next WeChat click asks again.
 */
package com.cyredor.vellavio.dialog;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final PhoneLoginDialog dialog;
    final AgreementDialog agreementDialog;

    CancelClickListener(PhoneLoginDialog dialog, AgreementDialog agreementDialog) {
        this.dialog = dialog;
        this.agreementDialog = agreementDialog;
    }

    @Override
    public void onClick(View v) {
        agreementDialog.dismiss();
    }
}
