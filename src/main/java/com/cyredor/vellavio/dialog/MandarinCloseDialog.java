/*
 * Shows a fixed-layout dialog that back presses and outside touches cannot close, so only code can
 * dismiss it.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;

import com.cyredor.vellavio.R;

public class MandarinCloseDialog extends CommonDialog {

    public MandarinCloseDialog(Context context) {
        super(context);
    }

    @Override
    public int setLayout() {
        return R.layout.fragment_mandarin_close;
    }

    @Override
    public void initView() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
}
