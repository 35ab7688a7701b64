/*
 * Drives the app from Home through the user page into the feature-introduction list and checks the
 * first category's three videos and the category name sent to the server. It then taps the second
 * video and checks that the vertical player opens on that same video. Finally it closes the player
 * and checks that the same list fragment is back. Each step waits on the previous screen's
 * fragment, because every tap opens its next screen asynchronously.
 */
package com.cyredor.vellavio.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.home.HomeFragment;
import com.cyredor.vellavio.ui.user.UserFragment;
import com.cyredor.vellavio.ui.user.function_introduction.FunctionFragment;
import com.cyredor.vellavio.ui.user.function_introduction.FunctionPage;
import com.cyredor.vellavio.ui.user.function_introduction.FunctionVideoFragment;
import com.cyredor.vellavio.view.costum_video_ui.JzvdStdTikTok;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jzvd.Jzvd;

/** The feature-introduction videos: categories, each category's videos, and the vertical player. */
@RunWith(RobolectricTestRunner.class)
public class FunctionIntroductionTest extends ServerTest {
    @Before
    public void setUp() throws Exception {
        // Jzvd.CURRENT_JZVD and the click throttle are static and outlive a test in the same JVM;
        // without this reset, the wait for a current player further down could pass on a player
        // left by another test.
        VideoScreens.freshProcess();
    }

    @Test
    public void categoryVideosOpenInTheVerticalPlayer() throws Exception {
        SplashActivity activity = VideoScreens.startSignedIn();
        TestSupport.tap(activity.findFragment(HomeFragment.class).getView().findViewById(R.id.userIcon));
        TestSupport.waitFor(() -> activity.findFragment(UserFragment.class) != null);
        TestSupport.tap(activity.findFragment(UserFragment.class).getView().findViewById(R.id.function_lyt));
        TestSupport.waitFor(() -> activity.findFragment(FunctionFragment.class) != null);
        FunctionFragment function = activity.findFragment(FunctionFragment.class);
        TestSupport.waitFor(() -> !function.getChildFragmentManager().getFragments().isEmpty());
        // The first child fragment is taken as the first category's page, so the list checked is
        // that category's videos.
        FunctionPage page = (FunctionPage) function.getChildFragmentManager().getFragments().get(0);
        RecyclerView videos = page.getView().findViewById(R.id.content_list);
        // The count of 3 is the number of videos the test server returns for this category; the
        // list is filled only after that response arrives.
        TestSupport.waitFor(() -> videos.getAdapter().getItemCount() == 3);
        // Lets the rows lay out, so their text appears in the screen text read next.
        VideoScreens.frame();
        String screen = TestSupport.screenText(function.getView());
        assertTrue(screen.contains("翻译") && screen.contains("学习") && screen.contains("语音翻译"));
        // Index 1 is the second request made to the list endpoint, and it is the one required to
        // carry the translate category.
        assertEquals("translate", server.requests("/introduce/api_get_introduce_video_list.action").get(1).param("video_type"));

        VideoScreens.frame();
        // Position 1 is the second video, which is why the pager must start at item 1 and the
        // player must load v2.mp4.
        TestSupport.tap(videos.findViewHolderForAdapterPosition(1).itemView);
        TestSupport.waitFor(() -> activity.findFragment(FunctionVideoFragment.class) != null);
        FunctionVideoFragment player = activity.findFragment(FunctionVideoFragment.class);
        ViewPager2 pager = player.getView().findViewById(R.id.view_pager2);
        assertEquals(1, pager.getCurrentItem());
        // The player sets the static current player only once it starts, so the test waits for it
        // before reading its data source.
        TestSupport.waitFor(() -> Jzvd.CURRENT_JZVD != null);
        JzvdStdTikTok shown = (JzvdStdTikTok) Jzvd.CURRENT_JZVD;
        assertEquals("https://video.example/introduce/files/v2.mp4", shown.jzDataSource.getCurrentUrl().toString());

        // The close button of the page closes the player.
        TestSupport.tap(shown.findViewById(R.id.tv_security_measures));
        TestSupport.waitFor(() -> activity.findFragment(FunctionVideoFragment.class) == null);
        // assertSame requires the very same FunctionFragment instance, so closing must return to
        // the existing list rather than build a new one.
        assertSame(function, activity.findFragment(FunctionFragment.class));
    }
}
