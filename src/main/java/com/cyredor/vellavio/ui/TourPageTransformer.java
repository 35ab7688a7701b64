package com.cyredor.vellavio.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Fades a tour page in and out as it is swiped, its picture moving slower than the page. */
class TourPageTransformer implements ViewPager.PageTransformer {
    private final TourActivity activity;

    TourPageTransformer(TourActivity activity) {
        this.activity = activity;
    }

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1 || position >= 1) {
            page.setAlpha(0);
            return;
        }
        page.setAlpha(1 - Math.abs(position));
        View image = page.findViewById(com.cyredor.vellavio.R.id.tour_image);
        if (image != null) {
            image.setTranslationX(-position * page.getWidth() / 2f);
        }
    }
}
