// Stand-in for EasyFloat (com.lzf.easyfloat): not served by any registry; the float window's life-cycle, touch and drag events.
package com.lzf.easyfloat.interfaces;

import android.view.MotionEvent;
import android.view.View;

public interface OnFloatCallbacks {
    /** After show(): whether the window was added; msg says why not. */
    void createdResult(boolean isCreated, String msg, View view);

    void show(View view);

    void hide(View view);

    void dismiss();

    /** Every touch event reaching the float view, before drag handling. */
    void touchEvent(View view, MotionEvent event);

    void drag(View view, MotionEvent event);

    /** After a drag, once the window has settled at its side. */
    void dragEnd(View view);
}
