package com.cyredor.vellavio.utils;

import android.view.View;

/**
 * Slides a bar in from below or out downwards while fading it, e.g. the delete bar of a list in
 * multi-select mode.
 */
public class AnimationHelper {
    private static volatile AnimationHelper instance;

    private AnimationHelper() {
    }

    public static AnimationHelper getInstance() {
        if (instance == null) {
            synchronized (AnimationHelper.class) {
                if (instance == null) {
                    instance = new AnimationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Makes the view visible and moves it up into place over duration milliseconds.
     */
    public void showView(View view, int duration) {
        if (view == null) {
            return;
        }
        // A hide still running would otherwise set the view GONE when it ends.
        view.animate().cancel();
        if (view.getVisibility() != View.VISIBLE) {
            view.setAlpha(0f);
            view.setTranslationY(view.getHeight());
            view.setVisibility(View.VISIBLE);
        }
        view.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(duration)
                .start();
    }

    /**
     * Moves the view down out of place over duration milliseconds, then sets it GONE.
     */
    public void hideView(View view, int duration) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        view.animate()
                .alpha(0f)
                .translationY(view.getHeight())
                .setDuration(duration)
                .withEndAction(() -> {
                    view.setVisibility(View.GONE);
                    view.setAlpha(1f);
                    view.setTranslationY(0f);
                })
                .start();
    }
}
