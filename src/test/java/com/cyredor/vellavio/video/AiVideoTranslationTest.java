/*
 * Exercises the AI video translation list and its add page against the replacement server. The
 * tests reach AiVideoTranslationListFragment through Learning's ai_video item and read rows
 * straight from its adapter. Each test starts after VideoScreens.freshProcess, with the add-button
 * guide marked as seen. A job's status moves from 1 (waiting) through 2 to 3 (done), either by
 * polling its row or by calling the server's get_result handler directly. The add button is dimmed
 * while a job is unfinished and is freed once a reloaded first page holds none. Requests the
 * server recorded show what the app sent.
 */
package com.cyredor.vellavio.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.bean.AiVideoListData;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.learning.ai_video_translation.AddAiVideoTranslationFragment;
import com.cyredor.vellavio.ui.learning.ai_video_translation.AiVideoTranslationListFragment;
import com.cyredor.vellavio.utils.PrefsManager;

import app.adapter.AiVideoAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import replacementserver.ReplacementServer;

/** AI video translation: the list (5 a page), adding a video, polling an item in progress,
 *  deleting and downloading finished ones, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AiVideoTranslationTest extends ServerTest {
    /**
     * Set by open() or by the test itself. openAddPage and the fragment lookups read through it,
     * so it must be set before they run.
     */
    private SplashActivity activity;

    @Before
    public void setUp() throws Exception {
        VideoScreens.freshProcess();
        // The add-button guide was seen before.
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).put("ai_video_addAnim", true);
    }

    /** Learning's "ai_video" item (this build's flavour, vivo, gives Home's shortcut to human
     *  translation instead). */
    private AiVideoTranslationListFragment open() throws Exception {
        // Signs in, starts the app and opens the list through Learning. The list fragment exists
        // only after that navigation, hence the wait.
        activity = VideoScreens.startSignedIn();
        VideoScreens.openLearningItem(activity, "ai_video");
        TestSupport.waitFor(() -> activity.findFragment(AiVideoTranslationListFragment.class) != null);
        return activity.findFragment(AiVideoTranslationListFragment.class);
    }

    private AddAiVideoTranslationFragment openAddPage(AiVideoTranslationListFragment page) {
        // The add button is tapped only once the first page of 5 rows has loaded.
        TestSupport.waitFor(() -> items(page).size() == 5);
        TestSupport.tap(page.getView().findViewById(R.id.addLyt));
        TestSupport.waitFor(() -> activity.findFragment(AddAiVideoTranslationFragment.class) != null);
        return activity.findFragment(AddAiVideoTranslationFragment.class);
    }

    private static AiVideoAdapter adapter(AiVideoTranslationListFragment page) {
        // The rows are read from the adapter's data, as bound, not from the views drawn on screen.
        return (AiVideoAdapter) ((RecyclerView) page.getView().findViewById(R.id.contentList)).getAdapter();
    }

    private static List<AiVideoListData.DataBean> items(AiVideoTranslationListFragment page) {
        return adapter(page).getData();
    }

    /** Taps a view of row i, as BaseQuickAdapter's child click does. */
    private static void tapRow(AiVideoTranslationListFragment page, int i, int viewId) {
        RecyclerView list = page.getView().findViewById(R.id.contentList);
        // A row off screen has no view holder, so the list is scrolled to row i and given a frame
        // before the tap.
        list.scrollToPosition(i);
        VideoScreens.frame();
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(i) != null);
        TestSupport.tap(list.findViewHolderForAdapterPosition(i).itemView.findViewById(viewId));
    }

    private static void pullUpAtTheEnd(AiVideoTranslationListFragment page) {
        RecyclerView list = page.getView().findViewById(R.id.contentList);
        // Scrolling to the last row puts the list at its end, where the pull-up gesture asks for
        // the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        VideoScreens.frame();
        VideoScreens.pullUp(page.getView().findViewById(R.id.refreshLayout));
    }

    @Test
    public void listPagesFiveAtATime() throws Exception {
        AiVideoTranslationListFragment page = open();
        TestSupport.waitFor(() -> items(page).size() == 5);
        assertEquals("ai-0006", items(page).get(0).getUid());
        // A finished row plays its result inline.
        tapRow(page, 0, R.id.start);
        // Tapping start on a finished row plays it in the inline player, whose source is the
        // get_out_file link for that uid.
        TestSupport.waitFor(() -> cn.jzvd.Jzvd.CURRENT_JZVD instanceof com.cyredor.vellavio.view.costum_video_ui.AiTranslationVideo);
        assertTrue(cn.jzvd.Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl().toString().endsWith("/api/get_out_file?uid=ai-0006"));
        // Page 2 brings the sixth and last row.
        pullUpAtTheEnd(page);
        TestSupport.waitFor(() -> items(page).size() == 6);
        // The next pull-up asks for page 3 with page_num 3 and page_size 5. That page comes back
        // empty, and the list keeps 6 rows.
        pullUpAtTheEnd(page);
        TestSupport.waitFor(() -> server.requests("/api/get_video_list").size() == 3);
        TestSupport.settle();
        assertEquals(6, items(page).size());
        assertEquals("3", server.requests("/api/get_video_list").get(2).param("page_num"));
        assertEquals("5", server.requests("/api/get_video_list").get(2).param("page_size"));
        // The empty third page ended loading more.
        pullUpAtTheEnd(page);
        // After the empty page, a further pull-up sends no request, so the count stays at 3.
        TestSupport.settle();
        assertEquals(3, server.requests("/api/get_video_list").size());
    }

    @Test
    public void addedVideoIsTranslatedOneAtATime() throws Exception {
        AiVideoTranslationListFragment page = open();
        // Kept to check the add button's alpha after returning from the add page.
        View add = page.getView().findViewById(R.id.addLyt);
        AddAiVideoTranslationFragment addPage = openAddPage(page);
        TextView language = addPage.getView().findViewById(R.id.selection_lang_tv);
        // The default output language has to arrive before the picker is used, so the test waits
        // for it to show.
        TestSupport.waitFor(() -> "维吾尔语".contentEquals(language.getText()));
        // The user picks Chinese instead of the default output language.
        TestSupport.tap(addPage.getView().findViewById(R.id.lang_lyt));
        // The language picker is the latest dialog shown. Frames are run so its rows are laid out
        // before row 1 is tapped.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        RecyclerView choices = dialog.findViewById(R.id.recycler_view);
        VideoScreens.frame();
        TestSupport.tap(choices.findViewHolderForAdapterPosition(1).itemView);
        VideoScreens.frame();
        TestSupport.tap(dialog.findViewById(R.id.sure_btn));
        assertEquals("汉语", language.getText().toString());

        TestSupport.tap(addPage.getView().findViewById(R.id.add_video_btn));
        // The picked video lasts 42500 ms. The upload sends its duration as 42, whole seconds with
        // the fraction dropped.
        File video = VideoScreens.pickVideo(activity, "talk.mp4", 42500);
        TestSupport.tap(addPage.getView().findViewById(R.id.save_tv));
        TestSupport.waitFor(() -> activity.findFragment(AddAiVideoTranslationFragment.class) == null);
        ReplacementServer.Request upload = server.requests("/api/upload_file").get(0);
        assertEquals("42", upload.param("duration"));
        assertEquals("zh", upload.param("output_language"));
        // The upload carries the whole picked file, with zh as the output language.
        assertEquals(video.length(), upload.files.get("file").getValue().length);

        // Back on the list: the new job waits at the top and no second one can be added.
        TestSupport.waitFor(() -> items(page).get(0).getProcess_status() == 1);
        // An alpha of 0.3 marks adding as blocked while the job is unfinished, so a tap only shows
        // add_video_error.
        assertEquals(0.3f, add.getAlpha(), 0.01f);
        TestSupport.tap(add);
        assertEquals(activity.getString(R.string.add_video_error), VideoScreens.lastToast());

        // Polling the job moves it on; a second tap within 5 s is dropped.
        tapRow(page, 0, R.id.item_ll);
        // Tapping the unfinished row polls get_result once and moves the job one step, here from 1
        // to 2.
        TestSupport.waitFor(() -> items(page).get(0).getProcess_status() == 2);
        // A second tap at once, the throttle not forgotten.
        View row = page.getView().<RecyclerView>findViewById(R.id.contentList).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_ll);
        // Raw down and up events reach the row at once, within 5 s of the last poll, so only
        // request_merge_limit_str is shown. The final count of 2 get_result calls proves no poll
        // was sent.
        TestSupport.touch(row, android.view.MotionEvent.ACTION_DOWN, Float.NaN);
        TestSupport.touch(row, android.view.MotionEvent.ACTION_UP, Float.NaN);
        assertEquals(activity.getString(R.string.request_merge_limit_str), VideoScreens.lastToast());
        // This poll reaches the server. The job is done, and the add button returns to full alpha.
        tapRow(page, 0, R.id.item_ll);
        TestSupport.waitFor(() -> items(page).get(0).getProcess_status() == 3);
        assertEquals(1.0f, add.getAlpha(), 0.01f);
        assertEquals(2, server.requests("/api/get_result").size());
    }

    @Test
    public void videoLongerThanTheServersMaximumIsRefused() throws Exception {
        AiVideoTranslationListFragment page = open();
        TestSupport.waitFor(() -> items(page).size() == 5);
        TestSupport.tap(page.getView().findViewById(R.id.addLyt));
        TestSupport.waitFor(() -> activity.findFragment(AddAiVideoTranslationFragment.class) != null);
        AddAiVideoTranslationFragment addPage = activity.findFragment(AddAiVideoTranslationFragment.class);
        TestSupport.waitFor(() -> !server.requests("/api/get_supported_languages").isEmpty());
        TestSupport.settle();
        TestSupport.tap(addPage.getView().findViewById(R.id.add_video_btn));
        // A 61000 ms video is longer than allowed, so the pick is refused with video_rule. Saving
        // then asks for a video, and nothing is uploaded.
        VideoScreens.pickVideo(activity, "lecture.mp4", 61000);
        assertEquals(activity.getString(R.string.video_rule), VideoScreens.lastToast());
        android.view.View save = addPage.getView().findViewById(R.id.save_tv);
        TestSupport.tap(save);
        assertEquals(activity.getString(R.string.please_select_a_video), VideoScreens.lastToast());
        TestSupport.settle();
        assertTrue(server.requests("/api/upload_file").isEmpty());
    }

    @Test
    public void finishedVideosAreDownloadedAndDeleted() throws Exception {
        AiVideoTranslationListFragment page = open();
        TestSupport.waitFor(() -> items(page).size() == 5);
        // Downloads land in this cache directory as temp_video_*.mp4, which downloaded() looks
        // for.
        File cache = com.cyredor.vellavio.utils.GeneralUtils.getCacheDirectory(activity);
        // handle_ll on row 1 downloads that finished row's result, ai-0005, and the row is then
        // marked downloaded.
        tapRow(page, 1, R.id.handle_ll);
        TestSupport.waitFor(() -> !server.requests("/api/get_out_file").isEmpty());
        assertEquals("ai-0005", server.requests("/api/get_out_file").get(0).param("uid"));
        TestSupport.waitFor(() -> downloaded(cache) != null);
        assertEquals("translated video ai-0005", new String(Files.readAllBytes(downloaded(cache).toPath()), StandardCharsets.UTF_8));
        TestSupport.waitFor(() -> items(page).get(1).isDownload());

        // item_ll on the finished row 0 deletes it. The first page is then fetched again, so
        // ai-0005 moves to the top.
        tapRow(page, 0, R.id.item_ll);
        TestSupport.waitFor(() -> server.requests("/api/get_video_list").size() == 2);
        TestSupport.waitFor(() -> "ai-0005".equals(items(page).get(0).getUid()));
        assertEquals("ai-0006", server.requests("/api/delete_video").get(0).param("uid"));
        // The reloaded list finds the download again.
        assertTrue(items(page).get(0).isDownload());
    }

    private static File downloaded(File dir) {
        // Returns null when the directory cannot be listed or holds no match; otherwise the first
        // match is returned.
        File[] found = dir.listFiles((d, name) -> name.startsWith("temp_video_") && name.endsWith(".mp4"));
        return found == null || found.length == 0 ? null : found[0];
    }

    @Test
    public void notificationOfAFinishedTranslationOpensTheList() throws Exception {
        activity = VideoScreens.startSignedIn();
        // A push payload whose userinfo type is ai_video_translation. Sent as the content extra of
        // a new intent, it opens the list.
        String push = "{\"extra\":{\"userinfo\":{\"type\":\"ai_video_translation\"}}}";
        VideoScreens.app.newIntent(new android.content.Intent(activity, SplashActivity.class).putExtra("content", push));
        TestSupport.waitFor(() -> activity.findFragment(AiVideoTranslationListFragment.class) != null);
        AiVideoTranslationListFragment page = activity.findFragment(AiVideoTranslationListFragment.class);
        TestSupport.waitFor(() -> items(page).size() == 5);
    }

    @Test
    public void serverErrorOnTheFirstPageShowsTheErrorState() throws Exception {
        // Every list request throws, so the first page ends in the data_exception state while the
        // add button stays visible.
        server.route("/api/get_video_list", r -> {
            throw new IOException("down");
        });
        AiVideoTranslationListFragment page = open();
        TestSupport.waitFor(() -> TestSupport.screenText(page.getView()).contains(activity.getString(R.string.data_exception)));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.addLyt).getVisibility());
    }

    @Test
    public void aJobFinishedOnTheServerFreesAddingOnTheNextReload() throws Exception {
        AiVideoTranslationListFragment page = open();
        View add = page.getView().findViewById(R.id.addLyt);
        AddAiVideoTranslationFragment addPage = openAddPage(page);
        TestSupport.waitFor(() -> !server.requests("/api/get_supported_languages").isEmpty());
        TestSupport.settle();
        TestSupport.tap(addPage.getView().findViewById(R.id.add_video_btn));
        VideoScreens.pickVideo(activity, "talk.mp4", 42500);
        TestSupport.tap(addPage.getView().findViewById(R.id.save_tv));
        TestSupport.waitFor(() -> items(page).get(0).getProcess_status() == 1);
        assertEquals(0.3f, add.getAlpha(), 0.01f);
        // The job is done on the server (waiting -> processing -> done) while the row still waits.
        ReplacementServer.Request poll = server.requests("/api/upload_file").get(0);
        // The recorded upload request is reused as a get_result request by giving it the new row's
        // uid. Two direct handler calls move the job from waiting to done on the server alone,
        // while the row still shows waiting.
        poll.params.put("uid", items(page).get(0).getUid());
        server.handler("/api/get_result").handle(poll);
        server.handler("/api/get_result").handle(poll);
        // Deleting a finished row reloads the first page, where nothing is in progress now.
        tapRow(page, 1, R.id.item_ll);
        TestSupport.waitFor(() -> !server.requests("/api/delete_video").isEmpty());
        TestSupport.waitFor(() -> items(page).size() == 5 && items(page).get(0).getProcess_status() == 3);
        assertEquals(1.0f, add.getAlpha(), 0.01f);
    }
}
