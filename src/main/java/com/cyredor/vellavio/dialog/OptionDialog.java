/*
 * Cancelable dialog on dialog_option that also carries a checked flag for the caller. Nothing in
 * this class shows or changes the flag: it holds what setChecked gave, and isChecked returns it.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;

public class OptionDialog extends BaseDialog{

    private boolean checked;

    public OptionDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_option;
    }



    @Override
    protected void initView() {
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
