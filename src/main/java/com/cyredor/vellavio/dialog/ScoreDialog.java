/*
 * Shows a plain dialog from the dialog_score layout that closes on an outside tap. It wires no
 * buttons of its own.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;

import com.cyredor.vellavio.R;

//给app评分弹框
public class ScoreDialog extends CommonDialog {

    public ScoreDialog(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        setCanceledOnTouchOutside(true);
    }

    @Override
    public int setLayout() {
        return R.layout.dialog_score;
    }
}
