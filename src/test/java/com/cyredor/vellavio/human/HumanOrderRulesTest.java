/*
 * Checks the pricing, file-type, paging, payment and error rules of human translation by driving
 * the real screens against the replacement server. Each test starts signed in as user 1001 and
 * reaches the order form or the order page from Home through the HumanScreens steps. Assertions
 * compare the text the screens show with the requests the server recorded, and for orders also
 * with the server's stored record. Pricing assertions read time, unit price and total through one
 * joined string. File picks are fed back as a result of the system picker.
 */
package com.cyredor.vellavio.human;

import static com.cyredor.vellavio.human.HumanScreens.click;
import static com.cyredor.vellavio.human.HumanScreens.text;
import static com.cyredor.vellavio.human.HumanScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.human_translation.HumanTranslationFragment;
import com.cyredor.vellavio.ui.human_translation.OrderDetailFragment;
import com.cyredor.vellavio.ui.human_translation.OrderPageFragment;
import com.cyredor.vellavio.ui.user.UserFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import replacementserver.ReplacementServer;

/** The rules human translation rests on: price by length at the speed the app asks, file types
 *  refused, the order list's paging and type filter, unpaid orders, and server errors. */
@RunWith(RobolectricTestRunner.class)
public class HumanOrderRulesTest extends ServerTest {
    @Before
    public void setUp() throws Exception {
        // Every test starts from the same signed-in user, with the second flag false; one test
        // signs in again with it true to place a queued order.
        TestSupport.signIn(1001, false);
    }

    @Test
    public void priceGrowsWithLengthAtTheNormalSpeed() {
        // The text option of the user page's human translation menu opens the form for typed text.
        HumanTranslationFragment page = HumanScreens.openFromUserPage(HumanScreens.startApp(null), R.id.text_lyt);
        HumanScreens.type(page, R.id.edit_tv, "你好");
        // The count appears only after the app's pause and the server's price answer, so the test
        // waits on the count, not on the typing.
        TestSupport.waitFor(() -> text(page, R.id.word_count_tv).equals("2"));
        // Short texts pay the minimum fee.
        assertEquals("预计31分钟完成 0.08 3.0", quote(page));

        // The sentence has 9 characters counting its full stop, so 12 copies count 108; at 0.08
        // each that is 8.64, above the 3.0 minimum.
        HumanScreens.type(page, R.id.edit_tv, "申请表已经提交了。".repeat(12));
        // The time rises from 31 to 36 minutes as the length grows from 2 to 108 characters.
        TestSupport.waitFor(() -> text(page, R.id.word_count_tv).equals("108"));
        assertEquals("预计36分钟完成 0.08 8.64", quote(page));
        // Every price request so far must ask for the normal speed, since the form never picks the
        // fast one.
        for (ReplacementServer.Request r : server.requests("/api/vip_conf/ht_get_price")) {
            assertEquals("false", r.param("is_fast"));
        }

        // Emptied text shows the app's sample values without asking the server.
        int asked = server.requests("/api/vip_conf/ht_get_price").size();
        // Clearing the field must not send a price request; the request count taken before is
        // compared afterwards.
        HumanScreens.type(page, R.id.edit_tv, "");
        assertEquals("0", text(page, R.id.word_count_tv));
        // With nothing typed the form shows 30 minutes and the 3.0 minimum, one minute less than
        // for two characters.
        assertEquals("预计30分钟完成 0.08 3.0", quote(page));
        assertEquals(asked, server.requests("/api/vip_conf/ht_get_price").size());
    }

    @Test
    public void filesOfOtherTypesAreRefused() throws Exception {
        // The file option opens the same form in its file mode.
        SplashActivity activity = HumanScreens.startApp(null);
        HumanTranslationFragment page = HumanScreens.openFromUserPage(activity, R.id.eara_lyt);
        File pdf = new File(activity.getCacheDir(), "scan.pdf");
        // A few PDF header bytes are enough; the app judges the file by its extension and refuses
        // it before asking the server.
        Files.write(pdf.toPath(), "%PDF-1.4".getBytes(StandardCharsets.UTF_8));
        // No files were written to the device folders, so the add button goes to the system
        // picker, which pick answers.
        pick(activity, page, pdf);
        assertEquals("不支持该文件格式", toast());
        // The refusal happens on the device: no file price request is sent.
        assertTrue(server.requests("/api/vip_conf/ht_get_file_price").isEmpty());

        // A .docx that is no Word document is refused by the server.
        File fake = new File(activity.getCacheDir(), "report.docx");
        // The extension is accepted locally, so exactly one file price request goes out and the
        // server's refusal text becomes the toast.
        Files.write(fake.toPath(), "plain words".getBytes(StandardCharsets.UTF_8));
        pick(activity, page, fake);
        // The toast is read only after the request has been seen and the main looper has settled,
        // so it is the server's answer and not an earlier toast.
        TestSupport.waitFor(() -> server.requests("/api/vip_conf/ht_get_file_price").size() == 1);
        TestSupport.settle();
        assertEquals("the file cannot be read as docx", toast());
        // A refused file leaves the chosen-file list empty.
        assertEquals(0, HumanScreens.rows(page.getView().findViewById(R.id.fileList)));
        // Ordering with no file is stopped on the device with a "choose a file first" toast, and
        // no file order request reaches the server.
        click(page, R.id.translation_tv);
        assertEquals("请先选择文件", toast());
        assertTrue(server.requests("/api/wechat/ht_order_file_v3").isEmpty());
    }

    @Test
    public void orderListPagesAndKeepsEachTypeApart() {
        SplashActivity activity = HumanScreens.startApp(null);
        // The order page opens on the text tab, index 0.
        OrderPageFragment orders = openOrders(activity);
        // The first page holds 15 rows, the page size the app sends.
        TestSupport.waitFor(() -> HumanScreens.rows(HumanScreens.orderList(orders, 0)) == 15);
        RecyclerView texts = HumanScreens.orderList(orders, 0);
        Map<String, String> first = server.requests("/api/v1/order/translation_list").get(0).params;
        assertEquals("1", first.get("page"));
        assertEquals("15", first.get("size"));
        // The text tab filters by content_type 0; file orders are stored with content_type 1.
        assertEquals("[{\"key\":\"content_type\",\"condition\":\"=\",\"value\":0}]", first.get("filters"));

        // An order still in translation does not open.
        TestSupport.tap(HumanScreens.row(texts, 0));
        TestSupport.settle();
        // No detail fragment appears after the tap, which is how the test tells the order stayed
        // closed.
        assertNull(activity.findFragment(OrderDetailFragment.class));

        // Scrolling row 14 fully into view puts the list at its end, so the pull that follows asks
        // for the next page.
        HumanScreens.row(texts, 14);
        HumanScreens.pullUp((View) texts.getParent());
        // The second page adds 2 rows, 17 in all; its last row is the oldest text order.
        TestSupport.waitFor(() -> HumanScreens.rows(texts) == 17);
        assertTrue(HumanScreens.rowText(texts, 16).startsWith("HT202411001\n"));
        // Scrolls to the new last row so the next pull again starts at the list's end.
        HumanScreens.row(texts, 16);
        HumanScreens.pullUp((View) texts.getParent());
        // The third page brings nothing, so the adapter shows its footer and the data stays at 17.
        TestSupport.waitFor(() -> ((BaseQuickAdapter<?, ?>) texts.getAdapter()).hasFooterLayout());
        assertEquals(17, ((BaseQuickAdapter<?, ?>) texts.getAdapter()).getData().size());
        // The third request asked for page 3, so paging counts up from 1 one page at a time.
        assertEquals("3", server.requests("/api/v1/order/translation_list").get(2).param("page"));

        // Tapping the second tab shows the file orders; a second of looper time lets the tab's
        // list fragment be created.
        TestSupport.tap(((android.view.ViewGroup) orders.getView().findViewById(R.id.tab_layout)).getChildAt(1));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        TestSupport.waitFor(() -> HumanScreens.rows(HumanScreens.orderList(orders, 1)) == 3);
        RecyclerView files = HumanScreens.orderList(orders, 1);
        // Row text is the lines of the row joined by newlines: order id, then status; file orders
        // come newest first.
        assertTrue(HumanScreens.rowText(files, 0).startsWith("FT202411003\n待翻译\n"));
        assertTrue(HumanScreens.rowText(files, 2).startsWith("FT202411001\n已完成\n"));
    }

    @Test
    public void unpaidOrderStaysOutOfTheListAndAPaidOneIsQueued() throws Exception {
        SplashActivity activity = HumanScreens.startApp(null);
        HumanTranslationFragment form = HumanScreens.openFromUserPage(activity, R.id.text_lyt);
        // The content word "开会" is what later finds this order among the stored ones.
        placeOrder(form, "明天下午三点开会。");
        // With the first sign-in, the order is stored but unpaid.
        assertEquals("unpaid", HumanScreens.storedOrder("content_text", "开会").get("pay_status").getAsString());
        // Back from the form and the user page to Home.
        activity.onBackPressed();
        activity.onBackPressed();
        TestSupport.settle();
        OrderPageFragment orders = openOrders(activity);
        TestSupport.waitFor(() -> HumanScreens.rows(HumanScreens.orderList(orders, 0)) == 15);
        // The list's first row is an order already on the server, not the new one, so the unpaid
        // order is not listed.
        assertTrue(HumanScreens.rowText(HumanScreens.orderList(orders, 0), 0).startsWith("HT202411017\n"));

        // Signing in again with the second flag set, the next order is stored with a transaction
        // id.
        TestSupport.signIn(1001, true);
        // A freshly started app opens the form again, so the earlier activity's state does not
        // carry over.
        HumanTranslationFragment again = HumanScreens.openFromUserPage(HumanScreens.startApp(null), R.id.text_lyt);
        placeOrder(again, "请帮我翻译这封信。");
        // The transaction id of the paid order is what its row must start with in the list.
        String paid = HumanScreens.storedOrder("content_text", "这封信").get("transaction_id").getAsString();
        SplashActivity next = HumanScreens.startApp(null);
        OrderPageFragment listed = openOrders(next);
        TestSupport.waitFor(() -> HumanScreens.rows(HumanScreens.orderList(listed, 0)) == 15);
        // The paid order heads the text list with the "to translate" status.
        assertTrue(HumanScreens.rowText(HumanScreens.orderList(listed, 0), 0).startsWith(paid + "\n待翻译\n"));
    }

    @Test
    public void serverErrorsShowTheAppsErrorStates() {
        // Both routes throw, so each request fails on the server side and the app shows its error
        // states.
        server.route("/api/v1/order/translation_list", r -> { throw new IllegalStateException("down"); });
        server.route("/api/vip_conf/ht_get_price", r -> { throw new IllegalStateException("down"); });
        HumanTranslationFragment form = HumanScreens.openFromUserPage(HumanScreens.startApp(null), R.id.text_lyt);
        HumanScreens.type(form, R.id.edit_tv, "你好");
        // A failed price request shows this toast.
        TestSupport.waitFor(() -> "文件解析失败".equals(toast()));
        // The word count stays empty rather than showing a number.
        assertEquals("", text(form, R.id.word_count_tv));

        OrderPageFragment orders = openOrders(HumanScreens.startApp(null));
        TestSupport.waitFor(() -> !server.requests("/api/v1/order/translation_list").isEmpty());
        TestSupport.settle();
        // The order page shows the data error text somewhere in its views.
        assertTrue(TestSupport.screenText(orders.getView()).contains("数据异常"));
    }

    /** The user page's order record entry. */
    private static OrderPageFragment openOrders(SplashActivity activity) {
        // Follows the same menu path as opening the form, but picks the order record row of the
        // menu dialog.
        HumanScreens.openUserPage(activity);
        TestSupport.tap(activity.findFragment(UserFragment.class).getView().findViewById(R.id.human_translation_lyt));
        TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.order_record_lyt));
        // The fragment is looked up again after the wait, because it appears only once the tap's
        // transaction has run.
        TestSupport.waitFor(() -> activity.findFragment(OrderPageFragment.class) != null);
        return activity.findFragment(OrderPageFragment.class);
    }

    private void placeOrder(HumanTranslationFragment form, String content) {
        // Counting earlier order requests lets this wait for exactly one new request, even after
        // earlier orders were placed in the same test.
        int before = server.requests("/api/wechat/ht_order_v3").size();
        HumanScreens.type(form, R.id.edit_tv, content);
        click(form, R.id.translation_tv);
        TestSupport.waitFor(() -> server.requests("/api/wechat/ht_order_v3").size() == before + 1);
        // Settling lets the server's answer, and the app's attempt to pay, run before the test
        // reads stored orders or toasts.
        TestSupport.settle();
    }

    /** Taps "add file" (nothing found on the device, so the system picker opens) and returns the
     *  given file from the picker. */
    private static void pick(SplashActivity activity, HumanTranslationFragment page, File file) {
        // The file picker must be an activity started for a result, which is what the shadow
        // activity records.
        click(page, R.id.add_file_lyt);
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The app wraps its request in a chooser; receiving the result with that intent routes it
        // back to the app's result handler.
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        // The file's Uri stands in for what a picker would return.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        TestSupport.settle();
    }

    /**
     * Joins the three price views with single spaces, the format the pricing assertions are
     * written in.
     */
    private static String quote(HumanTranslationFragment page) {
        // For example "预计31分钟完成", "0.08" and "3.0" give the string the short text test expects.
        return text(page, R.id.time_tv) + " " + text(page, R.id.words_are_the_price_tv) + " " + text(page, R.id.pay_price_tv);
    }
}
