/*
 * Dialog on cancelable_dialog_layout that the back key can cancel but an outside touch cannot;
 * these are the same rules BaseDialog2's onCreate already sets.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;

public class CancelableDialog extends BaseDialog2{
    public CancelableDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initView() {
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    @Override
    public int setLayout() {
        return R.layout.cancelable_dialog_layout;
    }
}
