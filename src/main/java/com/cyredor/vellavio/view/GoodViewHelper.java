/*
 * Shows the effect in a borderless popup window: show places the image centred over the anchor's
 * top edge, then raises it 60 dp while fading it out over 800 ms, and the popup closes when the
 * animation ends. show calls reset first, so one helper runs one effect at a time.
 */
package com.cyredor.vellavio.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * The little "+1" feedback of a like button: an image pops up from the anchor, rises and fades out.
 */
public class GoodViewHelper {

    private static final long DURATION = 800;
    private static final int RISE_DP = 60;

    private final Context context;
    private final PopupWindow popupWindow;
    private final ImageView imageView;
    private AnimatorSet animator;

    public GoodViewHelper(Context context) {
        this.context = context;
        imageView = new ImageView(context);
        popupWindow = new PopupWindow(imageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background, no touches and no focus keep the popup from taking input from
        // the screen below.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setTouchable(false);
        popupWindow.setFocusable(false);
        // Unclipped, so the image may sit partly above the window's top edge.
        popupWindow.setClippingEnabled(false);
    }

    public void setImage(int resId) {
        imageView.setImageResource(resId);
    }

    /**
     * Plays the effect over the anchor; a running one is stopped first.
     */
    public void show(View anchor) {
        // A detached anchor has no window token, and showing a popup on it would fail.
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        reset();
        imageView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Anchor at (100, 400), 80 wide, image 40 by 40: x = 100 + 20 = 120, y = 400 - 20 = 380.
        int x = location[0] + (anchor.getWidth() - imageView.getMeasuredWidth()) / 2;
        int y = location[1] - imageView.getMeasuredHeight() / 2;
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);

        // 60 dp in pixels, for example 180 at density 3.
        float rise = RISE_DP * context.getResources().getDisplayMetrics().density;
        animator = new AnimatorSet();
        animator.playTogether(
                ObjectAnimator.ofFloat(imageView, View.TRANSLATION_Y, 0f, -rise),
                ObjectAnimator.ofFloat(imageView, View.ALPHA, 1f, 0f));
        animator.setDuration(DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Also reached when reset cancels the set; the check skips a second dismiss.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        animator.start();
    }

    /**
     * Stops the effect and puts the image back in its resting state.
     */
    public void reset() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // A cancelled effect leaves the image raised and faded part-way; this restores it.
        imageView.setTranslationY(0f);
        imageView.setAlpha(1f);
    }
}
