package com.cyredor.vellavio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyredor.vellavio.Microphone;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.dialog.VoiceCloneDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import pl.droidsonroids.gif.GifDrawable;

/** Speaking a result: the app asks for the speech of the text and plays the clip, with its
 *  animated play icon. Needs what Robolectric's media player and the GIF decoder lack. */
@RunWith(RobolectricTestRunner.class)
public class HomeSpeakTest extends ServerTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.signIn(1001, true);
    }

    @After
    public void tearDown() {
        HomeScreen.close();
    }

    @Test
    public void tappingTheTranslationSpeaksIt() {
        String url = "https://ai.service.example/api/v4/tts/text/audio?id=system-1";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(800, 0));
        HomeScreen home = HomeScreen.open();
        home.translate("今天天气很好");

        TestSupport.tap(home.rowView(R.id.tvUg));
        HomeScreen.waitFor(() -> home.rowView(R.id.sourceProgress).getVisibility() == View.GONE);
        assertEquals("بۈگۈن ھاۋا بەك ياخشى", HomeScreen.request(server, "/api/v4/tts/text").param("text"));
        ImageView icon = (ImageView) home.rowView(R.id.play_iv_3cd);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertTrue(icon.getDrawable() instanceof GifDrawable);

        // The speaker among the Chinese characters speaks the Chinese text.
        HomeScreen.speechPlays(5);
        assertEquals("今天天气很好", HomeScreen.requestAfterTap(server, "/api/v4/tts/text", home.rowView(R.id.sourceStartSpeek)).param("text"));

        // A dictionary entry's speaker speaks its word.
        home.translate("美丽");
        View speaker = home.rowView(R.id.nested_list).findViewById(R.id.cl_dictionary);
        ImageView playing = speaker.findViewById(R.id.iv_ug);
        assertEquals(0xffd025e0, middlePixel(playing)); // its resting picture, pause_clone
        assertEquals("美丽", HomeScreen.requestAfterTap(server, "/api/v4/tts/text", speaker).param("text"));
        HomeScreen.waitFor(() -> playing.getDrawable() instanceof GifDrawable);
        assertEquals(48, ((GifDrawable) playing.getDrawable()).getCurrentFrame().getWidth());
        assertEquals(0xff17cde8, middlePixel(playing)); // the frame of play_audio_new

        // Scrolled down to the older rows, a new result brings the page back to it, on top.
        TestSupport.drag(home.view(R.id.scrollView), 0, -200);
        assertTrue(home.view(R.id.scrollView).getScrollY() > 0);
        // A Uyghur result speaks its text, and the speaker before its characters the Chinese.
        home.translate("قەشقەر بەك گۈزەل");
        assertEquals(0, home.view(R.id.scrollView).getScrollY());
        assertEquals("قەشقەر بەك گۈزەل", HomeScreen.requestAfterTap(server, "/api/v4/tts/text", home.rowView(R.id.ug_text)).param("text"));
        assertEquals("喀什很美丽", HomeScreen.requestAfterTap(server, "/api/v4/tts/text", home.rowView(R.id.iv_zh_audio_play)).param("text"));

        // 系统声音 offers the user's own voice, which a fresh install has still to record.
        VoiceCloneDialog.cloneData = null;
        TestSupport.tap(home.rowView(R.id.ll_ug_text));
        assertEquals("请先录制您的声音", HomeScreen.toast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof VoiceCloneDialog);
    }

    @Test
    public void aSpokenTextPlaysInItsRow() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        HomeScreen.speechPlays(2);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://ai.service.example/api/v4/tts/text/audio?id=recorded-3"), new ShadowMediaPlayer.MediaInfo(5000, 0));
        HomeScreen home = HomeScreen.open();
        // Said in Chinese, the Uyghur plays at once, its speaker in the row animated; said in
        // Uyghur, the Chinese.
        say(home, R.id.btn_music, 4, false);
        HomeScreen.waitFor(() -> ((ImageView) home.rowView(R.id.play_iv_3cd)).getDrawable() instanceof GifDrawable);
        say(home, R.id.btn_camera, 4, false);
        HomeScreen.waitFor(() -> ((ImageView) home.rowView(R.id.iv_zh_audio_play)).getDrawable() instanceof GifDrawable);
        // Let go on the mode badge (voice translation): the row counts down the clip it plays.
        say(home, R.id.btn_music, 3, true);
        HomeScreen.waitFor(() -> ((TextView) home.rowView(R.id.translationText)).getText().toString().matches("00:0[1-4]"));
    }

    /** Holds the button while saying the syllables, and lets go there or on the mode badge. */
    private static void say(HomeScreen home, int id, int syllables, boolean onBadge) {
        View button = home.view(id), badge = home.view(R.id.animLyt);
        int rows = home.rows();
        Microphone.speak(syllables);
        TestSupport.touch(button, MotionEvent.ACTION_DOWN, Float.NaN);
        HomeScreen.pass(200);
        Microphone.waitHeard();
        float y = onBadge ? badge.getHeight() / 2f + location(badge) - location(button) : Float.NaN;
        TestSupport.touch(button, MotionEvent.ACTION_MOVE, y);
        TestSupport.touch(button, MotionEvent.ACTION_UP, y);
        HomeScreen.waitFor(() -> home.rows() > rows);
    }

    private static int location(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    private static int middlePixel(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }
}
