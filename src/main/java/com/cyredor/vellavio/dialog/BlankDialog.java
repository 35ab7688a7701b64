/*
 * Dialog that only inflates blank_dialog and keeps every BaseDialog2 default: a 0.3 dim, back-key
 * cancel and no outside-touch cancel.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;

public class BlankDialog extends BaseDialog2{
    public BlankDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initView() {

    }

    @Override
    public int setLayout() {
        return R.layout.blank_dialog;
    }
}
