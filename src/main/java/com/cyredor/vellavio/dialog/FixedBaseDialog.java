package com.cyredor.vellavio.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Full-width bottom dialog that ignores back press and outside touches.
 */
public class FixedBaseDialog extends BaseDialog {
    public FixedBaseDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected int getLayoutRes() {
        return 2131493198;
    }


}
