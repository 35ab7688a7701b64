/*
 * Bottom dialog that inflates the dialog_gender layout; initView makes a touch outside the dialog
 * cancel it.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;

import com.cyredor.vellavio.R;

public class GenderUploadDialog extends BottomDialog {

    public GenderUploadDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected int setLayout() {
        return R.layout.dialog_gender;
    }


}
