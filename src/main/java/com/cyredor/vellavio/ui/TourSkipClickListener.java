/*
 * Ends the tour when Skip is tapped on any page before the last, through the same exitTour call
 * that Done uses.
 */
package com.cyredor.vellavio.ui;

import android.view.View;

/** Skip leaves the tour. */
class TourSkipClickListener implements View.OnClickListener {
    private final TourActivity activity;

    TourSkipClickListener(TourActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.exitTour();
    }
}
