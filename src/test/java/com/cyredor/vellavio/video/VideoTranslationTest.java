/*
 * Tests video translation against requests recorded by the inherited test server, after
 * freshProcess clears static state left by earlier tests. open() signs in, taps the Learning item
 * "video_translate" and returns the list page, and openFirstVideo() builds on it to reach a
 * three-line transcript. Timers such as the analysis polling advance only when the main looper's
 * clock is run, so the tests step that clock explicitly. Playback position is simulated by calling
 * the player's onProgress directly, and each such call is followed by a frame so that the
 * highlight rebinding becomes visible.
 */
package com.cyredor.vellavio.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.learning.video_translation.TranslationVideoDetailFragment;
import com.cyredor.vellavio.ui.learning.video_translation.VideoTranslationFragment;
import com.cyredor.vellavio.utils.PrefsManager;
import com.cyredor.vellavio.view.costum_video_ui.TranslationVideo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;

import replacementserver.ReplacementServer;

/** Video translation: own videos, adding one (upload, analysis polled every 2 s), the transcript
 *  page, deleting, and the rules and errors they rest on. */
@RunWith(RobolectricTestRunner.class)
public class VideoTranslationTest extends ServerTest {
    /**
     * Set by open(); helpers and tests read it afterwards, so it is null in any test that has not
     * called open().
     */
    private SplashActivity activity;

    @Before
    public void setUp() throws Exception {
        VideoScreens.freshProcess();
    }

    private VideoTranslationFragment open() throws Exception {
        activity = VideoScreens.startSignedIn();
        VideoScreens.openLearningItem(activity, "video_translate");
        // The page appears only after the grid tap has been handled, so the test waits for it
        // before looking it up.
        TestSupport.waitFor(() -> activity.findFragment(VideoTranslationFragment.class) != null);
        return activity.findFragment(VideoTranslationFragment.class);
    }

    private static RecyclerView list(VideoTranslationFragment page) {
        return page.getView().findViewById(R.id.video_list);
    }

    /**
     * Calls open() itself, so the activity field is set by the time the detail page is searched
     * for.
     */
    private TranslationVideoDetailFragment openFirstVideo() throws Exception {
        VideoTranslationFragment page = open();
        TestSupport.waitFor(() -> list(page).findViewHolderForAdapterPosition(0) != null);
        TestSupport.tap(list(page).findViewHolderForAdapterPosition(0).itemView);
        TestSupport.waitFor(() -> activity.findFragment(TranslationVideoDetailFragment.class) != null);
        TranslationVideoDetailFragment detail = activity.findFragment(TranslationVideoDetailFragment.class);
        RecyclerView lines = detail.getView().findViewById(R.id.content_list);
        // The first video's transcript has three lines; waiting for them ensures rows exist before
        // tests read them.
        TestSupport.waitFor(() -> lines.getAdapter().getItemCount() == 3);
        VideoScreens.frame();
        return detail;
    }

    private String prefsFileName() {
        // Returns the default when the key is missing, so an unset name and a cleared name read
        // the same here.
        return (String) PrefsManager.getInstance(RuntimeEnvironment.getApplication()).get("file_name", "");
    }

    @Test
    public void addedVideoIsUploadedAnalysedAndOpensItsTranscript() throws Exception {
        VideoTranslationFragment page = open();
        // Two existing videos are listed before the new one is added.
        TestSupport.waitFor(() -> list(page).getAdapter().getItemCount() == 2);

        TestSupport.tap(page.getView().findViewById(R.id.ask_question_bt));
        // The dialog's audio choice is what makes analysis_type "audio" in the process request
        // below.
        TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.audio_bt));
        VideoScreens.pickVideo(activity, "clip.mp4", 42000);
        // Stepping the clock in 2 s lets each poll timer fire once per step until the polled
        // result opens the detail page.
        VideoScreens.runClockUntil(Duration.ofSeconds(2), () -> activity.findFragment(TranslationVideoDetailFragment.class) != null);

        String fileName = server.requests("/api/mca/upload-media").get(0).param("file_name");
        assertTrue(fileName.endsWith(".mp4"));
        ReplacementServer.Request process = server.requests("/api/mca/process-video").get(0);
        // The name returned by the upload must be passed unchanged to the process request.
        assertEquals(fileName, process.param("file_name"));
        assertEquals("audio", process.param("analysis_type"));
        // The picked clip's 42000 ms metadata duration is sent as-is, in milliseconds.
        assertEquals("42000", process.param("duration"));
        // 40 %, 80 %, done: the third answer ends polling and clears the pending name.
        assertEquals(3, analysisPolls());
        // Six more seconds would allow three more 2 s polls; the count staying at 3 shows that
        // polling stopped.
        VideoScreens.runClock(Duration.ofSeconds(6));
        assertEquals(3, analysisPolls());
        assertEquals("", prefsFileName());
        // The finished video joins the list, taking it from 2 to 3.
        TestSupport.waitFor(() -> list(page).getAdapter().getItemCount() == 3);
        // The 42 s clip gets the transcript lines starting within it (the 12 s one below gets 3).
        RecyclerView lines = activity.findFragment(TranslationVideoDetailFragment.class).getView().findViewById(R.id.content_list);
        TestSupport.waitFor(() -> lines.getAdapter().getItemCount() == 7);
    }

    /** Progress requests of the list page (the transcript page asks another host). */
    private long analysisPolls() {
        // The same path is also polled by the transcript page on another host, so counting without
        // this host filter would include those requests.
        return server.requests("/api/mca/get-media-process-result").stream()
                .filter(r -> "video.translation.example".equals(r.host)).count();
    }

    @Test
    public void transcriptFollowsThePlayerAndLinesCanBeSpokenAndCopied() throws Exception {
        TranslationVideoDetailFragment detail = openFirstVideo();
        RecyclerView lines = detail.getView().findViewById(R.id.content_list);
        // Both speaker icons of row 0 must show the play icon and have been laid out with a
        // nonzero size.
        for (int id : new int[]{R.id.play_iv_zh, R.id.play_iv_ug}) {
            android.widget.ImageView speaker = lines.findViewHolderForAdapterPosition(0).itemView.findViewById(id);
            assertEquals(R.drawable.icon_play, org.robolectric.Shadows.shadowOf(speaker.getDrawable()).getCreatedFromResId());
            assertTrue(speaker.getWidth() > 0 && speaker.getHeight() > 0);
        }
        TranslationVideo player = detail.getView().findViewById(R.id.video_view);
        // The player loads the first video through a media URL ending in its file_name query.
        assertTrue(player.jzDataSource.getCurrentUrl().toString().endsWith("media?file_name=market.mp4"));

        // The player reports 5 s: the line starting at 4 s is highlighted.
        player.onProgress(40, 5000, 12000);
        // 5000 ms of 12000 falls after the line starting at 4 s, so row 1 gets the blue background
        // once the rows rebind.
        VideoScreens.frame();
        View row = lines.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_view_ll);
        assertEquals(ContextCompat.getColor(activity, R.color.colorBlue), ((ColorDrawable) row.getBackground()).getColor());

        // Tapping the Chinese text of row 0 requests Chinese speech for exactly that line's text.
        TestSupport.tap(lines.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content_tv));
        TestSupport.waitFor(() -> !server.requests("/api/v3/tts/zh").isEmpty());
        assertEquals("你好，欢迎来到乌鲁木齐。", server.requests("/api/v3/tts/zh").get(0).param("text"));

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        View line = lines.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.uyghur_tv);
        // A long press copies only that row's Uyghur text.
        TestSupport.longPress(line);
        assertEquals("بۈگۈن ھاۋا ناھايىتى ياخشى.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        TestSupport.tap(detail.getView().findViewById(R.id.copy_zh));
        // copy_zh joins every Chinese line with newlines, with no trailing newline.
        assertEquals("你好，欢迎来到乌鲁木齐。\n今天天气很好。\n我们一起去市场吧。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // 全部: each Chinese line above its Uyghur one.
        TestSupport.tap(detail.getView().findViewById(R.id.copy_all));
        assertEquals("你好，欢迎来到乌鲁木齐。\nياخشىمۇسىز، ئۈرۈمچىگە خۇش كەپسىز.\n今天天气很好。\nبۈگۈن ھاۋا ناھايىتى ياخشى.\n"
                + "我们一起去市场吧。\nبىز بىللە بازارغا بارايلى.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void videoOfFiveMinutesIsRefused() throws Exception {
        VideoTranslationFragment page = open();
        TestSupport.tap(page.getView().findViewById(R.id.ask_question_bt));
        TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.text_bt));
        // 5 * 60 * 1000 = 300000 ms; the clip is refused before any upload, as the empty upload
        // request list shows.
        VideoScreens.pickVideo(activity, "long.mp4", 5 * 60 * 1000);
        // Lets the picker result be handled so that the toast exists before it is read.
        TestSupport.settle();
        assertEquals(activity.getString(R.string.Video_duration_error), VideoScreens.lastToast());
        assertTrue(server.requests("/api/mca/upload-media").isEmpty());
    }

    @Test
    public void selectedVideosAreDeletedTogether() throws Exception {
        VideoTranslationFragment page = open();
        TestSupport.waitFor(() -> list(page).findViewHolderForAdapterPosition(1) != null);
        // Enters selection mode, in which row taps select videos instead of opening them.
        TestSupport.tap(page.getView().findViewById(R.id.manage_layout));
        VideoScreens.frame();
        TestSupport.tap(list(page).findViewHolderForAdapterPosition(0).itemView);
        VideoScreens.frame();
        TestSupport.tap(list(page).findViewHolderForAdapterPosition(1).itemView);
        TestSupport.tap(page.getView().findViewById(R.id.delete_layout));
        TestSupport.waitFor(() -> !server.requests("/api/mca/remove-media").isEmpty());
        // Selecting row 0 and then row 1 sends ids 2 and 1, in that order, in one remove request.
        assertEquals("[2,1]", server.requests("/api/mca/remove-media").get(0).param("id_list"));
        // The second list request is the refresh after deletion; the clock is stepped so that it
        // can be sent.
        VideoScreens.runClockUntil(Duration.ofMillis(300), () -> server.requests("/api/mca/get-media-list").size() == 2);
        TestSupport.settle();
        assertEquals(0, list(page).getAdapter().getItemCount());
        assertTrue(TestSupport.screenText(page.getView()).contains(activity.getString(R.string.api_err_no_data)));
        // The manage button stays visible even when the list is empty.
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.manage_layout).getVisibility());
    }

    @Test
    public void serverErrorsShowTheErrorStateAndDropAPendingAnalysis() throws Exception {
        server.route("/api/mca/get-media-list", r -> {
            // The list endpoint fails for every request, which drives the page into its error
            // state.
            throw new IOException("down");
        });
        // An analysis left from an earlier session, which the server no longer knows.
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).put("file_name", "lost.mp4");
        VideoTranslationFragment page = open();
        // Taps tip_bt on the dialog shown after the page opens with a pending name stored.
        TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tip_bt));
        // The stored pending name is cleared once the server reports the file missing.
        TestSupport.waitFor(() -> "".equals(prefsFileName()));
        assertEquals("文件不存在", VideoScreens.lastToast());
        TestSupport.waitFor(() -> TestSupport.screenText(page.getView()).contains(activity.getString(R.string.data_exception)));
        VideoScreens.runClock(Duration.ofSeconds(4));
        // Four more seconds bring no further poll, so the dropped analysis is polled only once.
        assertEquals(1, analysisPolls());
    }

    @Test
    public void aJumpPastALineMovesTheHighlightOffTheFirstLine() throws Exception {
        TranslationVideoDetailFragment detail = openFirstVideo();
        RecyclerView lines = detail.getView().findViewById(R.id.content_list);

        // The player reports 10 s at once: only the line starting at 9 s stays highlighted.
        ((TranslationVideo) detail.getView().findViewById(R.id.video_view)).onProgress(83, 10000, 12000);
        // After 10000 ms the first line (0 s) loses its highlight and the 9 s line, row 2, keeps
        // it.
        VideoScreens.frame();
        View first = lines.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_view_ll);
        View third = lines.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_view_ll);
        assertEquals(ContextCompat.getColor(activity, R.color.white), ((ColorDrawable) first.getBackground()).getColor());
        assertEquals(ContextCompat.getColor(activity, R.color.colorBlue), ((ColorDrawable) third.getBackground()).getColor());
    }
}
