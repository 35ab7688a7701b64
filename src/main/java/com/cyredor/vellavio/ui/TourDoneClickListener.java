package com.cyredor.vellavio.ui;

import android.view.View;

/** Done, on the last page, leaves the tour. */
class TourDoneClickListener implements View.OnClickListener {
    private final TourActivity activity;

    TourDoneClickListener(TourActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.exitTour();
    }
}
