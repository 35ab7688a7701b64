/*
 * Shows a picker as a fragment laid over the activity's content view, with a black backdrop that
 * fades in and a sheet that slides in, and plays both in reverse before removing itself. show adds
 * the fragment to android.R.id.content and the back stack under the given name, which later comes
 * back as getTag. initView wires the clicks and, if a provider is already set, hands the
 * PickerView the data source and delegate for this tag. dismiss runs the exit animation once, and
 * when the slide-out ends the fragment pops the back stack.
 */
package com.cyredor.vellavio.view.pirckerViewUtils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.language.LocaleUtils;
import com.cyredor.vellavio.receiver.NetworkType;
import com.cyredor.vellavio.view.UIText;
import com.cyredor.vellavio.view.pirckerViewUtils.pickerview.PickerView;

import org.xutils.view.annotation.ViewInject;

public class BasePickerFragment extends BaseFragment  implements View.OnClickListener {

    public static final int ANIMATION_DURATION = 200;
    public static final String TAG = "PickerDialog";
    /**
     * Full-screen root and backdrop; tapping it dismisses. initAnimations casts its background to
     * ColorDrawable, so the layout must give it a plain color background.
     */
    @ViewInject(R.id.picker_root_container)
    private FrameLayout contentView;
    protected View pickerContainer;
    /**
     * Set by the first dismiss and never cleared, so later taps during or after the exit animation
     * do nothing.
     */
    private boolean dismissed;
    protected PickerProvider provider;

    private ColorDrawable colorDrawable;
    @ViewInject(R.id.btnSubmit)
    private UIText btnSubmit;
    @ViewInject(R.id.btnCancel)
    private UIText btnCancel;
    @ViewInject(R.id.pvOptions)
    public PickerView pvOptions;

    @Override
    public int getLayout() {
        return R.layout.picker_view_container;
    }

    @Override
    public void initView() {
        contentView.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // Only used if a provider is already assigned at this point; DatePickerFragment builds its
        // own in onViewCreated and installs it there.
        if (provider != null) {
            pvOptions.setDataSource(provider.getDataSource(getTag()));
            pvOptions.setPickerDelegate(provider.getDelegate(getTag()));
        }

        initAnimations();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private void initAnimations() {
        colorDrawable = (ColorDrawable) contentView.getBackground();
        // Alpha runs from 0 to 100 out of 255, so the backdrop settles at about 39% opaque black
        // (100 / 255 ≈ 0.39).
        ValueAnimator alphaAnimator = ValueAnimator.ofInt(0, 100);
        alphaAnimator.setDuration(ANIMATION_DURATION);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                colorDrawable.setColor(Color.argb(((int) animation.getAnimatedValue()), 0, 0, 0));
            }
        });
        alphaAnimator.start();
        // endAnimation animates this same view, so it depends on this lookup having run.
        pickerContainer = contentView.findViewById(R.id.picker_container);
        pickerContainer.startAnimation(AnimationUtils.loadAnimation(contentView.getContext(), R.anim.actionsheet_dialog_in));
    }


    @Override
    public void onClick(View view) {
        // Only the backdrop is handled here; subclasses override onClick to add submit and cancel.
        if (view.getId() == R.id.picker_root_container) {
            dismiss();
        }
    }

    public void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        endAnimation();
    }

    private void endAnimation() {
        ValueAnimator alphaAnimator = ValueAnimator.ofInt(100, 0);
        alphaAnimator.setDuration(ANIMATION_DURATION);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                colorDrawable.setColor(Color.argb(((int) animation.getAnimatedValue()), 0, 0, 0));
            }
        });
        alphaAnimator.start();
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.actionsheet_dialog_out);
        // Forced to ANIMATION_DURATION so the slide-out ends together with the 200 ms backdrop
        // fade.
        animation.setDuration(ANIMATION_DURATION);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Guarded because the fragment may be detached by the time the animation ends. It
                // pops the top back-stack entry, which is this fragment's transaction when nothing
                // was pushed after show.
                if (getFragmentManager() != null) {
                    getFragmentManager().popBackStackImmediate();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        pickerContainer.startAnimation(animation);
    }

    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, null);
    }

    /**
     * name serves as both the fragment tag and the back-stack entry name; show(fragmentManager)
     * leaves both null, so getTag returns null for providers and listeners.
     */
    public void show(FragmentManager fragmentManager, String name) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(android.R.id.content, this, name);
        fragmentTransaction.addToBackStack(name);
        fragmentTransaction.commit();
    }

    @Override
    public void onNetConnected(NetworkType networkType) {

    }

    @Override
    public void onNetDisconnected() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void getChangeLang() {
        super.getChangeLang();

        // Uyghur locale mirrors the whole picker to right-to-left; any other locale forces
        // left-to-right.
        if (LocaleUtils.isUyghur()) {
            contentView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            contentView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

}
