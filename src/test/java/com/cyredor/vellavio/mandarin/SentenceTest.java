/*
 * Drives the 1000-sentence screens under Robolectric, starting from the "sentence_1000" learning
 * tile. Each test signs in a paid user, waits for the three groups to load, and opens a group
 * either by tapping its row or through the "continue" card. The tests check the sentence list
 * text, the requests sent to the sentence endpoint, the group index kept in PrefsManager, the
 * audio the player was given, and, for recording, the microphone permission flow and the scores
 * shown after holding the button. tearDown closes the app and releases the recorder between tests.
 */
package com.cyredor.vellavio.mandarin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.Microphone;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.learning.sentence.MandarinFragment;
import com.cyredor.vellavio.ui.learning.sentence.SentenceListFragment;
import com.cyredor.vellavio.utils.PrefsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import audio.AudioRecorder;

import java.time.Duration;

/** The 1000 sentences: groups with progress and resume, a group's sentences with their reference
 *  audio, and reading one aloud (hold to record, replay own voice). */
@RunWith(RobolectricTestRunner.class)
public class SentenceTest extends ServerTest {
    /**
     * The endpoint that serves a group's sentences; counting its requests tells a load from the
     * server apart from a copy kept on the phone.
     */
    private static final String TEXT = "/api_sentence_get_text.action";

    @After
    public void tearDown() {
        MandarinScreens.close();
    }

    /**
     * Returns only when the group list holds all three groups from the server, so positions 0 to 2
     * can be tapped.
     */
    private static SentenceListFragment openGroups(SplashActivity activity) {
        MandarinScreens.openLearningTile(activity, "sentence_1000");
        SentenceListFragment groups = MandarinScreens.waitForTop(activity, SentenceListFragment.class);
        RecyclerView list = groups.getView().findViewById(R.id.course_list);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);
        return groups;
    }

    /**
     * Lets a frame lay out the list before reading it, because loaded rows or updated scores
     * appear only after layout.
     */
    private static String sentences(MandarinFragment page) {
        RecyclerView list = page.getView().findViewById(R.id.mandarinList);
        MandarinScreens.layout(list);
        return TestSupport.screenText(list);
    }

    @Test
    public void groupsOpenResumeAndKeepTheirSentences() throws Exception {
        SplashActivity activity = MandarinScreens.startSignedIn(true);
        SentenceListFragment groups = openGroups(activity);
        RecyclerView list = groups.getView().findViewById(R.id.course_list);
        MandarinScreens.layout(list);
        assertTrue(TestSupport.screenText(list).contains("问候"));
        // The learned count starts at "0" for this user.
        assertEquals("0", ((TextView) groups.getView().findViewById(R.id.have_learned_tv)).getText().toString());

        // Nothing chosen yet: "continue" opens the first group.
        TestSupport.tap(groups.getView().findViewById(R.id.card_lyt));
        MandarinFragment first = MandarinScreens.waitForTop(activity, MandarinFragment.class);
        TestSupport.waitFor(() -> sentences(first).contains("你好！"));
        // The request names the group by its title and sends the signed-in user's union id.
        assertEquals("问候", server.requests(TEXT).get(0).params.get("title"));
        assertEquals("wx-union-1001", server.requests(TEXT).get(0).params.get("unionid"));
        // Its reference audio.
        TestSupport.tap(first.getView().findViewById(R.id.playIv));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("https://oss.service.example/sentence/1.mp3", MandarinScreens.played.get(0));

        // Back on the groups, the second one is chosen; "continue" then resumes it, from the
        // copy kept on the phone.
        activity.onBackPressed();
        MandarinScreens.waitForTop(activity, SentenceListFragment.class);
        // Tapping the second row opens that group and stores its index, 1, under "1000data"; the
        // get uses -1 as its default when nothing is stored.
        MandarinScreens.clickItem(list, 1);
        MandarinFragment second = MandarinScreens.waitForTop(activity, MandarinFragment.class);
        TestSupport.waitFor(() -> sentences(second).contains("谢谢你。"));
        assertEquals(1, (int) PrefsManager.getInstance(RuntimeEnvironment.getApplication()).get("1000data", -1));
        activity.onBackPressed();
        MandarinScreens.waitForTop(activity, SentenceListFragment.class);
        TestSupport.tap(groups.getView().findViewById(R.id.card_lyt));
        MandarinFragment resumed = MandarinScreens.waitForTop(activity, MandarinFragment.class);
        // The resumed page shows the second group's sentences while only two requests have been
        // made, so it is built from the stored copy and not fetched again.
        TestSupport.waitFor(() -> sentences(resumed).contains("不客气。"));
        assertEquals(2, server.requests(TEXT).size());
    }

    @Test
    public void holdingTheButtonWithoutTheMicrophoneAsksForItAndARefusalLeadsToSettings() throws Exception {
        SplashActivity activity = MandarinScreens.startSignedIn(true);
        MandarinScreens.grantMicrophone(false);
        SentenceListFragment groups = openGroups(activity);
        TestSupport.tap(groups.getView().findViewById(R.id.card_lyt));
        MandarinFragment page = MandarinScreens.waitForTop(activity, MandarinFragment.class);
        TestSupport.waitFor(() -> sentences(page).contains("你好！"));

        // Without a recording there is nothing of the user's to play.
        TestSupport.tap(page.getView().findViewById(R.id.userPlayIv));
        // With no recording yet, the user's play button only shows this toast.
        assertEquals(activity.getString(R.string.data_finish2), MandarinScreens.lastToast());

        View hold = page.getView().findViewById(R.id.audioLyt);
        // Pressing the hold button with the permission denied makes the app ask for the
        // microphone.
        TestSupport.touch(hold, MotionEvent.ACTION_DOWN, Float.NaN);
        TestSupport.settle();
        android.app.Fragment request = null;
        // Keeps the last framework fragment, which the test takes to be the permission request
        // added by the press.
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) request = f;
        // Delivers a refusal to that fragment the way the system would, using the request code it
        // expects.
        request.onRequestPermissionsResult(0x5150, new String[]{android.Manifest.permission.RECORD_AUDIO},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        TestSupport.settle();
        // A refusal sends the user to this app's system details screen.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
        // No token was asked for, so no upload of a recording began.
        assertTrue(server.requests("/api_get_federation_token.action").isEmpty());
    }

    /** Holds the record button while the microphone hears the syllables, then lets go. */
    private static void readAloud(MandarinFragment page, int syllables) throws InterruptedException {
        // The microphone hears the given number of syllables while the button is held, then the
        // button is released; the recording animation must be hidden afterwards.
        Microphone.sayHolding(page.getView().findViewById(R.id.audioLyt), syllables);
        TestSupport.settle();
        assertEquals(View.GONE, page.getView().findViewById(R.id.gifImageView).getVisibility());
    }

    @Test
    public void holdingTheButtonRecordsTheSentenceWhichIsScoredAndTheOwnVoiceCanBeReplayed() throws Exception {
        SplashActivity activity = MandarinScreens.startSignedIn(true);
        MandarinScreens.grantMicrophone(true);
        SentenceListFragment groups = openGroups(activity);
        TestSupport.tap(groups.getView().findViewById(R.id.card_lyt));
        MandarinFragment page = MandarinScreens.waitForTop(activity, MandarinFragment.class);
        TestSupport.waitFor(() -> sentences(page).contains("你好！"));

        // Held in silence: each word of 你好！ scores 0.
        readAloud(page, 0);
        TestSupport.waitFor(() -> sentences(page).contains("نومۇر : 0"));
        assertTrue(sentences(page), sentences(page).contains("你\n0\n好\n0\n"));
        // Read aloud, two syllables: 100 for the sentence and each word.
        readAloud(page, 2);
        TestSupport.waitFor(() -> sentences(page).contains("نومۇر : 100"));
        assertTrue(sentences(page), sentences(page).contains("你\n100\n好\n100\n"));
        TestSupport.tap(page.getView().findViewById(R.id.userPlayIv));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The last source played must be the recorder's own file, its name plus ".wav", which
        // shows the user's voice was replayed and not the reference audio.
        assertTrue(MandarinScreens.played.toString(),
                MandarinScreens.played.get(MandarinScreens.played.size() - 1).endsWith(AudioRecorder.getInstance().getFileName() + ".wav"));
    }
}
