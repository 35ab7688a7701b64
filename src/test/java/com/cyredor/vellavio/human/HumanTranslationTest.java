/*
 * Runs whole human translation journeys from app start against the replacement server, signed in
 * as user 1001. A text order and a file order are priced on the form and sent; both stop at
 * payment, which the app reports as a failed share, and leave an unpaid record on the server. The
 * order page is reached through a view link, and a finished text order's detail copies either text
 * to the clipboard. A push delivered to the running app opens a finished file order, whose
 * translated file downloads, then opens on a second tap, and whose download failure still shows
 * after the screen was left.
 */
package com.cyredor.vellavio.human;

import static com.cyredor.vellavio.human.HumanScreens.click;
import static com.cyredor.vellavio.human.HumanScreens.text;
import static com.cyredor.vellavio.human.HumanScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.human_translation.FileTranslationDetailFragment;
import com.cyredor.vellavio.ui.human_translation.HumanTranslationFragment;
import com.cyredor.vellavio.ui.human_translation.OrderDetailFragment;
import com.cyredor.vellavio.ui.human_translation.OrderPageFragment;
import com.cyredor.vellavio.ui.human_translation.SelectionFileFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import replacementserver.ReplacementServer;

/** Human translation from the program's start: a priced text order and a file order from the user
 *  page (both run to payment, which WeChat can't take here), the order page from the app's link,
 *  and a finished file order's result from its push to the running app. */
@RunWith(RobolectricTestRunner.class)
public class HumanTranslationTest extends ServerTest {
    @Before
    public void setUp() throws Exception {
        // Every test starts from the same signed-in user; the second flag stays false, so orders
        // remain unpaid.
        TestSupport.signIn(1001, false);
    }

    @Test
    public void typedTextIsPricedAndOrderedUpToPayment() throws Exception {
        SplashActivity activity = HumanScreens.startApp(null);
        HumanTranslationFragment page = HumanScreens.openFromUserPage(activity, R.id.text_lyt);

        // The sentence has 15 characters counting its punctuation, which sets the count awaited
        // next.
        HumanScreens.type(page, R.id.edit_tv, "你好，我想预约明天上午的门诊。");
        TestSupport.waitFor(() -> text(page, R.id.word_count_tv).equals("15"));
        // At 15 characters the time is 31 minutes and 15 × 0.08 = 1.2 is below the minimum, so 3.0
        // is charged.
        assertEquals("预计31分钟完成", text(page, R.id.time_tv));
        assertEquals("0.08", text(page, R.id.words_are_the_price_tv));
        assertEquals("3.0", text(page, R.id.pay_price_tv));

        // Ordering sends the text order request; the test reads the first one recorded.
        click(page, R.id.translation_tv);
        TestSupport.waitFor(() -> !server.requests("/api/wechat/ht_order_v3").isEmpty());
        ReplacementServer.Request order = server.requests("/api/wechat/ht_order_v3").get(0);
        // The request carries the language code and the phone number expected for this account.
        assertEquals("ZH", order.param("lang"));
        assertEquals("13800000001", order.param("phone"));
        TestSupport.settle();
        // WeChat is not on the device: the app reports it and stays on the order form.
        assertEquals("分享失败", toast());
        // The form stays the top fragment, so a failed payment does not leave the page.
        assertSame(page, activity.getTopFragment());
        JsonObject stored = HumanScreens.storedOrder("content_text", "门诊");
        assertEquals("unpaid", stored.get("pay_status").getAsString());
        // The stored price is 300 for the 3.0 shown, the shown amount times 100.
        assertEquals(300, stored.get("total_price").getAsInt());
    }

    @Test
    public void fileFoundOnTheDeviceIsPricedAndOrderedUpToPayment() throws Exception {
        // A file placed in the shared Downloads folder is found by the app's own file list, so the
        // system picker is not used here.
        File downloads = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        Files.write(new File(downloads, "contract.txt").toPath(), "租赁合同：甲方出租房屋。".getBytes(StandardCharsets.UTF_8));
        SplashActivity activity = HumanScreens.startApp(null);
        HumanTranslationFragment page = HumanScreens.openFromUserPage(activity, R.id.eara_lyt);

        click(page, R.id.add_file_lyt);
        // The app's file selection fragment opens instead of a picker.
        TestSupport.waitFor(() -> activity.findFragment(SelectionFileFragment.class) != null);
        TestSupport.settle();
        RecyclerView found = activity.findFragment(SelectionFileFragment.class).getView().findViewById(R.id.file_list);
        // Rows start with the file name, so the first row is the file written above.
        assertTrue(HumanScreens.rowText(found, 0).startsWith("contract.txt"));
        TestSupport.tap(HumanScreens.row(found, 0));

        // The file's 12 characters, full stop included, set the count, and its price falls to the
        // 3.0 minimum.
        TestSupport.waitFor(() -> text(page, R.id.word_count_tv).equals("12"));
        RecyclerView chosen = page.getView().findViewById(R.id.fileList);
        // A chosen-file row reads as its position from 1, then the file name.
        assertEquals("1\ncontract.txt\n", HumanScreens.rowText(chosen, 0));
        assertEquals("3.0", text(page, R.id.pay_price_tv));

        click(page, R.id.translation_tv);
        TestSupport.waitFor(() -> !server.requests("/api/wechat/ht_order_file_v3").isEmpty());
        // The file goes up as the multipart part named "file", keyed by the file's own name.
        assertEquals("contract.txt", server.requests("/api/wechat/ht_order_file_v3").get(0).files.get("file").getKey());
        TestSupport.settle();
        assertEquals("分享失败", toast());
        JsonObject stored = HumanScreens.storedOrder("content_text", "contract.txt");
        assertEquals("unpaid", stored.get("pay_status").getAsString());
        // Stored file orders have content_type 1, the value the order page filters on for its file
        // tab.
        assertEquals(1, stored.get("content_type").getAsInt());

        // The row's trash can takes the file off the order.
        TestSupport.tap(HumanScreens.row(chosen, 0).findViewById(R.id.deleteIv));
        // Removing the only file empties the chosen list.
        assertEquals(0, HumanScreens.rows(chosen));
    }

    @Test
    public void orderLinkOpensTheOrdersAndAFinishedOnesTexts() {
        // A view intent with the order link opens the order page; type=0 selects the text tab.
        SplashActivity activity = HumanScreens.startApp(new Intent(Intent.ACTION_VIEW, Uri.parse("vellavio://order?type=0")));
        // The main looper is advanced 1.6 seconds before waiting, so the app moves from its start
        // to the linked page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        TestSupport.waitFor(() -> activity.findFragment(OrderPageFragment.class) != null);
        OrderPageFragment orders = activity.findFragment(OrderPageFragment.class);
        TestSupport.waitFor(() -> HumanScreens.rows(HumanScreens.orderList(orders, 0)) > 0);
        RecyclerView list = HumanScreens.orderList(orders, 0);
        // Row 3 is a finished order, so tapping it opens its detail, unlike an order still in
        // translation.
        assertTrue(HumanScreens.rowText(list, 3).startsWith("HT202411014\n已完成\n"));

        TestSupport.tap(HumanScreens.row(list, 3));
        TestSupport.waitFor(() -> activity.findFragment(OrderDetailFragment.class) != null);
        OrderDetailFragment detail = activity.findFragment(OrderDetailFragment.class);
        // The detail fills after its request returns, so the test waits for the original text
        // before reading the translation.
        TestSupport.waitFor(() -> text(detail, R.id.original_tv).equals("请准时参加面试。"));
        assertEquals("سۆھبەتكە ۋاقتىدا قاتنىشىڭ.", text(detail, R.id.transition_tv));
        // Each copy replaces the clipboard's primary clip, so after both taps it holds the
        // original, the last copied.
        click(detail, R.id.transition_copy_tv);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("سۆھبەتكە ۋاقتىدا قاتنىشىڭ.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(detail, R.id.original_copy_tv);
        assertEquals("请准时参加面试。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The file order's push opens its files: the sources and the translations. */
    private static FileTranslationDetailFragment openFileOrderFromPush() {
        // The push carries its payload as a JSON string in the "content" extra; the userinfo type
        // and order id select the file order's detail.
        Intent push = new Intent().putExtra("content",
                "{\"extra\":{\"userinfo\":{\"type\":\"file_translate\",\"order_id\":\"FT202411001\"}}}");
        // The app is started first and the push delivered as a new intent, so it reaches an
        // activity already running.
        ActivityController<SplashActivity> app = HumanScreens.launch(null);
        SplashActivity activity = app.get();
        app.newIntent(push);
        TestSupport.waitFor(() -> activity.findFragment(FileTranslationDetailFragment.class) != null);
        FileTranslationDetailFragment detail = activity.findFragment(FileTranslationDetailFragment.class);
        RecyclerView results = detail.getView().findViewById(R.id.transition_list);
        // The detail is returned only once its single translated file row is there, so callers can
        // tap it at once.
        TestSupport.waitFor(() -> HumanScreens.rows(results) == 1);
        return detail;
    }

    @Test
    public void filePushOpensTheTranslatedFilesToDownloadAndOpen() {
        // The finished order has one source file and one translated file.
        FileTranslationDetailFragment detail = openFileOrderFromPush();
        RecyclerView sources = detail.getView().findViewById(R.id.original_list);
        RecyclerView results = detail.getView().findViewById(R.id.transition_list);
        assertEquals("1\nlease.txt\n", HumanScreens.rowText(sources, 0));
        assertEquals("1\nlease_ug.txt\n", HumanScreens.rowText(results, 0));

        // The first tap downloads: one request for the file is awaited, then the adapter's item
        // reports it downloaded.
        TestSupport.tap(HumanScreens.row(results, 0).findViewById(R.id.downloadIv));
        TestSupport.waitFor(() -> server.requests("/mt-file-oss/lease_ug.txt").size() == 1);
        TestSupport.waitFor(() -> isDownloaded(results));
        // Downloading alone starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Once downloaded, the same icon opens the file with a chooser whose wrapped intent has
        // the text/plain type.
        TestSupport.tap(HumanScreens.row(results, 0).findViewById(R.id.downloadIv));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, opened.getAction());
        assertEquals("text/plain", ((Intent) opened.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    @Test
    public void aDownloadFailingAfterTheScreenWasLeftSaysSo() throws Exception {
        FileTranslationDetailFragment detail = openFileOrderFromPush();
        RecyclerView results = detail.getView().findViewById(R.id.transition_list);
        CountDownLatch left = new CountDownLatch(1);
        // The route holds the download request until the latch opens, at most 15 seconds, then
        // answers with status 500.
        server.route("/mt-file-oss/lease_ug.txt", r -> {
            left.await(15, TimeUnit.SECONDS);
            return new ReplacementServer.Status(500, "down");
        });
        TestSupport.tap(HumanScreens.row(results, 0).findViewById(R.id.downloadIv));
        // The screen is left while the request is still waiting, so the failure arrives after the
        // detail is gone.
        detail.getActivity().onBackPressed();
        TestSupport.settle();
        // Releasing the latch only after settling makes the failure come strictly after the screen
        // was left.
        left.countDown();
        // The failure still shows its toast.
        TestSupport.waitFor(() -> "下载失败".equals(toast()));
    }

    private static boolean isDownloaded(RecyclerView list) {
        // Reads the first item of the download adapter, the one row the pushed order has.
        return ((com.cyredor.vellavio.adapter.FileDownloadAdapter) list.getAdapter()).getData().get(0).isDownloaded();
    }
}
