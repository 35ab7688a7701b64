/*
 * Drives the user page under Robolectric against the replacement server. Each test first sets the
 * server's state for user 1001 through its test calls, such as the membership end or the order
 * list. It then signs in, opens the page through UserScreens, taps views and reads the text,
 * toasts and dialogs that follow. Effects on the server side are checked from the requests the
 * server recorded and from the order list it keeps. openUserPage clears the click throttle, the
 * offer flag and the share data before building SplashActivity, so each test starts from the
 * splash screen with that state reset.
 */
package com.cyredor.vellavio.user;

import static com.cyredor.vellavio.user.UserScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.dialog.ChoiceDialog;
import com.cyredor.vellavio.dialog.DonateDialog;
import com.cyredor.vellavio.dialog.InviteCodeDialog;
import com.cyredor.vellavio.dialog.VipPayDialog;
import com.cyredor.vellavio.language.LocaleUtils;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.utils.AppConstants;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user page's header (VIP state and the days left, counted from the server's clock) and its
 *  rows: redeem code, donation, gifting VIP to a phone, sharing; in Uyghur it lays out right-to-left. */
@RunWith(RobolectricTestRunner.class)
public class UserPageTest extends ServerTest {
    /**
     * Seconds in a day. Membership ends are sent to the server in epoch seconds, so offsets are
     * built from this and not from milliseconds.
     */
    private static final long DAY = 86400;

    /**
     * Makes the server report user 1001 as paid until the given epoch second. The app sees the new
     * end the next time it asks, as the redeem step below shows.
     */
    private static void vipUntil(long epochSeconds) throws Exception {
        server("/test/paid?user_id=1001&paid=true&vip_until=" + epochSeconds);
    }

    /**
     * Reads the header's days-left text from the fragment's view, so the user page must already be
     * open.
     */
    private static String daysLeft(SplashActivity activity) {
        return text(user(activity).getView(), R.id.expire_time_iv);
    }

    @Test
    public void vipHeaderCountsWholeDaysLeftAndTheRedeemCodeRefreshesIt() throws Exception {
        // The clock is read once, so both membership ends below are offsets from the same instant.
        long now = System.currentTimeMillis() / 1000;
        // Three and a half days ahead. The header then shows 3, so the part day is dropped, not
        // rounded up.
        vipUntil(now + 3 * DAY + DAY / 2);
        TestSupport.signIn(1001, true);
        SplashActivity activity = openUserPage();
        // The membership arrives after the page is shown, so the test waits for the days-left text
        // before comparing it.
        TestSupport.waitFor(() -> daysLeft(activity).contains("剩余时间"));
        assertEquals(" (  剩余时间 :  3天 )", daysLeft(activity));
        assertEquals("Alim", text(user(activity).getView(), R.id.user_name_tv));

        // The membership ended a day and a half ago: the count goes below zero.
        vipUntil(now - DAY - DAY / 2);
        // Redeeming a code makes the app ask for the membership again, which now ends 1.5 days in
        // the past. The wait expects -1, not -2, so the count is cut toward zero rather than
        // floored.
        click(user(activity), R.id.redeem_code_lyt);
        InviteCodeDialog redeem = dialog(InviteCodeDialog.class);
        type(redeem, R.id.edt_input, "FRIEND7");
        // The tap on txt_title submits the code typed into edt_input.
        click(redeem, R.id.txt_title);
        TestSupport.waitFor(() -> daysLeft(activity).contains("-1天"));
        // The code reaches the server as invite_code on the membership call, and the dialog closes
        // afterwards.
        assertEquals("FRIEND7", server.requests("/api/vip_conf/retrieve").get(0).param("invite_code"));
        assertFalse(redeem.isShowing());
    }

    @Test
    public void donationOrdersAWeChatPayQrCodeThatStaysUnpaid() throws Exception {
        TestSupport.signIn(1001, false);
        SplashActivity activity = openUserPage();
        click(user(activity), R.id.paid_lyt);
        DonateDialog donate = dialog(DonateDialog.class);
        ImageView qr = donate.findViewById(R.id.qr_code);
        // The QR image appears only once the app has placed an order, so waiting for the bitmap
        // also waits for that order.
        TestSupport.waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);

        // At this point the list holds the single order made when the dialog opened: product 22,
        // marked as a donation, and unpaid.
        JsonObject order = server("/test/user/orders?user_id=1001").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(22, order.get("product_id").getAsInt());
        assertTrue(order.get("donate").getAsBoolean());
        assertFalse(order.get("paid").getAsBoolean());

        // Another amount orders its own code.
        RecyclerView products = donate.findViewById(R.id.recyclerview);
        // Tapping the first amount places a second native order, for product 21, so each amount
        // gets its own code.
        TestSupport.tap(products.findViewHolderForAdapterPosition(0).itemView);
        TestSupport.waitFor(() -> server.requests("/api/wechat/unified_order_native").size() == 2);
        assertEquals("21", server.requests("/api/wechat/unified_order_native").get(1).param("product_id"));

        // Sharing the code ends in the share_fail_space toast.
        click(donate, R.id.share);
        assertEquals(string(R.string.share_fail_space), toast());
    }

    @Test
    public void giftingVipRefusesTheOwnPhoneAndStopsAtPaymentForAnother() throws Exception {
        TestSupport.signIn(1001, false);
        SplashActivity activity = openUserPage();
        click(user(activity), R.id.usermanual_lyt);
        VipPayDialog gift = dialog(VipPayDialog.class);
        // The dialog's plan data comes from get_vip_conf_info. Waiting for that request and
        // settling lets the dialog bind the data before a number is typed.
        TestSupport.waitFor(() -> !server.requests("/api/vip_conf/get_vip_conf_info").isEmpty());
        TestSupport.settle();

        // This first number is refused with string_invite_tips before any unified order is
        // requested.
        type(gift, R.id.phoneInput, "13800000001");
        click(gift, R.id.goto_pay);
        assertEquals(string(R.string.string_invite_tips), toast());
        assertTrue(server.requests("/api/wechat/unified_order_v3").isEmpty());

        type(gift, R.id.phoneInput, "13900000009");
        click(gift, R.id.goto_pay);
        // A different number gets an order that stops at the payment step with shareError. The
        // order records that phone as for_phone, stays unpaid, and the dialog stays open.
        TestSupport.waitFor(() -> string(R.string.shareError).equals(toast()));
        JsonArray orders = server("/test/user/orders?user_id=1001").getAsJsonArray();
        assertEquals("13900000009", orders.get(0).getAsJsonObject().get("for_phone").getAsString());
        assertFalse(orders.get(0).getAsJsonObject().get("paid").getAsBoolean());
        assertTrue(gift.isShowing());
    }

    @Test
    public void inUyghurThePageLaysOutRightToLeft() {
        // the app opened again after the user chose Uyghur
        prefs().put("language", "ug");
        // The locale is taken from prefs at init, so init must follow the put for the page to open
        // in Uyghur.
        LocaleUtils.getInstance().init();
        SplashActivity activity = openUserPage();
        // The page opens under the phone login dialog, which is closed to reach the rows.
        click(dialog(com.cyredor.vellavio.dialog.PhoneLoginDialog.class), R.id.closeBtn);
        View page = user(activity).getView();
        // The settings row stands at the right edge; the page scrolls to its last row.
        View setting = page.findViewById(R.id.setting_lyt);
        assertEquals(View.LAYOUT_DIRECTION_RTL, setting.getLayoutDirection());
        // In right-to-left layout, the row's right edge plus its parent's left offset equals the
        // page width, so the row sits flush against the right side.
        assertEquals(page.getWidth(), setting.getRight() + ((View) setting.getParent()).getLeft());
        View last = page.findViewById(R.id.wechat_share_lyt);
        // Drags up by a full page height, then lets 500 ms pass so the scroll can settle before
        // the last row is measured.
        TestSupport.drag(setting, 0, -page.getHeight());
        pass(500);
        android.graphics.Rect shown = new android.graphics.Rect();
        // The last row counts as reached only when its whole height is visible on screen.
        assertTrue(last.getGlobalVisibleRect(shown) && shown.height() == last.getHeight());
    }

    @Test
    public void sharingTheAppWithoutWeChatClosesTheChoice() throws Exception {
        TestSupport.signIn(1001, false);
        SplashActivity activity = openUserPage();
        // The share link is fetched after the page opens. openUserPage clears shareBean first, so
        // this wait sees the value fetched in this run.
        TestSupport.waitFor(() -> AppConstants.shareBean != null);
        assertEquals("https://app.example/download.html", AppConstants.shareBean.getUrl());
        click(user(activity), R.id.other_share_lyt);
        ChoiceDialog choice = dialog(ChoiceDialog.class);
        // Confirming the choice closes the dialog.
        click(choice, R.id.confirm);
        assertFalse(choice.isShowing());
    }
}
