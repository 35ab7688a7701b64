package com.cyredor.vellavio.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Ignores back press and outside touches, so only code can close it.
 */
public class LockedDialog extends BaseDialog2 {
    public LockedDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int setLayout() {
        return 2131492923;
    }

    @Override
    public void initView() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

}
