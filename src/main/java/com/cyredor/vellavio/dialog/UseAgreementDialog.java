/*
 * Dialog that shows the dialog__user_agree layout with both the back key and outside touches
 * disabled. Closing it depends on a dismiss call from code.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;

// 使用协议弹窗
public class UseAgreementDialog extends CommonDialog {
    public UseAgreementDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initView() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public int setLayout() {
        return R.layout.dialog__user_agree;
    }

}
