/*
 * Feeds the tour's ViewPager from TourActivity's pages list: the page count is the list size, and
 * each position gets a new TourPageFragment built from that list entry.
 */
package com.cyredor.vellavio.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/** The tour's pages, one fragment each. */
class TourPagerAdapter extends FragmentPagerAdapter {
    private final TourActivity activity;

    TourPagerAdapter(TourActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return TourPageFragment.newInstance((TourPage) activity.pages.get(position));
    }

    @Override
    public int getCount() {
        return activity.pages.size();
    }
}
