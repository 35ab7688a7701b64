/*
 * BaseDialog2 dialog with the locked_dialog layout; its initView blocks closing by the back key
 * and by outside taps, so only code calling dismiss closes it.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;

public class LockedDialog extends BaseDialog2 {
    public LockedDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int setLayout() {
        return R.layout.locked_dialog;
    }

    @Override
    public void initView() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

}
