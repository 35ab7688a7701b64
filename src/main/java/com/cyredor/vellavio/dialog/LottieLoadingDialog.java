/*
 * Loading dialog with a Lottie animation and a message; an empty message falls back to a localized
 * default text, and dismiss also stops the animation.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.cyredor.vellavio.R;

public class LottieLoadingDialog extends BaseDialog2 {
    private LottieAnimationView animationView;
    private TextView textView;

    /**
     * Must not be null, since initView calls isEmpty on it; "" selects the default text.
     */
    private String message;

    public LottieLoadingDialog(@NonNull Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    public int setLayout() {
        return R.layout.lottie_loading_dialog;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The view is null if dismiss runs before the dialog was ever created, hence the check.
        if (animationView != null) {
            animationView.cancelAnimation();
        }
    }

    @Override
    public void initView() {
        animationView = findViewById(R.id.animation_view);
        textView = findViewById(R.id.tv_text);
        if (message.isEmpty()) {
            textView.setText(getLocalizedString(R.string.string_14e));
        } else {
            textView.setText(message);
        }
    }
}
