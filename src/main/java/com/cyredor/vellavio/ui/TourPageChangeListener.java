package com.cyredor.vellavio.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.iflytek.tts.TtsService.Tts;

/** On each tour page: its dot, its spoken line, and skip/next on the pages before the last, done on
 *  the last. */
class TourPageChangeListener implements ViewPager.OnPageChangeListener {
    private final TourActivity activity;

    TourPageChangeListener(TourActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.selectIndicator(position);
        boolean last = position == activity.pages.size() - 1;
        activity.skipButton.setVisibility(last ? View.GONE : View.VISIBLE);
        activity.nextButton.setVisibility(last ? View.GONE : View.VISIBLE);
        activity.doneButton.setVisibility(last ? View.VISIBLE : View.GONE);
        Tts.get().speak(activity, ((TourPage) activity.pages.get(position)).tts);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
