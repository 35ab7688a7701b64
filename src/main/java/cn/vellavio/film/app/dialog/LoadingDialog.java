/*
 * Modal loading dialog that shows a fixed layout centred on screen with the loadingDialog
 * animation style.
 */
package cn.vellavio.film.app.dialog;

import android.content.Context;
import android.view.Gravity;

import androidx.annotation.NonNull;

import cn.vellavio.film.app.R;
import cn.vellavio.film.app.base.BaseDialog;

public class LoadingDialog extends BaseDialog {
    public LoadingDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int setLayout() {
        return R.layout.loding_dialog;
    }

    @Override
    protected void initView() {
        super.initView();
        // Touches outside the dialog do not cancel it, so the code that shows it must dismiss it.
        this.setCanceledOnTouchOutside(false);
        dialogAnim(R.style.loadingDialog, Gravity.CENTER);
    }
}
