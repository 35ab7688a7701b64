/*
 * Checks the Mandarin home page, a three-row list whose row 1 holds the practice grid and row 2
 * the exam list, each an inner RecyclerView reached through inner(). The first test turns the
 * user's paid state off on the server after sign-in. It then expects both the locked exam's row
 * and its ring to show the VIP toast without leaving the page, while the free exam opens its tips
 * and sets AppConstants.examId. The second test follows a paid user from the exam's ranking icon
 * to the leaderboard and its share card. tearDown closes the shared screens after every test.
 */
package com.cyredor.vellavio.mandarin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.learning.mandarinTest.BoVolumeListFragment;
import com.cyredor.vellavio.ui.learning.mandarinTest.NewMandarinFragment;
import com.cyredor.vellavio.ui.learning.mandarinTest.RankingListFragment;
import com.cyredor.vellavio.utils.AppConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Mandarin proficiency test's home page: practice grid with counts, the exam list, and the
 *  VIP gate on exams. */
@RunWith(RobolectricTestRunner.class)
public class MandarinHomeTest extends ServerTest {
    @After
    public void tearDown() {
        MandarinScreens.close();
    }

    /**
     * Scrolls the outer list to the row and lays it out first so that row's view holder is bound.
     * Without this, findViewHolderForAdapterPosition can return null for an off-screen row.
     */
    private RecyclerView inner(NewMandarinFragment home, int row) {
        RecyclerView list = home.getView().findViewById(R.id.mandarinList);
        list.scrollToPosition(row);
        MandarinScreens.layout(list);
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.rec);
    }

    @Test
    public void homeShowsPracticeAndExamsAndLockedExamNeedsVip() throws Exception {
        SplashActivity activity = MandarinScreens.startSignedIn(true);
        // The VIP ran out on the server since sign-in: the app still opens the page, the server
        // locks the paid exam.
        MandarinScreens.setPaidOnServer(false);
        MandarinScreens.openLearningTile(activity, "psc");
        NewMandarinFragment home = MandarinScreens.waitForTop(activity, NewMandarinFragment.class);
        // Waits until the index request has reached the server. settle then lets its response be
        // bound before any grid is read.
        TestSupport.waitFor(() -> !server.requests("/mandarin/api_mandarin_get_index_page_data.action").isEmpty());
        TestSupport.settle();

        // Each tile shows a practice name over its item count, so the count values come from the
        // index data.
        RecyclerView grid = inner(home, 1);
        MandarinScreens.layout(grid);
        String gridText = TestSupport.screenText(grid);
        assertTrue(gridText, gridText.contains("单音节\n共15个"));
        assertTrue(gridText, gridText.contains("多音节\n共6个"));
        assertTrue(gridText, gridText.contains("短文朗读\n共3个"));
        assertTrue(gridText, gridText.contains("命题说话\n共2个"));

        RecyclerView exams = inner(home, 2);
        MandarinScreens.layout(exams);
        String examText = TestSupport.screenText(exams);
        assertTrue(examText, examText.contains("普通话水平测试 模拟卷二"));

        // Exam 2 is not free and the user is no longer paid: the VIP message, no exam page.
        MandarinScreens.clickItem(exams, 1);
        // The top fragment must still be the home page after settling, which proves the click
        // pushed no exam page.
        TestSupport.settle();
        assertEquals(activity.getString(R.string.buyVip), MandarinScreens.lastToast());
        assertTrue(activity.getTopFragment() instanceof NewMandarinFragment);
        // So does the ring the locked exam shows instead of its ranking icon.
        ShadowToast.reset();
        // The toast was reset just before, so this assertion sees the ring's own toast rather than
        // the one left by the row click.
        TestSupport.tap(exams.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ring));
        assertEquals(activity.getString(R.string.buyVip), MandarinScreens.lastToast());
        assertTrue(activity.getTopFragment() instanceof NewMandarinFragment);

        // Exam 1 is free: its tips page opens for that exam.
        MandarinScreens.clickItem(exams, 0);
        BoVolumeListFragment tips = MandarinScreens.waitForTop(activity, BoVolumeListFragment.class);
        // examId is static state, and row 0 must set it to exam 1.
        assertEquals(1, AppConstants.examId);
        TestSupport.waitFor(() -> MandarinScreens.text(tips).contains("一、读单音节字词（10分）"));
    }

    @Test
    public void leaderboardShowsEachUsersBestAndTheCardGoesToWeChat() throws Exception {
        SplashActivity activity = MandarinScreens.startSignedIn(true);
        MandarinScreens.openLearningTile(activity, "psc");
        NewMandarinFragment home = MandarinScreens.waitForTop(activity, NewMandarinFragment.class);
        // The outer adapter has three rows only after the index data arrives, so inner() would
        // find no row 2 before this wait.
        TestSupport.waitFor(() -> ((RecyclerView) home.getView().findViewById(R.id.mandarinList)).getAdapter().getItemCount() == 3);
        RecyclerView exams = inner(home, 2);
        MandarinScreens.layout(exams);
        // Paid: exam 2 is open; its ranking icon opens the leaderboard.
        View unlock = exams.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.unlock);
        // For a paid user the ranking icon is visible on exam 2 instead of the ring.
        assertEquals(View.VISIBLE, unlock.getVisibility());
        TestSupport.tap(unlock);
        RankingListFragment ranking = MandarinScreens.waitForTop(activity, RankingListFragment.class);
        // The level text is filled asynchronously, so the card's other fields are read only once
        // it shows.
        TestSupport.waitFor(() -> "二级乙等".equals(((TextView) ranking.getView().findViewById(R.id.level_tv)).getText().toString()));
        // The user's card: 2nd, one exam taken, best total 86 (90/85/88/84 weighted 10/20/30/40).
        assertEquals("2", ((TextView) ranking.getView().findViewById(R.id.ranking_tv)).getText().toString());
        assertEquals("1", ((TextView) ranking.getView().findViewById(R.id.ping_count_tv)).getText().toString());
        // The best total is shown as a whole number: 90×0.1 + 85×0.2 + 88×0.3 + 84×0.4 = 9 + 17 +
        // 26.4 + 33.6 = 86.
        assertEquals("86", ((TextView) ranking.getView().findViewById(R.id.average_tv)).getText().toString());
        assertEquals("Alim", ((TextView) ranking.getView().findViewById(R.id.user_name_tv)).getText().toString());
        RecyclerView board = ranking.getView().findViewById(R.id.content_list);
        MandarinScreens.layout(board);
        String boardText = TestSupport.screenText(board);
        // Board rows show the score with one decimal place (86.0), unlike the card's 86.
        assertTrue(boardText, boardText.contains("Ekber\n91.7\n") && boardText.contains("Alim\n86.0\n"));
        assertNotNull(((ImageView) ranking.getView().findViewById(R.id.qrcode_iv)).getDrawable());

        // Sharing draws the card with its QR code; WeChat is not installed here.
        TestSupport.tap(ranking.getView().findViewById(R.id.share_tv));
        Dialog choice = ShadowDialog.getLatestDialog();
        // Confirming in the latest dialog starts the share.
        TestSupport.tap(choice.findViewById(R.id.confirm));
        assertEquals(View.VISIBLE, ranking.getView().findViewById(R.id.share_lyt).getVisibility());
        // Layout gives the now-visible share card a size, and settle lets the share attempt run
        // and fail with the share_failed toast.
        MandarinScreens.layout(ranking.getView());
        TestSupport.settle();
        assertEquals(activity.getString(R.string.share_failed), MandarinScreens.lastToast());
    }
}
