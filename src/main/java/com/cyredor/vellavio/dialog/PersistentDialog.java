/*
 * BaseDialog2 dialog with the persistent_dialog layout; initView turns off closing by the back key
 * and by outside taps, leaving only dismiss.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;

public class PersistentDialog extends BaseDialog2 {
    public PersistentDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int setLayout() {
        return R.layout.persistent_dialog;
    }

    @Override
    public void initView() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

}
