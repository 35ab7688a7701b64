/*
 * Checks the intro tour's five-page ViewPager, its next and done buttons, and leaving it for the
 * splash screen. Both tests tap next four times to reach the last page, index 4. There, done
 * starts SplashActivity, stores tour_shown in preferences and finishes, and a leftward drag on the
 * last page starts the splash screen once and finishes the tour. Unlike the other screens' tests,
 * this one does not extend ServerTest.
 */
package com.cyredor.vellavio.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.TourActivity;
import com.cyredor.vellavio.utils.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The five-page intro tour: its pages, next, and leaving it for the main screen. */
@RunWith(RobolectricTestRunner.class)
public class TourPageTest {

    @Test
    public void pagesThroughTheTourAndDoneOpensTheMainScreen() {
        TourActivity tour = Robolectric.buildActivity(TourActivity.class).setup().get();
        ViewPager pager = tour.findViewById(R.id.pager);
        assertEquals(5, pager.getAdapter().getCount());
        assertTrue(TestSupport.screenText(pager).contains(tour.getString(R.string.tour_title_01)));

        // Four taps take the pager from page 0 to page 4; settle lets each page change finish
        // before the next tap.
        for (int i = 1; i < 5; i++) {
            TestSupport.tap(tour.findViewById(R.id.next));
            TestSupport.settle();
        }
        assertEquals(4, pager.getCurrentItem());
        // On the last page done replaces next, so the test then taps done.
        assertEquals(View.VISIBLE, tour.findViewById(R.id.done).getVisibility());
        assertEquals(View.GONE, tour.findViewById(R.id.next).getVisibility());

        TestSupport.tap(tour.findViewById(R.id.done));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(tour).getNextStartedActivity().getComponent().getClassName());
        // tour_shown is saved as true when done is tapped.
        assertTrue(PrefsManager.getInstance(RuntimeEnvironment.getApplication()).get("tour_shown", false));
        assertTrue(tour.isFinishing());
    }

    @Test
    public void swipingLeftOnTheLastPageOpensTheMainScreenOnce() {
        TourActivity tour = Robolectric.buildActivity(TourActivity.class).setup().get();
        ViewPager pager = tour.findViewById(R.id.pager);
        for (int i = 1; i < 5; i++) {
            TestSupport.tap(tour.findViewById(R.id.next));
            TestSupport.settle();
        }
        // A 300 px leftward drag on the last page, where there is no further page to scroll to.
        TestSupport.drag(pager, -300, 0);
        assertEquals(SplashActivity.class.getName(),
                shadowOf(tour).getNextStartedActivity().getComponent().getClassName());
        // A second pop gives null, so the drag started the main screen exactly once.
        assertNull(shadowOf(tour).getNextStartedActivity());
        assertTrue(tour.isFinishing());
    }
}
