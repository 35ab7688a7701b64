package com.cyredor.vellavio.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Animates a WaveView: the waves move sideways without end, the water rises from empty to the
 * view's level once, and the wave height swells and falls. cancel() stops everything.
 */
public class WaveHelper {

    private final WaveView waveView;
    /** The level the view had when the helper was made; every start rises to it. */
    private final float targetLevel;
    private AnimatorSet animatorSet;

    public WaveHelper(WaveView waveView) {
        this.waveView = waveView;
        this.targetLevel = waveView.getWaterLevelRatio();
    }

    public void start() {
        cancel();
        List<Animator> animators = new ArrayList<>();

        ValueAnimator shift = ValueAnimator.ofFloat(0f, 1f);
        shift.setRepeatCount(ValueAnimator.INFINITE);
        shift.setDuration(1000);
        shift.setInterpolator(new LinearInterpolator());
        shift.addUpdateListener(animation -> waveView.setWaveShiftRatio((float) animation.getAnimatedValue()));
        animators.add(shift);

        ValueAnimator level = ValueAnimator.ofFloat(0f, targetLevel);
        level.setDuration(1000);
        level.setInterpolator(new DecelerateInterpolator());
        level.addUpdateListener(animation -> waveView.setWaterLevelRatio((float) animation.getAnimatedValue()));
        animators.add(level);

        ValueAnimator amplitude = ValueAnimator.ofFloat(0.02f, 0.05f);
        amplitude.setRepeatCount(ValueAnimator.INFINITE);
        amplitude.setRepeatMode(ValueAnimator.REVERSE);
        amplitude.setDuration(5000);
        amplitude.setInterpolator(new AccelerateDecelerateInterpolator());
        amplitude.addUpdateListener(animation -> waveView.setAmplitudeRatio((float) animation.getAnimatedValue()));
        animators.add(amplitude);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.start();
    }

    public void cancel() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }
}
