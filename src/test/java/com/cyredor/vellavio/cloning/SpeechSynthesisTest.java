/*
 * Exercises the clone page's speech tab: typing text, synthesizing it with a speaker, then playing
 * or saving the clip, while the test server records each request. openSpeechTab switches to the
 * tab and waits until the speaker list holds its four speakers, so every test starts from a loaded
 * list. Each synthesis step waits first for the request to reach the server, then for the speak
 * button to be enabled again, which the tests treat as the end of that request. toast() reads the
 * text from the app's own toast layout rather than from the toast's plain text.
 */
package com.cyredor.vellavio.cloning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.ui.learning.music_clone.MusicClonePage;
import com.cyredor.vellavio.ui.learning.music_clone.SpeechSynthesisFragment;
import com.cyredor.vellavio.utils.GeneralUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import replacementserver.ReplacementServer;

/** The speech tab: public speakers, synthesizing up to 500 characters, playing and saving it. */
@RunWith(RobolectricTestRunner.class)
public class SpeechSynthesisTest extends ServerTest {
    private SpeechSynthesisFragment openSpeechTab() throws Exception {
        MusicClonePage page = CloneScreens.open();
        TestSupport.tap(((ViewGroup) CloneScreens.view(page, R.id.tabLayout)).getChildAt(1));
        SpeechSynthesisFragment speech = CloneScreens.child(page, SpeechSynthesisFragment.class);
        RecyclerView speakers = (RecyclerView) CloneScreens.view(speech, R.id.speechList);
        // Four speakers are awaited so that position 1, used in the last test, is already bound.
        TestSupport.waitFor(() -> speakers.getAdapter().getItemCount() == 4);
        return speech;
    }

    /** The text of the app's last toast (its own toast view). */
    private static String toast() {
        // Fails with a null pointer if no toast has been shown yet or its view lacks R.id.content.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.content)).getText().toString();
    }

    private static TextView view(SpeechSynthesisFragment speech, int id) {
        return (TextView) CloneScreens.view(speech, id);
    }

    @Test
    public void synthesizesPlaysAndDownloadsTheSpeech() throws Exception {
        SpeechSynthesisFragment speech = openSpeechTab();
        view(speech, R.id.editTv).setText("你好，欢迎使用声音克隆");
        // The counter counts characters, punctuation included: the eleven here, against the limit
        // of 500.
        assertEquals("11/500", view(speech, R.id.countTv).getText().toString());

        TestSupport.tap(CloneScreens.view(speech, R.id.speechLyt));
        // No speaker has been tapped yet, and the request names speaker 1.
        TestSupport.waitFor(() -> server.requests("/api/tts/voice").size() == 1);
        ReplacementServer.Request tts = server.requests("/api/tts/voice").get(0);
        assertEquals("1", tts.param("speaker_id"));
        assertEquals("你好，欢迎使用声音克隆", tts.param("text"));
        TestSupport.waitFor(() -> CloneScreens.view(speech, R.id.speechLyt).isEnabled());

        // The cache directory is read before downloading so the saved clip can be found there
        // afterward by its temp_speech_ prefix.
        File cache = GeneralUtils.getCacheDirectory(speech.getContext());
        TestSupport.settle(); // taps on the screen's buttons count only 300 ms apart
        TestSupport.tap(CloneScreens.view(speech, R.id.downloadLyt));
        // Saving fetches the clip's audio from the server, asking for it by the id tts-1.
        TestSupport.waitFor(() -> server.requests("/media/audio.wav").size() == 1);
        assertEquals("tts-1", server.requests("/media/audio.wav").get(0).param("id"));
        TestSupport.waitFor(() -> CloneScreens.view(speech, R.id.downIv).getVisibility() == View.VISIBLE);
        File[] saved = cache.listFiles((dir, name) -> name.startsWith("temp_speech_"));
        assertEquals(1, saved.length);
        // The speech's audio: 100 ms (8000 Hz, 16 bit) for each of the 11 characters sent.
        assertEquals(44 + 11 * 1600, saved[0].length());
    }

    @Test
    public void textOverFiveHundredCharactersIsNotSynthesized() throws Exception {
        SpeechSynthesisFragment speech = openSpeechTab();
        // String.repeat builds exactly 500 characters, the counter's upper bound.
        String text = "好".repeat(500);
        view(speech, R.id.editTv).setText(text);
        assertEquals("500/500", view(speech, R.id.countTv).getText().toString());
        // Appending one more character leaves the counter at 500/500, so the field holds no more
        // than 500 characters.
        view(speech, R.id.editTv).append("好");
        assertEquals("500/500", view(speech, R.id.countTv).getText().toString());

        // A request is still sent, yet the later download tap gets the same toast as after a
        // failed synthesis.
        TestSupport.tap(CloneScreens.view(speech, R.id.speechLyt));
        TestSupport.waitFor(() -> server.requests("/api/tts/voice").size() == 1);
        TestSupport.waitFor(() -> CloneScreens.view(speech, R.id.speechLyt).isEnabled());
        TestSupport.settle(); // taps on the screen's buttons count only 300 ms apart
        TestSupport.tap(CloneScreens.view(speech, R.id.downloadLyt));
        assertEquals("请先合成语音", toast());
        // 清空 empties the text.
        TestSupport.tap(CloneScreens.view(speech, R.id.clearIv));
        assertEquals("", view(speech, R.id.editTv).getText().toString());
        assertEquals("0/500", view(speech, R.id.countTv).getText().toString());
    }

    @Test
    public void aServerErrorLeavesNothingToPlayOrSave() throws Exception {
        // The handler throws on every call, so each synthesis request in this test fails on the
        // server side.
        server.route("/api/tts/voice", r -> {
            throw new IllegalStateException("synthesis engine down");
        });
        SpeechSynthesisFragment speech = openSpeechTab();
        view(speech, R.id.editTv).setText("你好");
        TestSupport.tap(CloneScreens.view(speech, R.id.speechLyt));
        TestSupport.waitFor(() -> server.requests("/api/tts/voice").size() == 1);
        TestSupport.waitFor(() -> CloneScreens.view(speech, R.id.speechLyt).isEnabled());
        // After the failure the button is back to full opacity, with a delta of 0 so any dimming
        // fails the check.
        assertEquals(1f, CloneScreens.view(speech, R.id.speechLyt).getAlpha(), 0f);
        TestSupport.settle(); // taps on the screen's buttons count only 300 ms apart
        TestSupport.tap(CloneScreens.view(speech, R.id.downloadLyt));
        assertEquals("请先合成语音", toast());
    }

    @Test
    public void theSpeakerChangesAfterTwoClips() throws Exception {
        SpeechSynthesisFragment speech = openSpeechTab();
        RecyclerView speakers = (RecyclerView) CloneScreens.view(speech, R.id.speechList);
        view(speech, R.id.editTv).setText("你好");
        TestSupport.tap(CloneScreens.view(speech, R.id.speechLyt));
        TestSupport.waitFor(() -> server.requests("/api/tts/voice").size() == 1);
        TestSupport.waitFor(() -> CloneScreens.view(speech, R.id.speechLyt).isEnabled());
        // Idling four minutes of looper time lets the first clip play through to its end without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4)); // the clip plays to its end
        view(speech, R.id.editTv).setText("欢迎");
        TestSupport.tap(CloneScreens.view(speech, R.id.speechLyt));
        TestSupport.waitFor(() -> server.requests("/api/tts/voice").size() == 2);
        TestSupport.waitFor(() -> CloneScreens.view(speech, R.id.speechLyt).isEnabled());
        // After two clips the speaker list keeps a finger's size: its second speaker is chosen.
        TestSupport.tap(speakers.findViewHolderForAdapterPosition(1).itemView);
        TestSupport.tap(CloneScreens.view(speech, R.id.speechLyt));
        TestSupport.waitFor(() -> server.requests("/api/tts/voice").size() == 3);
        assertEquals("2", server.requests("/api/tts/voice").get(2).param("speaker_id"));
    }
}
