/*
 * Runs a tour of five pages in a ViewPager, with a row of dot indicators, skip, next and done
 * buttons, and a left swipe on the last page that ends it. onCreate builds the TourPage list
 * first, then the pager and the indicators, which both size themselves from that list. Button
 * clicks, page changes and page transitions are handled by separate listener and transformer
 * objects that each receive this activity. exitTour opens SplashActivity, records the tour_shown
 * preference and finishes, and the active flag keeps the swipe path from calling it more than
 * once.
 */
package com.cyredor.vellavio.ui;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyredor.vellavio.AppInitializer;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.utils.PrefsManager;

import java.util.ArrayList;

public class TourActivity extends FragmentActivity
        implements View.OnTouchListener {

    ViewPager viewPager;
    TourPagerAdapter pagerAdapter;
    LinearLayout indicatorLayout; // 滑动指示器布局
    Button skipButton;
    Button doneButton;
    ImageButton nextButton;

    /**
     * Raw list of TourPage entries, built once in buildPages; its size drives the offscreen limit,
     * the indicator count and the last-page check.
     */
    ArrayList pages;

    private int touchStartX;

    /**
     * Cleared the first time the swipe-to-exit path fires, so later move events of the same drag
     * do not call exitTour again.
     */
    boolean active = true;

    /**
     * Tints the indicator at position blue and clears the others. Indicators exist only for the
     * first pages.size() - 1 pages, so with five pages position 4 matches none and every dot is
     * cleared.
     */
    void selectIndicator(int position) {
        if (position < pages.size()) {
            for (int i = 0; i < pages.size() - 1; i++) {
                ImageView iv = (ImageView) indicatorLayout.getChildAt(i);
                if (i == position) {
                    iv.setColorFilter(getResources().getColor(R.color.blue));
                } else {
                    iv.setColorFilter(getResources().getColor(android.R.color.transparent));
                }
            }
        }
    }

    private void buildPages() {
        pages = new ArrayList<>();
        // Each page uses the same fragment layout with two drawables, its index from 0 to 4, and
        // its title, description and TTS strings.
        pages.add(new TourPage(R.layout.fragment_tour,
                R.drawable.tuor_01_,
                R.drawable.tuor_01,
                0,
                getString(R.string.tour_title_01),
                getString(R.string.tour_description_01),
                getString(R.string.tour_tts_01)));
        pages.add(new TourPage(R.layout.fragment_tour,
                R.drawable.tuor_02_,
                R.drawable.tuor_02,
                1,
                getString(R.string.tour_title_02),
                getString(R.string.tour_description_02),
                getString(R.string.tour_tts_02)));
        pages.add(new TourPage(R.layout.fragment_tour,
                R.drawable.tuor_03_,
                R.drawable.tuor_03,
                2,
                getString(R.string.tour_title_03),
                getString(R.string.tour_description_03),
                getString(R.string.tour_tts_03)));
        pages.add(new TourPage(R.layout.fragment_tour,
                R.drawable.tuor_04_,
                R.drawable.tuor_04,
                3,
                getString(R.string.tour_title_04),
                getString(R.string.tour_description_04),
                getString(R.string.tour_tts_04)));
        pages.add(new TourPage(R.layout.fragment_tour,
                R.drawable.tuor_05_,
                R.drawable.tuor_05,
                4,
                getString(R.string.tour_title_05),
                getString(R.string.tour_description_05),
                getString(R.string.tour_tts_05)));

    }

    private void setupPager() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        // A limit equal to the page count, 5 here, keeps every page fragment alive instead of
        // recreating pages while swiping.
        viewPager.setOffscreenPageLimit(pages.size());
        // Touches are watched here only for the exit swipe; onTouch returns false so the pager
        // still scrolls.
        viewPager.setOnTouchListener(this);
        pagerAdapter = new TourPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageTransformer(true, new TourPageTransformer(this));

        viewPager.setOnPageChangeListener(new TourPageChangeListener(this));
    }

    private void setupIndicators() {
        indicatorLayout = (LinearLayout) findViewById(R.id.circles);
        // Converts 5 dp to pixels with rounding: density 2.0 gives 10.5, cast to 10; density 1.5
        // gives 8.
        int paddingpx = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);

        // Adds one dot fewer than there are pages, so five pages give four dots.
        for (int i = 0; i < pages.size() - 1; ++i) {
            ImageView iv = new ImageView(this);
            iv.setImageResource(R.drawable.indicator_corner_bg);

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            iv.setLayoutParams(lp);
            iv.setAdjustViewBounds(true);
            iv.setPadding(paddingpx, 0, paddingpx, 0);

            indicatorLayout.addView(iv);
        }
        // Starts with the first dot highlighted, matching the pager's initial page 0.
        selectIndicator(0);
    }

    final void exitTour() {
        startActivity(new Intent(this, SplashActivity.class));
        // Records that the tour has been shown under tour_shown before the activity finishes.
        PrefsManager.getInstance(this).put("tour_shown", true);
        finish();
        // Called after finish so the fade replaces the default exit animation.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    @Override
    public void onBackPressed() {
        // On the first page back leaves as usual; on any later page it only steps back one page.
        if (viewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the layout draw under a translucent status bar.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.activity_tour);

        AppInitializer.applyTo((ViewGroup) findViewById(R.id.root));

        skipButton = (Button) findViewById(R.id.skip);
        skipButton.setOnClickListener(new TourSkipClickListener(this));

        nextButton = (ImageButton) findViewById(R.id.next);
        nextButton.setOnClickListener(new TourNextClickListener(this));

        doneButton = (Button) findViewById(R.id.done);
        doneButton.setOnClickListener(new TourDoneClickListener(this));

        // Pages must exist before setupPager and setupIndicators, which both read pages.size().
        buildPages();
        setupPager();
        setupIndicators();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewPager != null) {
            // Detaches the page change listener, which holds this activity, once the activity is
            // destroyed.
            viewPager.setOnPageChangeListener(null);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Start x is truncated to int and used by later move events of the same drag.
                touchStartX = (int) event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Swiping left on the last page ends the tour
                if (touchStartX - event.getX() > 100.0F) {
                    // Distance is start x minus current x, so only a leftward drag over 100 px
                    // counts: start 600 and current 480 give 120. The exit also needs the last
                    // page and the active flag still set.
                    if (active && viewPager.getCurrentItem() == pages.size() - 1) {
                        active = false;
                        exitTour();
                    }
                }
                break;
            default:
                break;
        }

        // Returning false leaves the event unconsumed, so the ViewPager still handles paging.
        return false;
    }
}
