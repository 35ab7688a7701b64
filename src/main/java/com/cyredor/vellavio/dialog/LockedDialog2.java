/*
 * Dialog on dialog_lock2 that turns off both back-key and outside-touch cancelling, so the user
 * cannot cancel it either way.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;

public class LockedDialog2 extends BaseDialog {
    public LockedDialog2(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_lock2;
    }
}
