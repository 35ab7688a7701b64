/*
 * Plain Dialog that bypasses BaseDialog's setup: it uses theme style_f0 and only sets the
 * plain_dialog layout, so placement, size and cancel rules come from that theme and Android's
 * defaults.
 */
package com.cyredor.vellavio.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;

public class PlainDialog extends Dialog {
    public PlainDialog(@NonNull Context context) {
        super(context, R.style.style_f0);
    }

    @Override
    @SuppressLint("ResourceType")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_dialog);
    }
}
