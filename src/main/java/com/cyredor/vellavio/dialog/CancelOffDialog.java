/*
 * Dialog on cancel_off_layout. Its initView runs after BaseDialog2 enables cancelling and turns
 * off both back-key and outside-touch cancel.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;

public class CancelOffDialog extends BaseDialog2 {
    public CancelOffDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initView() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public int setLayout() {
        return R.layout.cancel_off_layout;
    }
}
