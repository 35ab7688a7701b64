/*
 * Moves the tour one page on when Next is tapped, by reading the current item of TourActivity's
 * viewPager and setting the one after it.
 */
package com.cyredor.vellavio.ui;

import android.view.View;

/** Next moves to the following tour page. */
class TourNextClickListener implements View.OnClickListener {
    private final TourActivity activity;

    TourNextClickListener(TourActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.viewPager.setCurrentItem(activity.viewPager.getCurrentItem() + 1);
    }
}
