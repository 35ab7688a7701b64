package com.cyredor.vellavio.ui;

import android.view.MotionEvent;
import android.view.View;

/** Hides the browser's top and bottom bars while the page is dragged up (reading on) and shows them
 *  again when it is dragged down. */
class BrowserTouchListener implements View.OnTouchListener {
    private final BrowserFragment fragment;
    private float lastY;

    BrowserTouchListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getY() < lastY) {
                    fragment.hideBars();
                } else if (event.getY() > lastY) {
                    fragment.showBars();
                }
                lastY = event.getY();
                break;
            default:
                break;
        }
        return false;
    }
}
