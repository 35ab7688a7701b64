/*
 * BaseDialog subclass with the fixed_base_dialog layout; its initView turns off both back-key and
 * outside-tap cancelling, replacing the base default of cancelable.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;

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
        return R.layout.fixed_base_dialog;
    }


}
