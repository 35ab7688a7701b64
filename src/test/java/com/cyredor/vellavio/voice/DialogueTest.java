package com.cyredor.vellavio.voice;

import static com.cyredor.vellavio.voice.VoiceTestSupport.run;
import static com.cyredor.vellavio.voice.VoiceTestSupport.runUntil;
import static com.cyredor.vellavio.TestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.ui.DialogueFragment;
import com.cyredor.vellavio.ui.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import pl.droidsonroids.gif.GifDrawable;

/** Two-person dialogue, opened as a notification quick action does (page=dialogue): each side
 *  holds its microphone, the line is recognised, translated and listed on both sides, then spoken
 *  in the other language. */
@RunWith(RobolectricTestRunner.class)
public class DialogueTest extends ServerTest {
    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Spoken lines play from their address; the player takes any address as one second of audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private SplashActivity openDialogue() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("page", "dialogue");
        SplashActivity activity = VoiceTestSupport.openApp(intent);
        // The page is opened 1.5 s after Home.
        run(2000);
        return activity;
    }

    /** Holds the microphone for a while and releases it at y (in the button's coordinates). */
    private static void say(View microphone, float releaseY) {
        touch(microphone, MotionEvent.ACTION_DOWN, Float.NaN);
        run(800);
        touch(microphone, MotionEvent.ACTION_MOVE, releaseY);
        touch(microphone, MotionEvent.ACTION_UP, releaseY);
    }

    private static String rowText(RecyclerView list, int position) {
        return TestSupport.screenText(list.findViewHolderForAdapterPosition(position).itemView).trim();
    }

    private static boolean playing(View row) {
        return ((ImageView) row.findViewById(R.id.playIv)).getDrawable() instanceof GifDrawable;
    }

    @Test
    public void eachSideIsRecognisedTranslatedListedAndSpoken() throws Exception {
        VoiceTestSupport.signIn(true);
        SplashActivity activity = openDialogue();
        DialogueFragment dialogue = activity.findFragment(DialogueFragment.class);
        View page = dialogue.getView();
        RecyclerView zhList = page.findViewById(R.id.zhContentList);
        RecyclerView ugList = page.findViewById(R.id.ugContentList);

        // Silence is not recognised: no row, and the loading dialog goes away again.
        VoiceTestSupport.speak(0);
        say(page.findViewById(R.id.zhAudioIv), 10);
        runUntil(() -> server.requests("/api/v2/asr/zh").size() == 1);
        run(500);
        VoiceTestSupport.speak(2);
        say(page.findViewById(R.id.zhAudioIv), 10);
        runUntil(() -> zhList.getAdapter().getItemCount() == 1 && !server.requests("/api/tts").isEmpty());
        run(300);
        assertEquals("你好", rowText(zhList, 0));
        assertEquals("ياخشىمۇسىز", rowText(ugList, 0));
        assertEquals("ياخشىمۇسىز", server.requests("/api/tts").get(0).param("text"));
        // The Chinese row shows its resting speaker before any play.
        ImageView zhSpeaker = zhList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.playIv);
        assertTrue(zhSpeaker.getWidth() > 0 && zhSpeaker.getHeight() > 0);
        assertEquals(R.mipmap.ic_audio_stand, shadowOf(zhSpeaker.getDrawable()).getCreatedFromResId());

        VoiceTestSupport.speak(2);
        say(page.findViewById(R.id.ugAudioIv), 10);
        runUntil(() -> ugList.getAdapter().getItemCount() == 2 && !server.requests("/api/v3/tts/zh").isEmpty());
        run(300);
        assertEquals("رەھمەت", rowText(ugList, 1));
        assertEquals("谢谢", rowText(zhList, 1));
        assertEquals("谢谢", server.requests("/api/v3/tts/zh").get(0).param("text"));
        assertEquals(1, server.requests("/api/v2/asr/ug").size());

        // Tapping the translated row plays it (the speaker animates), a second tap pauses it; a row
        // of the other list then plays afresh.
        View zhRow = zhList.findViewHolderForAdapterPosition(1).itemView;
        TestSupport.tap(zhRow);
        runUntil(() -> playing(zhRow));
        TestSupport.tap(zhRow);
        run(300); // paused, it does not play on
        assertEquals(R.mipmap.ic_audio_stand, shadowOf(((ImageView) zhRow.findViewById(R.id.playIv)).getDrawable()).getCreatedFromResId());
        View ugRow = ugList.findViewHolderForAdapterPosition(1).itemView;
        TestSupport.tap(ugRow);
        runUntil(() -> playing(ugRow));
        assertEquals(2, server.requests("/api/tts").size());

        // Rotating turns the page over for the person on the other side, and back.
        TestSupport.tap(page.findViewById(R.id.changeLyt));
        assertEquals(180f, page.findViewById(R.id.itemLyt).getRotation(), 0f);
        run(350); // xUtils counts a tap only 300 ms after the one before
        TestSupport.tap(page.findViewById(R.id.changeLyt));
        assertEquals(0f, page.findViewById(R.id.itemLyt).getRotation(), 0f);
    }

    @Test
    public void slidingUpCancelsTheLine() throws Exception {
        VoiceTestSupport.signIn(true);
        SplashActivity activity = openDialogue();
        View page = activity.findFragment(DialogueFragment.class).getView();
        VoiceTestSupport.speak(100);
        // The Uyghur side cancels when the finger ends more than 80 px up.
        say(page.findViewById(R.id.ugAudioIv), -200);
        run(1500);
        assertTrue(server.requests("/api/v2/asr/ug").isEmpty());
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.ugContentList)).getAdapter().getItemCount());
        assertTrue(page.findViewById(R.id.zhAudioIv).isEnabled());
    }

    @Test
    public void homeShortcutTileOpensTheDialogue() throws Exception {
        VoiceTestSupport.signIn(true);
        // The tile shows the page chosen on the learning page.
        com.cyredor.vellavio.utils.CacheManager.getInstance(RuntimeEnvironment.getApplication())
                .putSerializable("randomData", new com.cyredor.vellavio.bean.HomeRandomBean("dialog", R.mipmap.music, "dialog"));
        SplashActivity activity = VoiceTestSupport.openApp();
        TestSupport.tap(activity.findFragment(com.cyredor.vellavio.ui.home.HomeFragment.class).getView().findViewById(R.id.dialogueLyt));
        run(500);
        assertTrue(activity.findFragment(DialogueFragment.class) != null);
    }

    @Test
    public void theQuickActionNeedsVip() throws Exception {
        VoiceTestSupport.signIn(false);
        SplashActivity activity = openDialogue();
        assertNull(activity.findFragment(DialogueFragment.class));
    }
}
