/*
 * Drives the sing tab's voice-cloning flow under Robolectric against the test server, checking
 * both the screen's labels and the requests the app sends. startCloning walks the model dialog and
 * the agreement dialog into the reading screen. record performs one timed start-and-stop cycle and
 * returns only once the server has received that take's upload and the app has settled. Tests
 * compare request counts taken before and after an action, so each assertion is tied to calls made
 * by that step. tearDown clears Robolectric's static AudioRecord source after each test, so one
 * test's microphone input cannot reach the next.
 */
package com.cyredor.vellavio.cloning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.dialog.AudioServiceDialog;
import com.cyredor.vellavio.dialog.CloneModelDialog;
import com.cyredor.vellavio.dialog.EmptyDialog;
import com.cyredor.vellavio.dialog.PersistentDialog;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.learning.music_clone.MusicClonePage;
import com.cyredor.vellavio.ui.learning.music_clone.MusicCloneSingFragment;
import com.cyredor.vellavio.ui.learning.music_clone.MusicSingFragment;
import com.cyredor.vellavio.ui.learning.music_clone.SoundCloneFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

/** Cloning a voice: the model and agreement dialogs, reading each sentence aloud, training. */
@RunWith(RobolectricTestRunner.class)
public class SoundCloneTest extends ServerTest {
    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    /** From the sing tab: pick the first model, accept the agreement, reach the reading screen. */
    private SoundCloneFragment startCloning() throws Exception {
        MusicClonePage page = CloneScreens.open();
        TestSupport.tap(CloneScreens.view(CloneScreens.child(page, MusicCloneSingFragment.class), R.id.singBtn));
        Dialog models = ShadowDialog.getLatestDialog();
        assertTrue(models instanceof CloneModelDialog);
        RecyclerView list = models.findViewById(R.id.rv_list);
        // The model list binds its rows after the dialog shows, so the first row's view holder is
        // awaited; tapping at once could find no holder at position 0.
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        TestSupport.tap(list.findViewHolderForAdapterPosition(0).itemView);
        TestSupport.tap(models.findViewById(R.id.btn_confirm));
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof AudioServiceDialog);
        TestSupport.tap(agreement.findViewById(R.id.agree_frame));
        SplashActivity activity = (SplashActivity) page.getActivity();
        // Both the fragment and its first counter label are awaited, because the fragment is added
        // after agreeing and only shows 第1/3句 once its three sentences are in place.
        TestSupport.waitFor(() -> activity.findFragment(SoundCloneFragment.class) != null);
        SoundCloneFragment clone = activity.findFragment(SoundCloneFragment.class);
        TestSupport.waitFor(() -> text(clone, R.id.indexTv).equals("第1/3句"));
        return clone;
    }

    private static String text(SoundCloneFragment fragment, int id) {
        return ((TextView) CloneScreens.view(fragment, id)).getText().toString();
    }

    /**
     * Measures real wall-clock time rather than looper time, polling through TestSupport.waitFor
     * until ms milliseconds have passed; record uses it to keep taps more than a second apart.
     */
    private static void pause(long ms) {
        long end = System.currentTimeMillis() + ms;
        TestSupport.waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** A tap to start recording, a second of speech, a tap to stop (taps a second apart, as the
     *  screen allows); waits for the upload's answer. */
    /** A failure's notice over the page closes itself after 3 s. */
    private static void waitOutNotice() {
        // Advances only the main looper's scheduled time by 3 s, so a pending close of the notice
        // runs without any real waiting.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
    }

    /**
     * The upload count is read first so that the final wait ends on this take's upload, not an
     * earlier one. The 3 s idle clears a notice left by a previous failed take before the first
     * tap.
     */
    private void record(SoundCloneFragment clone) {
        int uploads = server.requests("/api/content/read").size();
        waitOutNotice();
        pause(1100);
        TestSupport.tap(CloneScreens.view(clone, R.id.audioStateIv));
        pause(1100);
        TestSupport.tap(CloneScreens.view(clone, R.id.audioStateIv));
        TestSupport.waitFor(() -> server.requests("/api/content/read").size() > uploads);
        TestSupport.settle();
    }

    @Test
    public void readingEverySentenceStartsTraining() throws Exception {
        CloneScreens.microphone(true);
        SoundCloneFragment clone = startCloning();
        SplashActivity activity = (SplashActivity) clone.getActivity();
        // Counting is_speaker requests now lets the end of the test detect a fresh check made
        // after reading, apart from the one made when the page opened.
        int asked = server.requests("/api/v2/speaker/is_speaker").size();
        assertEquals("今天天气很好，我们一起去公园散步吧。", text(clone, R.id.contentTv));

        record(clone);
        assertEquals("第2/3句", text(clone, R.id.indexTv));
        record(clone);
        assertEquals("第3/3句", text(clone, R.id.indexTv));
        // After two of three sentences no training request has gone out; model/start is expected
        // only once the last sentence is read.
        assertTrue(server.requests("/api/speaker/model/start").isEmpty());
        record(clone);

        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PersistentDialog);
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) done.findViewById(R.id.contentTv)).getText().toString().startsWith("您已完成3句录音"));
        assertEquals("1", server.requests("/api/speaker/model/start").get(0).param("product_id"));
        // Polls the static clone list on MusicClonePage until the first model's status turns 1
        // after training starts.
        TestSupport.waitFor(() -> MusicClonePage.cloneList.get(0).getClone_status() == 1);
        TestSupport.tap(done.findViewById(R.id.knowBtn));
        // Either flag is accepted because the fragment may still be partway through removal when
        // the poll runs.
        TestSupport.waitFor(() -> clone.isRemoving() || !clone.isAdded());

        // The sing page hears of the finished reading and goes on to singing at once.
        TestSupport.waitFor(() -> server.requests("/api/v2/speaker/is_speaker").size() > asked);
        TestSupport.settle();
        TestSupport.tap(CloneScreens.view(CloneScreens.child(activity.findFragment(MusicClonePage.class), MusicCloneSingFragment.class), R.id.singBtn));
        TestSupport.waitFor(() -> activity.findFragment(MusicSingFragment.class) != null);
    }

    @Test
    public void aSilentSentenceFailsFourTimesThenCanBeSkipped() throws Exception {
        CloneScreens.microphone(false);
        SoundCloneFragment clone = startCloning();

        // Each of three silent takes returns the button to its start-recording label, and each
        // still uploads, since record waits for the upload.
        for (int i = 1; i <= 3; i++) {
            record(clone);
            assertEquals("开始录音", text(clone, R.id.stateTv));
        }
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error instanceof EmptyDialog);
        assertEquals("没有听到声音，请大声朗读后重新录音", ((TextView) error.findViewById(R.id.contentTv)).getText().toString());
        // It closes by itself and shows no button.
        assertEquals(View.GONE, error.findViewById(R.id.okTv).getVisibility());
        // A fourth silent take changes the button to 下一句 while the counter stays on the first
        // sentence, so the sentence can now be skipped instead of retried.
        record(clone);
        assertEquals("下一句", text(clone, R.id.stateTv));
        assertEquals("第1/3句", text(clone, R.id.indexTv));

        // Uploads counted before the skip tap: three from the loop plus the fourth take, 3 + 1 =
        // 4.
        int uploads = server.requests("/api/content/read").size();
        waitOutNotice();
        TestSupport.tap(CloneScreens.view(clone, R.id.stateTv));
        assertEquals("第2/3句", text(clone, R.id.indexTv));
        assertEquals("开始录音", text(clone, R.id.stateTv));
        assertEquals(4, uploads);
        assertTrue(server.requests("/api/speaker/model/start").isEmpty());
    }
}
