// Stand-in for EasyFloat (com.lzf.easyfloat): not served by any registry; the float window's appear animation (fade and grow).
package com.lzf.easyfloat.anim;

import android.view.View;

public class DefaultAnimator {
    public DefaultAnimator() {
    }

    /** Runs when the window has just been added. */
    public void enter(View view) {
        view.setAlpha(0f);
        view.setScaleX(0.6f);
        view.setScaleY(0.6f);
        view.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(250).start();
    }
}
