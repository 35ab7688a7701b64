package com.cyredor.vellavio.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Closes on an outside touch; back-press behavior is the base default.
 */
public class TouchDismissDialog extends BaseDialog2 {
    public TouchDismissDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int setLayout() {
        return 2131492983;
    }

    @Override
    public void initView() {
        setCanceledOnTouchOutside(true);
    }

}
