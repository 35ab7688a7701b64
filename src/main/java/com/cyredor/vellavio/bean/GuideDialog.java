/*
 * Shows a guide dialog whose layout comes from setLayout and whose views are wired in initView.
 * Only type 1 loads and plays a Lottie animation and picks the confirm text from whether the
 * accessibility service is on; its confirm click calls openAccessibility if that service is still
 * off and then dismisses. The close view dismisses for every type.
 */
package com.cyredor.vellavio.bean;

import android.content.Context;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.dialog.BaseDialog2;
import com.cyredor.vellavio.view.UIText;
import com.ven.assists.AssistsHelper;

import com.cyredor.vellavio.language.LocaleUtils;

public class GuideDialog extends BaseDialog2 {

    /**
     * Read only in initView, so setType must be called before that runs; left at 0 it skips the
     * whole type-1 block and the animation and confirm button keep their layout defaults.
     */
    private int type;

    public GuideDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int setLayout() {
        return R.layout.dialog_guide;
    }

    @Override
    public void initView() {
        LottieAnimationView animationView = findViewById(R.id.animation);
        UIText confirmTv = findViewById(R.id.confirm_tv);
        if (type == 1) {
            animationView.setAnimation("animation/float_anim/audio_translate_guide.json");
            animationView.playAnimation();
            if (AssistsHelper.INSTANCE.isAccessibilityOn()) {
                confirmTv.setText(getContext().getText(R.string.understand));
                confirmTv.setTag(R.id.id_language_change, "skin:understand:text");
                LocaleUtils.getInstance().applySkin(confirmTv);
            } else {
                confirmTv.setText(getContext().getText(R.string.open));
                confirmTv.setTag(R.id.id_language_change, "skin:open:text");
                LocaleUtils.getInstance().applySkin(confirmTv);
            }
            // Checks accessibility again at click time, since it may have changed after the text
            // was chosen; dismiss runs in both cases.
            confirmTv.setOnClickListener(v -> {
                AssistsHelper helper = AssistsHelper.INSTANCE;
                if (!helper.isAccessibilityOn()) {
                    helper.openAccessibility();
                }
                dismiss();
            });
        }
        findViewById(R.id.close_view).setOnClickListener(v -> dismiss());
    }

    public void setType(int type) {
        this.type = type;
    }
}
