package com.cyredor.vellavio.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Stays open until closed in code: back press and outside touches are both ignored.
 */
public class NonCancelableDialog extends BaseDialog2 {
    public NonCancelableDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int setLayout() {
        return 2131493076;
    }

    @Override
    public void initView() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

}
