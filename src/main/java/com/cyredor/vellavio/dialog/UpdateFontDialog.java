/*
 * Dialog built on BottomDialog that shows the dialog_font_update layout. initView only lets a
 * touch outside the window dismiss it.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;

/**
 * 更新字体dialog
 */
public class UpdateFontDialog extends BottomDialog {
    public UpdateFontDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected int setLayout() {
        return R.layout.dialog_font_update;
    }
}
