/*
 * Shows a fixed countdown layout as a bottom dialog that the user cannot cancel, so the calling
 * code must dismiss it.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;

import com.cyredor.vellavio.R;

public class MandarinCountdownDialog extends BottomDialog {

    public MandarinCountdownDialog(Context context) {
        super(context);
    }

    @Override
    protected int setLayout() {
        return R.layout.mandarin_count_down_dialog;
    }

    @Override
    protected void initView() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
