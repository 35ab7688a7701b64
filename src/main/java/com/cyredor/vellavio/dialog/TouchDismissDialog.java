/*
 * BaseDialog2 dialog with the touch_dismiss_dialog layout; initView lets a tap outside it close
 * the dialog.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;

public class TouchDismissDialog extends BaseDialog2 {
    public TouchDismissDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int setLayout() {
        return R.layout.touch_dismiss_dialog;
    }

    @Override
    public void initView() {
        setCanceledOnTouchOutside(true);
    }

}
