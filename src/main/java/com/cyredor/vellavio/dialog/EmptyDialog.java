/*
 * Dialog on BaseDialog2 that only supplies the empty_dialog layout and leaves initView empty, so
 * all behaviour comes from the base class.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;

public class EmptyDialog extends BaseDialog2 {
    public EmptyDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int setLayout() {
        return R.layout.empty_dialog;
    }

    @Override
    public void initView() {
    }

}
