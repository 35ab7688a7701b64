package com.cyredor.vellavio.voice;

import static com.cyredor.vellavio.TestSupport.touch;
import static com.cyredor.vellavio.voice.VoiceTestSupport.run;
import static com.cyredor.vellavio.voice.VoiceTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.home.HomeFragment;
import com.hjq.permissions.XXPermissions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import audio.AudioRecorder;
import audio.RecordFiles;
import replacementserver.ReplacementServer;

/** Hold-to-talk on Home: the recogniser records until the release (or its end-of-speech silence),
 *  fails (it is a cloud service), and the recording it saved is uploaded to the server recogniser;
 *  the text is then translated as typed text is. A quick tap or a release in the cancel zone drops
 *  it; a release on the mode badge turns voice translation on, which sends the recording too. */
@RunWith(RobolectricTestRunner.class)
public class VoiceInputTest extends ServerTest {
    private SplashActivity activity;
    private View home;

    @Before
    public void setUp() throws Exception {
        VoiceTestSupport.signIn(true);
        AudioRecorder.getInstance().release();
    }

    @After
    public void tearDown() {
        AudioRecorder.getInstance().release();
    }

    private void openHome(String permission, boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permission);
        }
        // Nothing cached from an earlier test's translations.
        com.cyredor.vellavio.utils.CacheManager.getInstance(RuntimeEnvironment.getApplication()).clear();
        activity = VoiceTestSupport.openApp();
        home = activity.findFragment(HomeFragment.class).getView();
    }

    /** The top of the mode badge (shown while the button is held), in the button's coordinates. */
    private float badgeTop(View button) {
        int[] badge = new int[2];
        int[] at = new int[2];
        home.findViewById(R.id.animLyt).getLocationOnScreen(badge);
        button.getLocationOnScreen(at);
        return badge[1] - at[1];
    }

    /** True when Home asked the server to translate the text (word check or sentence). */
    private boolean translationAskedFor(String text) {
        List<ReplacementServer.Request> asked = new ArrayList<>(server.requests("/api/v1/word/check"));
        asked.addAll(server.requests("/api/v3/translate/ug-vs-zh-split"));
        return asked.stream().anyMatch(r -> r.params.containsValue(text));
    }

    /** The text of the app's latest toast (ToastUtils shows it in its own view). */
    static String latestToast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) return null;
        android.widget.TextView text = toast.getView().findViewById(R.id.content);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void holdingTheChineseButtonRecognisesWhatWasSaidAndTranslatesIt() throws Exception {
        VoiceTestSupport.speak(2);
        openHome(Manifest.permission.RECORD_AUDIO, true);
        View button = home.findViewById(R.id.btn_music);
        assertTrue(touch(button, MotionEvent.ACTION_DOWN, Float.NaN));
        // The recogniser ends the utterance after its 5 s of silence, while the button is held.
        runUntil(() -> translationAskedFor("你好"));
        runUntil(() -> TestSupport.screenText(home).contains("ياخشىمۇسىز"));
        byte[] uploaded = server.requests("/api/v2/asr/zh").get(0).files.get("audio").getValue();
        assertEquals("RIFF", new String(uploaded, 0, 4));
        touch(button, MotionEvent.ACTION_UP, Float.NaN);
        // Release keeps the app's own recording, whole (for playing the result in the user's voice).
        File wav = new File(RecordFiles.getWavPath(AudioRecorder.getInstance().getFileName()));
        assertEquals("RIFF", new String(Files.readAllBytes(wav.toPath()), 0, 4));
    }

    @Test
    public void releasingTheButtonEndsTheUtteranceAndTranslatesIt() throws Exception {
        // A long utterance: only the release ends it.
        VoiceTestSupport.speak(100);
        openHome(Manifest.permission.RECORD_AUDIO, true);
        View button = home.findViewById(R.id.btn_music);
        touch(button, MotionEvent.ACTION_DOWN, Float.NaN);
        run(800);
        touch(button, MotionEvent.ACTION_UP, Float.NaN);
        runUntil(() -> translationAskedFor("我爱中国"));
        assertEquals(1, server.requests("/api/v2/asr/zh").size());
    }

    @Test
    public void aQuickTapRecognisesNothing() throws Exception {
        VoiceTestSupport.speak(2);
        openHome(Manifest.permission.RECORD_AUDIO, true);
        View button = home.findViewById(R.id.btn_music);
        touch(button, MotionEvent.ACTION_DOWN, Float.NaN);
        run(200);
        touch(button, MotionEvent.ACTION_UP, Float.NaN);
        run(1500);
        assertTrue(server.requests("/api/v2/asr/zh").isEmpty());
        assertFalse(translationAskedFor("你好"));
    }

    @Test
    public void releasingOnTheModeBadgeTurnsOnVoiceTranslationWhichSendsTheRecording() throws Exception {
        VoiceTestSupport.speak(100);
        openHome(Manifest.permission.RECORD_AUDIO, true);
        View button = home.findViewById(R.id.btn_music);
        touch(button, MotionEvent.ACTION_DOWN, Float.NaN);
        run(800);
        float onBadge = badgeTop(button) + home.findViewById(R.id.animLyt).getHeight() / 2f;
        touch(button, MotionEvent.ACTION_MOVE, onBadge);
        touch(button, MotionEvent.ACTION_UP, onBadge);
        runUntil(() -> !server.requests("/api/v4/tts/text").isEmpty());
        ReplacementServer.Request spoken = server.requests("/api/v4/tts/text").get(0);
        assertEquals("我爱中国", spoken.param("text"));
        assertEquals("RIFF", new String(spoken.files.get("audio").getValue(), 0, 4));
    }

    @Test
    public void holdingTheUyghurButtonUploadsToTheUyghurRecogniser() throws Exception {
        VoiceTestSupport.speak(2);
        openHome(Manifest.permission.RECORD_AUDIO, true);
        View button = home.findViewById(R.id.btn_camera);
        touch(button, MotionEvent.ACTION_DOWN, Float.NaN);
        runUntil(() -> translationAskedFor("رەھمەت"));
        assertEquals(1, server.requests("/api/v2/asr/ug").size());
        assertTrue(server.requests("/api/v2/asr/zh").isEmpty());
        touch(button, MotionEvent.ACTION_UP, Float.NaN);
    }

    @Test
    public void slidingUpBeforeTheEndCancelsRecordingAndRecognition() throws Exception {
        // A long utterance: the recogniser is still listening when the finger slides up.
        VoiceTestSupport.speak(100);
        openHome(Manifest.permission.RECORD_AUDIO, true);
        View button = home.findViewById(R.id.btn_music);
        touch(button, MotionEvent.ACTION_DOWN, Float.NaN);
        // Held longer than the 500 ms below which a release counts as a mere tap.
        run(800);
        assertEquals(AudioRecorder.RecordStatus.STATUS_START, AudioRecorder.getInstance().getStatus());
        // Above the mode badge is the cancel zone.
        float above = badgeTop(button) - 40;
        touch(button, MotionEvent.ACTION_MOVE, above);
        touch(button, MotionEvent.ACTION_UP, above);
        run(1500);
        assertTrue(server.requests("/api/v2/asr/zh").isEmpty());
        assertFalse(translationAskedFor("我爱中国"));
        assertNull(AudioRecorder.getInstance().getFileName());
        assertEquals(View.GONE, home.findViewById(R.id.overlayLyt).getVisibility());
    }

    @Test
    public void nothingHeardIsRecognisedAsNothingAndNotTranslated() throws Exception {
        VoiceTestSupport.speak(0);
        openHome(Manifest.permission.RECORD_AUDIO, true);
        View button = home.findViewById(R.id.btn_music);
        touch(button, MotionEvent.ACTION_DOWN, Float.NaN);
        // Without speech the recogniser gives up after 10 s of audio; the upload finds no speech
        // either, and the recognition's failure leaves Home as it was.
        runUntil(() -> server.requests("/api/v2/asr/zh").size() == 1);
        run(1000);
        assertNull(latestToast());
        assertTrue(server.requests("/api/v1/word/check").isEmpty());
        touch(button, MotionEvent.ACTION_UP, Float.NaN);
    }

    @Test
    public void refusingTheMicrophoneRecordsNothingAndLeadsToTheSettings() throws Exception {
        VoiceTestSupport.speak(2);
        openHome(Manifest.permission.RECORD_AUDIO, false);
        View button = home.findViewById(R.id.btn_music);
        assertFalse(touch(button, MotionEvent.ACTION_DOWN, Float.NaN));
        run(300);
        // The system's permission dialog answers "deny" (XXPermissions asks from a headless fragment).
        Fragment asking = activity.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof XXPermissions.RequestFragment).findFirst().orElseThrow();
        asking.onRequestPermissionsResult(0x5150, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        run(300);
        List<String> opened = new ArrayList<>();
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            opened.add(i.getAction());
        }
        assertTrue(opened.contains(Settings.ACTION_APPLICATION_DETAILS_SETTINGS));
        assertEquals(AudioRecorder.RecordStatus.STATUS_NO_READY, AudioRecorder.getInstance().getStatus());
        assertTrue(server.requests("/api/v2/asr/zh").isEmpty());
    }
}
