/*
 * Drives the tongue-twister screens against the test server. The list test opens the list from the
 * learning tile and checks the paging requests and the end footer. The other three tests open the
 * fifth twister and check three things: per-line and whole-text synthesis requests with their
 * playback order, the recording score, and what happens when the scoring host or the credential
 * request fails with 500. tearDown calls MandarinScreens.close after each test.
 */
package com.cyredor.vellavio.mandarin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.Microphone;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.learning.tongue_twister.TongueDetailFragment;
import com.cyredor.vellavio.ui.learning.tongue_twister.TongueTwisterFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyredor.vellavio.dialog.LoadingDialog;
import com.cyredor.vellavio.dialog.TouchDismissDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import audio.AudioRecorder;

import replacementserver.ReplacementServer;

/** Tongue twisters: the list in pages of 20 up to its end, and a twister read line by line or
 *  whole at the chosen speed. */
@RunWith(RobolectricTestRunner.class)
public class TongueTwisterTest extends ServerTest {
    /**
     * Request log key for the list: the paging test reads page_num and page_size from these
     * requests in the order they were sent.
     */
    private static final String LIST = "/api_get_tongue_twist_list.action";
    /**
     * Synthesis endpoint: each line read sends one request, and the tests check its content and
     * speed parameters.
     */
    private static final String TTS = "/api/v2/tts/zh";

    @After
    public void tearDown() {
        MandarinScreens.close();
    }

    /**
     * Opens the list through the learning tile named "rkl" and returns the fragment once it is on
     * top, so callers can reach its views.
     */
    private static TongueTwisterFragment openList(SplashActivity activity) {
        MandarinScreens.openLearningTile(activity, "rkl");
        return MandarinScreens.waitForTop(activity, TongueTwisterFragment.class);
    }

    /**
     * Shared path for the detail tests. It signs in, waits for the first page, clicks adapter
     * position 4 (the fifth row) and returns the detail fragment once it is on top.
     */
    private static TongueDetailFragment openFifthTwister() throws Exception {
        SplashActivity activity = MandarinScreens.startSignedIn(true);
        TongueTwisterFragment page = openList(activity);
        RecyclerView list = page.getView().findViewById(R.id.content_list);
        // Waiting for the full first page of 20 ensures position 4 exists before it is clicked.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 20);
        MandarinScreens.clickItem(list, 4);
        return MandarinScreens.waitForTop(activity, TongueDetailFragment.class);
    }

    @Test
    public void listComesInPagesOfTwentyUntilItEnds() throws Exception {
        SplashActivity activity = MandarinScreens.startSignedIn(true);
        TongueTwisterFragment page = openList(activity);
        RecyclerView list = page.getView().findViewById(R.id.content_list);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 20);
        // The first request asks for page 0 with a size of 20, so pages are counted from zero.
        assertEquals("0", server.requests(LIST).get(0).params.get("page_num"));
        assertEquals("20", server.requests(LIST).get(0).params.get("page_size"));
        MandarinScreens.layout(list);
        // Each row shows the pinyin, then the characters, each followed by a newline.
        assertTrue(TestSupport.screenText(list).startsWith("sì hé shí\n四和十\n"));

        // Scrolling to the last row (19) puts the list at its end, where a pull-up asks for the
        // next page.
        list.scrollToPosition(19);
        MandarinScreens.pullUp(page.getView().findViewById(R.id.refreshLayout));
        // 22 rows means page 1 brought only 2 items, fewer than the page size of 20.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 22);
        assertEquals("1", server.requests(LIST).get(1).params.get("page_num"));

        // Page 2 is past the end: the list ends with its footer and asks no more.
        list.scrollToPosition(21);
        MandarinScreens.pullUp(page.getView().findViewById(R.id.refreshLayout));
        // A footer count of 1 is the end footer, shown once page 2 comes back.
        TestSupport.waitFor(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getFooterLayoutCount() == 1);
        // The third list request is page 2, so the footer follows an actual request rather than
        // being guessed from the short page 1.
        assertEquals("2", server.requests(LIST).get(2).params.get("page_num"));
        list.scrollToPosition(22);
        MandarinScreens.pullUp(page.getView().findViewById(R.id.refreshLayout));
        // settle gives any request from this last pull-up time to reach the server before the
        // count is checked; it must still be 3.
        TestSupport.settle();
        assertEquals(3, server.requests(LIST).size());
    }

    @Test
    public void aLineOrTheWholeTwisterIsReadAtTheChosenSpeed() throws Exception {
        TongueDetailFragment detail = openFifthTwister();
        // Slow is chosen, on the window as it is (320 px wide).
        RecyclerView speeds = detail.getView().findViewById(R.id.speed_list);
        // Position 0 of the speed list is the slow tag, and the requests that follow carry speed
        // "3".
        TestSupport.tap(speeds.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tag_tv));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        RecyclerView lines = detail.getView().findViewById(R.id.content_list);
        MandarinScreens.layout(lines);
        String linesText = TestSupport.screenText(lines);
        assertTrue(linesText, linesText.contains("扁担长，板凳宽，") && linesText.contains("biǎn dan cháng, bǎn dèng kuān,"));
        // The fifth twister has three lines.
        assertEquals(3, lines.getAdapter().getItemCount());

        // One line, slow.
        MandarinScreens.clickItem(lines, 1);
        // Item 1 is the second line, so exactly one played URL is expected.
        TestSupport.waitFor(() -> MandarinScreens.played.size() == 1);
        assertEquals("扁担没有板凳宽，", server.requests(TTS).get(0).params.get("content"));
        assertEquals("3", server.requests(TTS).get(0).params.get("speed"));
        assertTrue(MandarinScreens.played.get(0).startsWith("http://ai.service.example/tts/"));
        // Advances the main looper 1.1 s before the whole-twister tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        // The whole twister: every line is synthesized in order, then played in turn.
        TestSupport.tap(detail.getView().findViewById(R.id.you_around_lyt));
        // Four played entries are the one single line plus the three lines of the whole twister.
        MandarinScreens.waitMoving(detail.getView(), () -> MandarinScreens.played.size() == 4);
        // Indices 1 to 3 are the whole-twister requests; index 0 was the single line.
        List<ReplacementServer.Request> whole = server.requests(TTS).subList(1, 4);
        assertEquals("扁担长，板凳宽，", whole.get(0).params.get("content"));
        // Checking the first and third entries shows the lines were sent in order.
        assertEquals("板凳没有扁担长。", whole.get(2).params.get("content"));
        for (ReplacementServer.Request r : whole) assertEquals("3", r.params.get("speed"));
        // Played in order: the three lines' recordings.
        assertTrue(MandarinScreens.played.get(1).endsWith("speed=3"));
        assertTrue(MandarinScreens.played.get(3).endsWith("speed=3"));
        // Entries 2 and 3 differ, so each line's own recording was played rather than one
        // repeated.
        assertFalse(MandarinScreens.played.get(3).equals(MandarinScreens.played.get(2)));

        // Once it has been read, the user records it, reading half its 20 syllables: half marks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        MandarinScreens.grantMicrophone(true);
        // The first tap starts recording and the second tap stops it; speak(10) feeds 10 of the 20
        // syllables, so 10 / 20 gives the score "50".
        TestSupport.tap(detail.getView().findViewById(R.id.me_around_lyt));
        Microphone.speak(10);
        Microphone.waitHeard();
        TestSupport.tap(detail.getView().findViewById(R.id.me_around_lyt));
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TouchDismissDialog);
        assertEquals("50", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.score_tv)).getText().toString());
    }

    @Test
    public void aScoringServiceThatFailsEndsTheRecording() throws Exception {
        TongueDetailFragment detail = openFifthTwister();
        // The saved root handler lets the replacement route forward everything except the scoring
        // host.
        ReplacementServer.Handler root = server.handler("");
        // Only requests to the scoring host get a 500; all others reach the saved root handler
        // unchanged.
        server.route("", r -> "soe.tencentcloudapi.com".equals(r.host) ? new ReplacementServer.Status(500, "down") : root.handle(r));
        MandarinScreens.grantMicrophone(true);
        TestSupport.tap(detail.getView().findViewById(R.id.me_around_lyt));
        Microphone.speak(10);
        // Waits until the scoring host has actually been asked, so the failure has happened before
        // the recorder state is checked.
        TestSupport.waitFor(() -> server.requests("/").stream().anyMatch(r -> "soe.tencentcloudapi.com".equals(r.host)));
        TestSupport.waitFor(() -> AudioRecorder.getInstance().getStatus() != AudioRecorder.RecordStatus.STATUS_START);
    }

    @Test
    public void aRecordingThatCannotStartLeavesNoSpinnerAndNoMicrophoneOn() throws Exception {
        TongueDetailFragment detail = openFifthTwister();
        // The speech service's credentials can't be had, so the recording never starts.
        server.route("/api_get_federation_token.action", r -> new ReplacementServer.Status(500, "down"));
        MandarinScreens.grantMicrophone(true);
        TestSupport.tap(detail.getView().findViewById(R.id.me_around_lyt));
        // Waits for the token request so the 500 has been served.
        TestSupport.waitFor(() -> !server.requests("/api_get_federation_token.action").isEmpty());
        TestSupport.settle();
        // settle plus 1 s of looper time lets failure handling and any delayed dialog work run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // A loading dialog may have been shown during the attempt, but none may still be showing.
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof LoadingDialog && shown.isShowing());
        }
        assertNotEquals(AudioRecorder.RecordStatus.STATUS_START, AudioRecorder.getInstance().getStatus());
    }
}
