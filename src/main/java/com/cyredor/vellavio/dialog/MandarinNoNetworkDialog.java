/*
 * Shows a fixed no-network layout that back presses and outside touches cannot close, so the
 * calling code must dismiss it.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;

import com.cyredor.vellavio.R;

public class MandarinNoNetworkDialog extends CommonDialog{

    public MandarinNoNetworkDialog(Context context) {
        super(context);
    }

    @Override
    public int setLayout() {
        return R.layout.mandarin_no_network_dialog;
    }

    @Override
    public void initView() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
