/*
 * Dialog on strict_dialog_layout that the back key and an outside touch cannot cancel. Its
 * initView runs after BaseDialog2's defaults and overrides them.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;

public class StrictDialog extends BaseDialog2{
    
    public StrictDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initView() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public int setLayout() {
        return R.layout.strict_dialog_layout;
    }
}
