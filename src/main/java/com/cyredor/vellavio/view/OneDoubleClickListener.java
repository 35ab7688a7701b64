/*
 * Tells a single tap from a double tap on one view. A click within 200 ms of the previous one
 * fires onDouble. Otherwise a background thread waits 200 ms and fires oneClick only if no second
 * click arrived. Both callbacks are posted to the view, so they run on its UI thread. The click
 * handler and the waiting thread share firstClickTime and isDoubleClick.
 */
package com.cyredor.vellavio.view;

import android.view.View;

public class OneDoubleClickListener implements View.OnClickListener {

    private long firstClickTime = 0;
    private boolean isDoubleClick = false;
    public setOneDoubleClickListener clickListener;

    public OneDoubleClickListener(setOneDoubleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(final View v) {

        // For example, a first click at t=1000 and a second at t=1150 give 150 < 200, so this is a
        // double; zero means no click is pending.
        if (firstClickTime > 0 && System.currentTimeMillis() - firstClickTime < 200) {
            v.post(new Runnable() {
                @Override
                public void run() {
                    clickListener.onDouble();
                }
            });
            // Resetting here makes a third quick click start a new pair instead of counting as
            // another double.
            firstClickTime = 0;
            // Tells the first click's waiting thread to skip oneClick.
            isDoubleClick = true;
        } else {
            firstClickTime = System.currentTimeMillis();
            isDoubleClick = false;
            // Report a single click only if no second click arrives within 200 ms
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(200);
                        firstClickTime = 0;
                        if (!isDoubleClick) {
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    clickListener.oneClick();
                                }
                            });
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    public interface setOneDoubleClickListener {
        void oneClick();

        void onDouble();
    }
}
