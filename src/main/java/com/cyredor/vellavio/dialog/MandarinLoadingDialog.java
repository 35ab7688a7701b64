/*
 * Shows a Lottie loading animation with a caption; an empty title falls back to a default text, so
 * the title must not be null. Dismissing also cancels the animation so it stops running after the
 * dialog is gone.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.cyredor.vellavio.R;

public class MandarinLoadingDialog extends CommonDialog {


    private LottieAnimationView lottieV;
    private TextView dialogTv;
    private String dialogTitle;

    public MandarinLoadingDialog(Context context, String dialogTitle) {
        super(context);
        this.dialogTitle = dialogTitle;

    }

    @Override
    public int setLayout() {
        return R.layout.mandarin_loading_dialog;
    }

    @Override
    public void initView() {
        lottieV = findViewById(R.id.lottieV);
        dialogTv = findViewById(R.id.dialogTv);
        if(dialogTitle.isEmpty()){
            dialogTv.setText("正在获取···");
        }else{
            dialogTv.setText(dialogTitle);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The null check covers a dismiss that happens before initView has found the animation
        // view.
        if (lottieV != null) {
            lottieV.cancelAnimation();
        }

    }
}
