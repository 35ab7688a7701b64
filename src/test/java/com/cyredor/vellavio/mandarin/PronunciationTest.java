/*
 * Drives the pronunciation screens end to end under Robolectric. Each test starts the app signed
 * in as a paid user through MandarinScreens, opens the "pronunciation" tile to reach the section
 * menu, then taps a section's step button to open the initials, finals or tone page. Assertions
 * read the page's text views and lists, the audio sources handed to the media player
 * (MandarinScreens.played, cleared when the app starts), and the requests the server recorded.
 * tearDown closes the app after every test so a player or recorder from one test cannot keep
 * running into the next.
 */
package com.cyredor.vellavio.mandarin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.dialog.ImagePreviewDialog;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.learning.pronunciation.InitialsFragment;
import com.cyredor.vellavio.ui.learning.pronunciation.PronunciationListFragment;
import com.cyredor.vellavio.ui.learning.pronunciation.ToneFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Pronunciation practice: initials and finals (letter strip, description, examples, audio) and
 *  the tone sets with their example audio. */
@RunWith(RobolectricTestRunner.class)
public class PronunciationTest extends ServerTest {
    @After
    public void tearDown() {
        MandarinScreens.close();
    }

    /**
     * Returns only once the menu is the top fragment and has a view, so callers can look up its
     * list straight away.
     */
    private static PronunciationListFragment openMenu(SplashActivity activity) {
        MandarinScreens.openLearningTile(activity, "pronunciation");
        return MandarinScreens.waitForTop(activity, PronunciationListFragment.class);
    }

    /**
     * The section is an adapter position; these tests use 0 for initials, 1 for finals and 2 for
     * tones. Scrolling and then letting a frame lay out are needed because
     * findViewHolderForAdapterPosition finds only rows that are laid out. The tap goes to the
     * row's step view, not to the whole row.
     */
    private static void openSection(PronunciationListFragment menu, int section) {
        RecyclerView list = menu.getView().findViewById(R.id.pronunciation_list);
        list.scrollToPosition(section);
        MandarinScreens.layout(list);
        TestSupport.tap(list.findViewHolderForAdapterPosition(section).itemView.findViewById(R.id.step));
    }

    /**
     * The id must name a TextView inside the page's view, or the cast fails.
     */
    private static String text(InitialsFragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void initialsShowOneLetterAtATimeWithExamplesAndAudio() throws Exception {
        SplashActivity activity = MandarinScreens.startSignedIn(true);
        PronunciationListFragment menu = openMenu(activity);
        String menuText = MandarinScreens.text(menu);
        assertTrue(menuText, menuText.contains(activity.getString(R.string.pronunciation_initials)));

        openSection(menu, 0);
        InitialsFragment initials = MandarinScreens.waitForTop(activity, InitialsFragment.class);
        // The first letter appears only after the page has loaded its list, so the test waits for
        // "b" instead of reading it at once.
        TestSupport.waitFor(() -> "b".equals(text(initials, R.id.item_pinyin_tv)));
        assertEquals("\u061cقوش لەۋ ئۈزۈك ئاۋاز، ھاۋا چىقارماي ئوقۇلىدۇ\u061c", text(initials, R.id.justified_tv));
        RecyclerView letters = initials.getView().findViewById(R.id.abcList);
        // The wrap-around check below depends on this count of four letters.
        assertEquals(4, letters.getAdapter().getItemCount());
        RecyclerView examples = initials.getView().findViewById(R.id.related_list);
        MandarinScreens.layout(examples);
        // screenText gives one line per visible text, so each example shows as its character
        // followed by its pinyin.
        assertEquals("八\nbā\n白\nbái\n笔\nbǐ\n", TestSupport.screenText(examples));

        // "Next" moves to p; its sound plays.
        TestSupport.tap(initials.getView().findViewById(R.id.value_42b));
        assertEquals("p", text(initials, R.id.item_pinyin_tv));
        MandarinScreens.layout(examples);
        assertEquals("怕\npà\n跑\npǎo\n", TestSupport.screenText(examples));
        TestSupport.tap(initials.getView().findViewById(R.id.play_iv));
        // Idling lets the main looper run the player so the media info provider records the
        // source. Index 0 is this page's sound because startSignedIn cleared the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("https://oss.learn.example/spell/p.mp3", MandarinScreens.played.get(0));
        // 朗读 shows its picture in the preview, which 关闭 closes.
        TestSupport.tap(initials.getView().findViewById(R.id.read_iv));
        // The preview is read from the latest dialog Robolectric saw being shown.
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof ImagePreviewDialog);
        assertTrue(preview.isShowing());
        TestSupport.tap(preview.findViewById(R.id.cancel));
        assertFalse(preview.isShowing());
        // Past the last letter it starts again at b.
        for (int i = 0; i < 3; i++) TestSupport.tap(initials.getView().findViewById(R.id.value_42b));
        assertEquals("b", text(initials, R.id.item_pinyin_tv));

        // The finals use the same page with their own list.
        activity.onBackPressed();
        MandarinScreens.waitForTop(activity, PronunciationListFragment.class);
        openSection(menu, 1);
        InitialsFragment finals = MandarinScreens.waitForTop(activity, InitialsFragment.class);
        TestSupport.waitFor(() -> "a".equals(text(finals, R.id.item_pinyin_tv)));
        // The finals page loads its list with a single request to the finals endpoint.
        assertEquals(1, server.requests("/api_get_spell_yunmu.action").size());
    }

    @Test
    public void toneSetsShowTheirSyllablesAndPlayExamples() throws Exception {
        SplashActivity activity = MandarinScreens.startSignedIn(true);
        openSection(openMenu(activity), 2);
        ToneFragment tones = MandarinScreens.waitForTop(activity, ToneFragment.class);
        RecyclerView syllables = tones.getView().findViewById(R.id.abcList);
        RecyclerView examples = tones.getView().findViewById(R.id.gridList);
        // The first tone set arrives from the server with two syllables; the test waits for them
        // before reading anything.
        TestSupport.waitFor(() -> syllables.getAdapter().getItemCount() == 2);
        // The first request carries the flag of the set shown by default.
        assertEquals("读单韵母声调首", server.requests("/api_get_spell_tones.action").get(0).params.get("flag"));
        MandarinScreens.layout(examples);
        assertEquals("ā\ná\nǎ\nà\n", TestSupport.screenText(examples));

        // Next syllable, then an example's sound.
        TestSupport.tap(tones.getView().findViewById(R.id.randomIv));
        MandarinScreens.layout(examples);
        assertEquals("ō\nó\nǒ\nò\n", TestSupport.screenText(examples));
        // Position 2 is the third cell, the third-tone form of o, which matches the "o3" audio
        // file.
        MandarinScreens.clickItem(examples, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("https://oss.learn.example/tone/o3.mp3", MandarinScreens.played.get(0));
        // The tapped cell shows its playing animation.
        android.widget.ImageView playing = examples.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.playGifIv);
        assertTrue(playing.getDrawable() instanceof pl.droidsonroids.gif.GifDrawable);

        // Another set of finals is asked for by its flag.
        RecyclerView sets = tones.getView().findViewById(R.id.flagList);
        // Tapping the third entry in the flag list starts a new request. The test first waits for
        // the request count to reach two, then checks that request's flag, then waits for the
        // single syllable of that set.
        MandarinScreens.clickItem(sets, 2);
        TestSupport.waitFor(() -> server.requests("/api_get_spell_tones.action").size() == 2);
        assertEquals("读鼻韵母声调首", server.requests("/api_get_spell_tones.action").get(1).params.get("flag"));
        TestSupport.waitFor(() -> syllables.getAdapter().getItemCount() == 1);
        MandarinScreens.layout(examples);
        assertEquals("ān\nán\nǎn\nàn\n", TestSupport.screenText(examples));
    }
}
