/*
 * Modal dialog that shows the dialog_update_app layout. The back key can close it, but a touch
 * outside the window does not.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;

// 更新App弹窗
public class UpdateAppDialog extends CommonDialog {
    public UpdateAppDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initView() {
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    @Override
    public int setLayout() {
        return R.layout.dialog_update_app;
    }
}
