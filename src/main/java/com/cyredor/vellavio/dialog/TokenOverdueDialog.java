/*
 * Shows the token_overdue_dialog layout in a dialog that neither an outside tap nor the back key
 * can close. It stays open until code dismisses it.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;

import com.cyredor.vellavio.R;

public class TokenOverdueDialog extends CommonDialog{

    public TokenOverdueDialog(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public int setLayout() {
        return R.layout.token_overdue_dialog;
    }
}
