/*
 * Dialog on touch_outside_layout that turns on cancelling by a touch outside the window; other
 * cancel behaviour stays as BaseDialog leaves it.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;

public class TouchOutsideDialog extends BaseDialog {
    public TouchOutsideDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.touch_outside_layout;
    }

    @Override
    protected void initView() {
        setCanceledOnTouchOutside(true);
    }
}
