/*
 * Tip dialog that shows the plan_success message and closes from its button. The text comes from
 * getLocalizedString, so it follows the language LocaleUtils gave when the dialog was constructed,
 * not the device locale.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.view.UIText;

/**
 * 提示窗口
 */
public class TipDialog extends BaseDialog2 {

    @Override
    public int setLayout() {
        return R.layout.dialog_tip;
    }

    public TipDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initView() {
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        UIText remindText = findViewById(R.id.tv_remind);
        remindText.setText(getLocalizedString(R.string.plan_success));
        findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
