/*
 * Dialog on dim_window_layout whose only setup is passing 0.8 to the base class's setDimAmount
 * when its view is initialised.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;

public class DimDialog extends BaseDialog {

    public DimDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dim_window_layout;
    }

    @Override
    protected void initView() {
        setDimAmount(0.8f);
    }
}
