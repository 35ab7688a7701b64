/*
 * Drives the voice-clone feature end to end under Robolectric: each test reaches its screen
 * through CloneScreens, which clears leftover static state and signs in user 1001 before showing
 * Home or the clone page. The tests then tap views as a user would and call TestSupport.waitFor
 * until the screens catch up. Server-side setup happens before the app opens, through
 * CloneScreens.call (the /test/voice call and direct /api/music/add posts). Assertions read both
 * the widgets and the requests the server recorded, which last() looks up. The two tests that play
 * my songs through AudioPlayerManager release it at the end, because resetApp only clears that
 * singleton's playlist.
 */
package com.cyredor.vellavio.cloning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.dialog.CloneModelDialog;
import com.cyredor.vellavio.dialog.CloneMusicDialog;
import com.cyredor.vellavio.dialog.LockedDialog2;
import com.cyredor.vellavio.dialog.MusicCategoryDialog;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.home.HomeFragment;
import com.cyredor.vellavio.ui.learning.music_clone.MusicLibFragment;
import com.cyredor.vellavio.ui.learning.music_clone.MusicSingFragment;
import com.cyredor.vellavio.ui.learning.sound_cloning.SoundFragment;
import com.cyredor.vellavio.ui.learning.sound_cloning.SoundPageFragment;
import com.cyredor.vellavio.ui.learning.sound_cloning.SoundWorksFragment;
import com.cyredor.vellavio.utils.AudioPlayer;
import com.cyredor.vellavio.utils.musi_player_controller.AudioPlayerManager;
import com.cyredor.vellavio.utils.musi_player_controller.MusicPlayerService;
import com.cyredor.vellavio.view.UIEdt;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.bean.CourseItem;
import com.cyredor.vellavio.ui.learning.music_clone.MusicClonePage;
import com.cyredor.vellavio.ui.learning.music_clone.MusicCloneSingFragment;
import com.cyredor.vellavio.ui.learning.music_clone.SpeechSynthesisFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import app.adapter.CourseAdapter;
import replacementserver.ReplacementServer;

/** The voice-clone page from Home: its models, the song preview, the library and singing. */
@RunWith(RobolectricTestRunner.class)
public class MusicCloneTest extends ServerTest {
    @Test
    public void homeTileOpensModelsSongPreviewAndSpeakers() throws Exception {
        // open() has already waited for cloneList and the singing tab, so the static list can be
        // read at once.
        MusicClonePage page = CloneScreens.open();

        assertEquals(2, MusicClonePage.cloneList.size());
        assertEquals("基础声音模型", MusicClonePage.cloneList.get(0).getName_zh());
        MusicCloneSingFragment sing = CloneScreens.child(page, MusicCloneSingFragment.class);
        RecyclerView songs = (RecyclerView) CloneScreens.view(sing, R.id.contentList);
        // The song list fills in asynchronously, so the wait on the adapter's size comes before
        // any row is read.
        TestSupport.waitFor(() -> ((CourseAdapter) songs.getAdapter()).getData().size() == 7);
        List<CourseItem> preview = ((CourseAdapter) songs.getAdapter()).getData();
        assertEquals("送别", preview.get(0).getName());
        assertEquals(0, MusicCloneSingFragment.cloneType);
        // Tapping the row's play button, not the row itself, starts a preview; tapping the row
        // opens the sing form, as a later test shows.
        TestSupport.tap(row(songs, 0).itemView.findViewById(R.id.playView));
        // The preview player is a private field of the fragment, so it is read by reflection in
        // order to check whether it is playing.
        java.lang.reflect.Field field = MusicCloneSingFragment.class.getDeclaredField("leesAudioPlayer");
        field.setAccessible(true);
        AudioPlayer player = (AudioPlayer) field.get(sing);
        TestSupport.waitFor(player::isPlaying);

        // The tab layout's second child is the speech tab; the next line finds the
        // SpeechSynthesisFragment it shows.
        TestSupport.tap(((android.view.ViewGroup) CloneScreens.view(page, R.id.tabLayout)).getChildAt(1));
        SpeechSynthesisFragment speech = CloneScreens.child(page, SpeechSynthesisFragment.class);
        RecyclerView speakers = (RecyclerView) CloneScreens.view(speech, R.id.speechList);
        // Four speakers must arrive before the paused state is checked, so the tab switch has
        // fully taken effect.
        TestSupport.waitFor(() -> speakers.getAdapter().getItemCount() == 4);
        // The song preview paused as its page left the screen.
        assertFalse(player.isPlaying());
    }

    /**
     * Returns the bound holder for a row; findViewHolderForAdapterPosition returns null until that
     * row is laid out, so the wait comes first.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void songLibraryPagesByCategoryAndSearchAndPreviews() throws Exception {
        MusicClonePage page = CloneScreens.open();
        MusicCloneSingFragment sing = CloneScreens.child(page, MusicCloneSingFragment.class);
        CourseAdapter preview = (CourseAdapter) ((RecyclerView) CloneScreens.view(sing, R.id.contentList)).getAdapter();
        // The footer exists only once the preview list has loaded, and its first child is the
        // entry that opens the full library.
        TestSupport.waitFor(() -> preview.getFooterLayout() != null);
        TestSupport.tap(preview.getFooterLayout().getChildAt(0));
        SplashActivity activity = (SplashActivity) page.getActivity();
        TestSupport.waitFor(() -> activity.findFragment(MusicLibFragment.class) != null);
        MusicLibFragment lib = activity.findFragment(MusicLibFragment.class);
        RecyclerView list = (RecyclerView) CloneScreens.view(lib, R.id.contentList);
        CourseAdapter songs = (CourseAdapter) list.getAdapter();
        // The library loads ten songs per page, starting on the category that resetApp fixes
        // through categoryIndex = 1.
        TestSupport.waitFor(() -> songs.getData().size() == 10);
        assertEquals("送别", songs.getData().get(0).getName());
        assertEquals("最新", ((TextView) CloneScreens.view(lib, R.id.category_tv)).getText().toString());

        TestSupport.tap(CloneScreens.view(lib, R.id.categoryLyt));
        Dialog categories = ShadowDialog.getLatestDialog();
        assertTrue(categories instanceof MusicCategoryDialog);
        // Picking the first category reloads the list. The wait below needs both a full page and a
        // new first song, because the size alone is still 10 from the earlier page.
        TestSupport.tap(row(categories.findViewById(R.id.category_recycler), 0).itemView);
        TestSupport.waitFor(() -> songs.getData().size() == 10 && songs.getData().get(0).getName().equals("月亮代表我的心"));
        // The category request is checked through the server's record of its last call, with sort
        // sent as the string "true".
        assertEquals("true", last("/api/music/public/list").param("sort"));

        UIEdt search = (UIEdt) CloneScreens.view(lib, R.id.search_tv);
        search.setText("abdulla");
        // The search action is fired directly on the field, as the keyboard's search key would
        // fire it.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitFor(() -> songs.getData().size() == 2);
        assertEquals("Ana", songs.getData().get(0).getName());

        TestSupport.tap(row(list, 1).itemView.findViewById(R.id.playView));
        // The item's playing flag is set by the tap itself, so no wait is needed before reading
        // it.
        assertTrue(songs.getData().get(1).isPlaying());
        assertEquals("Yar", songs.getData().get(1).getName());
        // The clear button empties the search field.
        TestSupport.tap(CloneScreens.view(lib, R.id.clearIv));
        assertEquals("", search.getText().toString());
    }

    /**
     * Returns the most recent recorded request for a path. With none recorded, size() - 1 is -1
     * and get throws IndexOutOfBoundsException.
     */
    private ReplacementServer.Request last(String path) {
        List<ReplacementServer.Request> all = server.requests(path);
        return all.get(all.size() - 1);
    }

    @Test
    public void trainedVoiceSingsALibrarySong() throws Exception {
        // A null form makes call() send a plain GET; this gives user 1001 a trained voice before
        // the app starts.
        CloneScreens.call("/test/voice?user_id=1001&product_id=1", null);
        MusicClonePage page = CloneScreens.open();
        // cloneType starts at the 0 that resetApp sets; the wait lets the page apply the
        // trained-voice state loaded from the server.
        TestSupport.waitFor(() -> MusicCloneSingFragment.cloneType == 2);
        MusicCloneSingFragment sing = CloneScreens.child(page, MusicCloneSingFragment.class);
        RecyclerView preview = (RecyclerView) CloneScreens.view(sing, R.id.contentList);
        // Tapping the whole row, rather than its play button, opens the sing form for that song.
        TestSupport.tap(row(preview, 0).itemView);
        SplashActivity activity = (SplashActivity) page.getActivity();
        TestSupport.waitFor(() -> activity.findFragment(MusicSingFragment.class) != null);
        MusicSingFragment form = activity.findFragment(MusicSingFragment.class);
        // The model label is filled asynchronously, so the form's other fields are read only after
        // it shows the expected model.
        TestSupport.waitFor(() -> "基础声音模型".equals(((TextView) CloneScreens.view(form, R.id.active_tv)).getText().toString()));
        assertEquals("送别 - 李叔同", ((TextView) CloneScreens.view(form, R.id.name_tv)).getText().toString());
        // 选择声音 lists the models; confirming the trained one keeps it.
        TestSupport.tap(CloneScreens.view(form, R.id.select_model_lyt));
        Dialog models = ShadowDialog.getLatestDialog();
        assertTrue(models instanceof CloneModelDialog);
        // Confirming with the preselected model must close the dialog without changing the form.
        TestSupport.tap(models.findViewById(R.id.btn_confirm));
        assertFalse(models.isShowing());
        // 如何使用 opens the help page.
        TestSupport.tap(CloneScreens.view(form, R.id.how_to_rb));
        // getNextStartedActivity returns the intent the help tap started; its url extra carries
        // the page to open.
        assertEquals("https://voicelab.example/help?lang=zh", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        // On the link tab, 粘贴 puts the copied link in the field; then back to the library song.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has surrounding spaces so that the trimming of the pasted link can be checked.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, " https://music.example/s/2 "));
        // The toolbar's second child switches to the link tab, where the paste button and URL
        // field live.
        TestSupport.tap(((ViewGroup) CloneScreens.view(form, R.id.toolbar)).getChildAt(1));
        TestSupport.tap(CloneScreens.view(form, R.id.paste_tv));
        assertEquals("https://music.example/s/2", ((TextView) CloneScreens.view(form, R.id.cloud_music_url_edit)).getText().toString());
        // Switching back to the first tab matters: the request checked below must carry the
        // library song's id, not the pasted link.
        TestSupport.tap(((ViewGroup) CloneScreens.view(form, R.id.toolbar)).getChildAt(0));

        TestSupport.tap(CloneScreens.view(form, R.id.beginBtn));
        // Submitting waits for LockedDialog2 to appear, and only then are the add request's fields
        // checked.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LockedDialog2);
        ReplacementServer.Request add = last("/api/music/add");
        assertEquals("10", add.param("music_id"));
        assertEquals("50001", add.param("speaker_id"));
        TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.knowBtn));
        // Dismissing with knowBtn must also close the sing form.
        TestSupport.waitFor(() -> activity.findFragment(MusicSingFragment.class) == null);
        // The list is fetched straight from the server as a form POST (page 1, 30 per page), so
        // the check does not depend on the app's screens.
        String mine = CloneScreens.call("/api/music/list", "page_num=1&page_size=30");
        assertTrue(mine.contains("\"name\":\"送别\"") && mine.contains("\"status\":1"));
    }

    @Test
    public void mySongsPlayInTheBackgroundWithTheMiniPlayer() throws Exception {
        CloneScreens.call("/test/voice?user_id=1001&product_id=1", null);
        TestSupport.signIn(1001, true);
        // The song is added through the server before the app opens, so the dialog below must list
        // exactly this one row.
        CloneScreens.call("/api/music/add", "url=https%3A%2F%2Fmusic.example%2Fs%2F1&speaker_id=50001&music_name=%E6%88%91%E7%9A%84%E6%AD%8C");
        MusicClonePage page = CloneScreens.open();
        MusicCloneSingFragment sing = CloneScreens.child(page, MusicCloneSingFragment.class);
        // The bottom bar opens the dialog of my songs.
        TestSupport.tap(CloneScreens.view(sing, R.id.bottomLyt));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CloneMusicDialog);
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);

        TestSupport.tap(row(list, 0).itemView);
        TestSupport.waitFor(() -> AudioPlayerManager.getInstance().isPlaying());
        // Playing starts MusicPlayerService; the captured intent is reused below to build that
        // service.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MusicPlayerService.class.getName(), service.getComponent().getClassName());
        assertEquals("我的歌", ((TextView) dialog.findViewById(R.id.titleText)).getText().toString());
        assertEquals(View.VISIBLE, CloneScreens.view(sing, R.id.bottomInfoLyt).getVisibility());
        assertEquals("我的歌", ((TextView) CloneScreens.view(sing, R.id.songTv)).getText().toString());

        // Creating the service from the captured intent lets the test read the notification that
        // the service puts in the foreground.
        MusicPlayerService player = Robolectric.buildService(MusicPlayerService.class, service).create().get();
        Notification notification = shadowOf(player).getLastForegroundNotification();
        assertEquals("我的歌", notification.extras.getString(Notification.EXTRA_TITLE));
        // Firing the notification's second action must pause the shared player; the play button
        // then resumes it at once.
        notification.actions[1].actionIntent.send();
        TestSupport.waitFor(() -> AudioPlayerManager.getInstance().isPaused());
        TestSupport.tap(dialog.findViewById(R.id.playButton));
        assertTrue(AudioPlayerManager.getInstance().isPlaying());

        // Opened again while the song plays, the page offers to pause it.
        dialog.onBackPressed();
        SplashActivity activity = (SplashActivity) sing.getActivity();
        activity.onBackPressed();
        // Home opens a page once a second (on the wall clock): the user taps the tile again later.
        long later = System.currentTimeMillis() + 1100;
        TestSupport.waitFor(() -> System.currentTimeMillis() >= later);
        TestSupport.tap(activity.findFragment(HomeFragment.class).getView().findViewById(R.id.dialogueLyt));
        // The page's tabs are laid out on the next frames.
        TestSupport.waitFor(() -> {
            // Each poll moves the main looper on by about one 60 Hz frame before checking again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            MusicClonePage again = activity.findFragment(MusicClonePage.class);
            MusicCloneSingFragment sings = again == null ? null : CloneScreens.child(again, MusicCloneSingFragment.class);
            return sings != null && sings.getView() != null && CloneScreens.view(sings, R.id.bottomInfoLyt).getVisibility() == View.VISIBLE;
        });
        MusicCloneSingFragment again = CloneScreens.child(activity.findFragment(MusicClonePage.class), MusicCloneSingFragment.class);
        assertTrue(AudioPlayerManager.getInstance().isPlaying());
        // The mini player's icon is checked by the resource its drawable was created from, which
        // must be the pause icon while the song plays.
        assertEquals(R.mipmap.ic_pause, shadowOf(((ImageView) CloneScreens.view(again, R.id.bottomInfoLyt).findViewById(R.id.playIv)).getDrawable()).getCreatedFromResId());
        // Releasing the singleton keeps this test's playback from reaching the next test.
        AudioPlayerManager.getInstance().release();
    }

    @Test
    public void soundScreenWorksTabListsAndPlaysMySongs() throws Exception {
        CloneScreens.call("/test/voice?user_id=1001&product_id=1", null);
        TestSupport.signIn(1001, true);
        CloneScreens.call("/api/music/add", "url=https%3A%2F%2Fmusic.example%2Fs%2F1&speaker_id=50001&music_name=%E6%88%91%E7%9A%84%E6%AD%8C");
        SplashActivity activity = CloneScreens.home();
        // The sound screen is pushed directly on the activity instead of being reached through a
        // tile.
        activity.start(SoundFragment.newInstance());
        TestSupport.waitFor(() -> activity.findFragment(SoundFragment.class) != null
                && activity.findFragment(SoundFragment.class).getView() != null);
        SoundFragment sound = activity.findFragment(SoundFragment.class);
        // The tab row's second child is the works tab, identified by its label.
        TextView worksTab = (TextView) ((ViewGroup) CloneScreens.view(sound, R.id.tabLyt)).getChildAt(1);
        assertEquals("我的作品", worksTab.getText().toString());
        TestSupport.tap(worksTab);
        TestSupport.waitFor(() -> CloneScreens.child(sound, SoundWorksFragment.class) != null);
        RecyclerView list = (RecyclerView) CloneScreens.view(CloneScreens.child(sound, SoundWorksFragment.class), R.id.recyclerView);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("我的歌", ((TextView) row(list, 0).itemView.findViewById(R.id.title_txtView)).getText().toString());
        TestSupport.tap(row(list, 0).itemView);
        TestSupport.waitFor(() -> AudioPlayerManager.getInstance().isPlaying());
        assertEquals("我的歌", AudioPlayerManager.getInstance().getCurrentItem().getName());
        // The player is released here so the menu checks below start without playback.
        AudioPlayerManager.getInstance().release();

        // The menu tab, with the voice trained: 唱歌 opens my songs, 克隆完成 goes on to them too,
        // and 语音合成 opens speech synthesis.
        TestSupport.tap(((ViewGroup) CloneScreens.view(sound, R.id.tabLyt)).getChildAt(0));
        SoundPageFragment menu = CloneScreens.child(sound, SoundPageFragment.class);
        TestSupport.waitFor(() -> CloneScreens.view(menu, R.id.alphaBgTv).getVisibility() == View.VISIBLE);
        TestSupport.tap(CloneScreens.view(menu, R.id.singLyt));
        Dialog songs = ShadowDialog.getLatestDialog();
        assertTrue(songs instanceof CloneMusicDialog);
        songs.onBackPressed();
        TestSupport.tap(CloneScreens.view(menu, R.id.cloningLyt));
        TestSupport.forgetLastTaps(); // it taps 唱歌 itself half a second later
        // Moving the looper on by 500 ms runs the delayed tap that cloningLyt schedules, which
        // opens a second songs dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The newest dialog must be a new CloneMusicDialog, not the one closed above.
        assertTrue(ShadowDialog.getLatestDialog() != songs && ShadowDialog.getLatestDialog() instanceof CloneMusicDialog);
        ShadowDialog.getLatestDialog().onBackPressed();
        TestSupport.tap(CloneScreens.view(menu, R.id.speechLyt));
        TestSupport.waitFor(() -> activity.findFragment(SpeechSynthesisFragment.class) != null);
    }

    @Test
    public void aSongDeletedFromMySongsIsGone() throws Exception {
        CloneScreens.call("/test/voice?user_id=1001&product_id=1", null);
        TestSupport.signIn(1001, true);
        // The song is added by library id with an empty name, so the server must fill the name in.
        CloneScreens.call("/api/music/add", "music_id=2&speaker_id=50001&music_name=");
        // The deadline is taken before the page opens, so the page's loading time counts toward
        // the two seconds.
        long sung = System.currentTimeMillis() + 2000;
        MusicClonePage page = CloneScreens.open();
        // The server sings it in 2 s; only a sung song's menu offers the download.
        TestSupport.waitFor(() -> System.currentTimeMillis() >= sung);
        TestSupport.tap(CloneScreens.view(CloneScreens.child(page, MusicCloneSingFragment.class), R.id.bottomLyt));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The row's category button opens a popup menu; it is found through the application's
        // latest popup window.
        TestSupport.tap(row(list, 0).itemView.findViewById(R.id.category_btn));
        PopupWindow download = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TestSupport.tap(download.getContentView().findViewById(R.id.downloadLayout));
        // The download closes the popup, and the recorded media request then names the sung file.
        TestSupport.waitFor(() -> !download.isShowing());
        assertEquals("sing-1", last("/media/audio.wav").param("id"));
        TestSupport.tap(row(list, 0).itemView.findViewById(R.id.category_btn));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The menu is opened again because the download closed it; delete then closes the whole
        // dialog.
        TestSupport.tap(menu.getContentView().findViewById(R.id.deleteBtn));
        TestSupport.waitFor(() -> !dialog.isShowing());
        // The deleted id is the only song's id on the server, and the server's list is then
        // checked to be empty.
        assertEquals("1", last("/api/music/delete").param("music_id"));
        assertTrue(CloneScreens.call("/api/music/list", "page_num=1&page_size=30").contains("\"list\":[]"));
    }
}
