/*
 * BaseDialog2 dialog with the non_cancelable_dialog layout; initView stops both outside taps and
 * the back key from closing it.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;

public class NonCancelableDialog extends BaseDialog2 {
    public NonCancelableDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int setLayout() {
        return R.layout.non_cancelable_dialog;
    }

    @Override
    public void initView() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

}
