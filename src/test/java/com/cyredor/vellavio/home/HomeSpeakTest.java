package com.cyredor.vellavio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.dialog.VoiceCloneDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        ImageView icon = (ImageView) home.rowView(R.id.sourceStart);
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

        // A Uyghur result speaks its text, and the speaker before its characters the Chinese.
        home.translate("قەشقەر بەك گۈزەل");
        assertEquals("قەشقەر بەك گۈزەل", HomeScreen.requestAfterTap(server, "/api/v4/tts/text", home.rowView(R.id.ug_text)).param("text"));
        assertEquals("喀什很美丽", HomeScreen.requestAfterTap(server, "/api/v4/tts/text", home.rowView(R.id.iv_zh_audio_play)).param("text"));

        // 系统声音 offers the user's own voice, which a fresh install has still to record.
        VoiceCloneDialog.cloneData = null;
        TestSupport.tap(home.rowView(R.id.ll_ug_text));
        assertEquals("请先录制您的声音", HomeScreen.toast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof VoiceCloneDialog);
    }

    private static int middlePixel(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }
}
