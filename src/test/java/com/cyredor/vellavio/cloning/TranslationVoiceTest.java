/*
 * Follows a Home translation into the voice-recording dialog and checks that a recorded voice is
 * created on the server and kept by the app. The test resets the app, installs a working
 * microphone, signs in, sends one text for translation and taps the result's source text. It then
 * switches the reference text to Chinese, declines the agreement once and accepts it on the next
 * try, and records about a second of speech. The local waitFor steps the main looper one frame per
 * poll so that dialogs and rows posted to it get laid out while the test waits. The outcome is
 * read from VoiceCloneDialog's static cloneData, the create request's upload and a prefs flag.
 */
package com.cyredor.vellavio.cloning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.dialog.AudioServiceDialog;
import com.cyredor.vellavio.dialog.VoiceCloneDialog;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.home.HomeFragment;
import com.cyredor.vellavio.utils.CacheManager;
import com.cyredor.vellavio.utils.PrefsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.adapter.HomeAdapter;

/** The voice a Home translation is read in: tapping a result's source text without a voice yet
 *  opens the recording dialog (reference text, agreement, record, upload). */
@RunWith(RobolectricTestRunner.class)
public class TranslationVoiceTest extends ServerTest {
    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    /** Waits while the app's clock moves on by a frame now and then, so new windows get laid out. */
    private static void waitFor(BooleanSupplier condition) {
        TestSupport.waitFor(() -> {
            // 16 ms is about one frame at 60 Hz; idling before each check lets queued layout and
            // callbacks run between polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return condition.getAsBoolean();
        });
    }

    private static void pause(long ms) {
        // A real-time pause, but taken through the frame-stepping waitFor so the looper keeps
        // running during it.
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    @Test
    public void recordingTheReferenceTextMakesTheTranslationVoice() throws Exception {
        CloneScreens.resetApp();
        CloneScreens.microphone(true);
        TestSupport.signIn(1001, true);
        // Cache and prefs are set before the activity is built, so they are in place when it first
        // starts.
        CacheManager.getInstance(RuntimeEnvironment.getApplication()).clear();
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).put("isFirst", true);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> activity.findFragment(HomeFragment.class) != null);
        HomeFragment home = activity.findFragment(HomeFragment.class);
        HomeAdapter results = (HomeAdapter) ((RecyclerView) home.getView().findViewById(R.id.translationList)).getAdapter();
        ((EditText) home.getView().findViewById(R.id.edt)).setText("今天天气很好");
        TestSupport.tap(home.getView().findViewById(R.id.sendBtnIv));
        // Both are required because the result can be in the adapter's data before its row and
        // source-text view are laid out.
        waitFor(() -> results.getData().size() == 1
                && results.getViewByPosition(0, R.id.source_text_linear) != null);

        TestSupport.tap(results.getViewByPosition(0, R.id.source_text_linear));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VoiceCloneDialog);
        String reference = "مەن ئۆز ئاۋازىمنى خاتىرىلەۋاتىمەن، كېيىن تەرجىمە نەتىجىسى مېنىڭ ئاۋازىمدا ئوقۇلىدۇ.";
        // The reference text is polled for rather than read at once, so it may be filled in after
        // the dialog shows.
        waitFor(() -> reference.equals(((TextView) dialog.findViewById(R.id.reference_tip)).getText().toString()));
        // The Chinese tab under the wave gives the Chinese text to read.
        TestSupport.tap(((ViewGroup) dialog.findViewById(R.id.tabLayout)).getChildAt(0));
        String chinese = "我正在录制自己的声音，以后翻译的结果就可以用我的声音朗读出来。";
        waitFor(() -> chinese.equals(((TextView) dialog.findViewById(R.id.reference_tip)).getText().toString()));

        TestSupport.tap(dialog.findViewById(R.id.record_layout));
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof AudioServiceDialog);
        // Its message and link first, then one 同意 and one 取消; 取消 asks again at the next tap.
        String service = agreement.getContext().getString(R.string.service_url);
        assertEquals(agreement.getContext().getString(R.string.speech_toast_content) + "\n" + service + "\n同意\n取消\n",
                TestSupport.screenText(agreement.getWindow().getDecorView()));
        TestSupport.tap(agreement.findViewById(R.id.cancel_frame));
        // Declining closes only the agreement; the recording dialog stays and its record button
        // asks again.
        assertFalse(agreement.isShowing());
        TestSupport.tap(dialog.findViewById(R.id.record_layout));
        agreement = ShadowDialog.getLatestDialog();
        TestSupport.tap(agreement.findViewById(R.id.agree_frame));
        // Taps on the record button are spaced more than a second apart, first to start and then
        // to stop recording.
        pause(1100);
        TestSupport.tap(dialog.findViewById(R.id.record_layout));
        pause(1100);
        TestSupport.tap(dialog.findViewById(R.id.record_layout));

        // cloneData is static, so the test polls it directly; the dialog has closed by the time it
        // is set.
        waitFor(() -> VoiceCloneDialog.cloneData != null);
        assertFalse(dialog.isShowing());
        // The clone key carries 1001, the user id passed to signIn.
        assertEquals("clone-1001-1", VoiceCloneDialog.cloneData.getClone_key());
        // The stored reference text is the Chinese one, matching the tab chosen before recording.
        assertEquals(chinese, VoiceCloneDialog.cloneData.getReference_text());
        // More than 44 bytes means the uploaded file holds audio beyond a bare WAV header.
        assertTrue(server.requests("/api/clone/create").get(0).files.get("audio").getValue().length > 44);
        assertEquals(true, PrefsManager.getInstance(RuntimeEnvironment.getApplication()).get("audio_clone_user", false));
    }
}
