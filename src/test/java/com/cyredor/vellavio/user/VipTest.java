/*
 * Tests buying VIP against the replacement server, reading back the orders it keeps for user 1001.
 * Unpaid users reach the plan offer dialog through vip_type_tv on the user page. Members reach the
 * VIP page through openVipPageAsMember, which first makes the server report a membership 40 days
 * long. Without WeChat, each payment ends in a toast and leaves an unpaid order.
 * payTheYearlyPlanWithWeChat installs WeChat first, and SignInSteps.weChatPays plays WeChat's
 * answer. Tests that replace a server route do so before the app opens, so the app meets the
 * changed answer on its first call.
 */
package com.cyredor.vellavio.user;

import static com.cyredor.vellavio.user.UserScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.SignInSteps;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.dialog.AgreementDialog;
import com.cyredor.vellavio.dialog.VipPlusDialog;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.VipFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Buying VIP: the plan offer for an unpaid user, the VIP page for a member. Payment answers
 *  unpaid: every purchase runs to the WeChat payment step, which WeChat (not installed) cannot
 *  take, and the order stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class VipTest extends ServerTest {
    /**
     * Every order the server holds for user 1001, indexed in the order they were placed; get(1)
     * below is the second purchase.
     */
    private static JsonArray orders() throws Exception {
        return server("/test/user/orders?user_id=1001").getAsJsonArray();
    }

    @Test
    public void unpaidUserSignsTheMonthlyContractAndStaysUnpaid() throws Exception {
        TestSupport.signIn(1001, false);
        SplashActivity activity = openUserPage();
        click(user(activity), R.id.vip_type_tv);
        VipPlusDialog offer = dialog(VipPlusDialog.class);
        // The plans load after the dialog shows. Plan 12, the monthly contract, is preselected,
        // and two plans are listed.
        TestSupport.waitFor(() -> offer.getSelectedPlan() != null);
        assertEquals(12, (int) offer.getSelectedPlan().getId());
        assertEquals(2, ((RecyclerView) offer.findViewById(R.id.rv_list)).getAdapter().getItemCount());

        // The monthly contract is signed in a WeChat mini program.
        click(offer, R.id.llBody);
        // Agreeing to the terms starts the contract, which stops at the no_install_wx toast.
        click(dialog(AgreementDialog.class), R.id.agree_frame);
        TestSupport.waitFor(() -> string(R.string.no_install_wx).equals(toast()));

        // The contract order is recorded as pure_contract for product 12 and stays unpaid. The
        // offer stays open, and the stored session still marks the user free.
        JsonObject order = orders().get(0).getAsJsonObject();
        assertEquals("pure_contract", order.get("kind").getAsString());
        assertEquals(12, order.get("product_id").getAsInt());
        assertFalse(order.get("paid").getAsBoolean());
        assertTrue(offer.isShowing());
        assertTrue(session().getAsJsonObject("data").getAsJsonObject("userInfo").get("is_free").getAsBoolean());
    }

    /** A member opens the VIP page from the user page. */
    private VipFragment openVipPageAsMember() throws Exception {
        // Membership ends 40 days from now, in epoch seconds.
        server("/test/paid?user_id=1001&paid=true&vip_until=" + (System.currentTimeMillis() / 1000 + 40 * 86400));
        TestSupport.signIn(1001, true);
        SplashActivity activity = openUserPage();
        click(user(activity), R.id.vip_iv);
        TestSupport.waitFor(() -> activity.findFragment(VipFragment.class) != null);
        VipFragment vip = activity.findFragment(VipFragment.class);
        // The page is ready once the preselected plan's price, ￥18, is shown. own() skips list
        // rows that share the price id.
        TestSupport.waitFor(() -> ((TextView) own(vip, R.id.price_tv)).getText().toString().equals("￥18"));
        return vip;
    }

    @Test
    public void memberSeesThePlansAndEachPaymentStopsAtWeChat() throws Exception {
        VipFragment vip = openVipPageAsMember();
        RecyclerView plans = (RecyclerView) own(vip, R.id.vip_plus_list);
        assertEquals(2, plans.getAdapter().getItemCount());
        // The membership is asked of the server again.
        int asked = server.requests("/api/vip_conf/retrieve").size();
        click(vip, R.id.retrieve_member_tv);
        TestSupport.waitFor(() -> server.requests("/api/vip_conf/retrieve").size() == asked + 1);

        // The monthly contract is signed in a WeChat mini program.
        click(vip, R.id.pay_lyt);
        click(dialog(AgreementDialog.class), R.id.agree_frame);
        TestSupport.waitFor(() -> string(R.string.no_install_wx).equals(toast()));
        // The contract request is recorded with its own host, apart from the app's other calls.
        assertEquals("uc.learning.example", server.requests("/api/wechat/pure_contract").get(0).host);

        // The yearly plan is paid at once through WeChat pay.
        TestSupport.tap(plans.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("￥198", ((TextView) own(vip, R.id.price_tv)).getText().toString());
        click(vip, R.id.pay_lyt);
        // shareError marks the WeChat pay step that cannot go on. The second order is product 11
        // and stays unpaid.
        TestSupport.waitFor(() -> string(R.string.shareError).equals(toast()));
        assertEquals(11, orders().get(1).getAsJsonObject().get("product_id").getAsInt());
        assertFalse(orders().get(1).getAsJsonObject().get("paid").getAsBoolean());
    }

    /** A member with WeChat installed pays for the yearly plan, agreeing to the terms. */
    private VipFragment payTheYearlyPlanWithWeChat() throws Exception {
        // WeChat is installed before the page opens, so the payment goes past the toasts seen in
        // the test above.
        SignInSteps.installWeChat();
        VipFragment vip = openVipPageAsMember();
        TestSupport.tap(((RecyclerView) own(vip, R.id.vip_plus_list)).findViewHolderForAdapterPosition(0).itemView);
        click(vip, R.id.pay_lyt);
        click(dialog(AgreementDialog.class), R.id.agree_frame);
        return vip;
    }

    @Test
    public void payDataWeChatCannotTakeIsAFailedPayment() throws Exception {
        // The unified order answers with only an appid, data WeChat cannot pay with, and the app
        // reports payErrorTitle.
        server.route("/api/wechat/unified_order_v3", r -> JsonParser.parseString("{\"error_code\":0,\"data\":{\"appid\":\"wx-app\"}}"));
        payTheYearlyPlanWithWeChat();
        TestSupport.waitFor(() -> string(R.string.payErrorTitle).equals(toast()));
    }

    @Test
    public void aPaymentWeChatNeverAnsweredTakesNoPartInTheNext() throws Exception {
        // Two unified orders are placed in turn. Settling after each lets that request finish
        // before the next tap.
        VipFragment vip = payTheYearlyPlanWithWeChat();
        TestSupport.waitFor(() -> server.requests("/api/wechat/unified_order_v3").size() == 1);
        TestSupport.settle();
        click(vip, R.id.pay_lyt);
        TestSupport.waitFor(() -> server.requests("/api/wechat/unified_order_v3").size() == 2);
        TestSupport.settle();
        // WeChat answers: the second payment was made.
        SignInSteps.weChatPays();
        // Counted before time passes. WeChat's one answer must lead to exactly one membership
        // refresh within 2 s; a refresh for the first, unanswered payment as well would make two.
        int asked = server.requests("/api/vip_conf/retrieve").size();
        pass(2000);
        TestSupport.settle();
        assertEquals(asked + 1, server.requests("/api/vip_conf/retrieve").size());
    }

    @Test
    public void aMarkedPlanThatIsNoPlusPlanIsNotPreselected() throws Exception {
        // The server's plan data with new_payment_plus_id set to 3, an id that is not one of the
        // two plus plans. The route is set before the dialog asks for the list.
        JsonObject plans = server.data("user/plans.json").getAsJsonObject();
        plans.addProperty("new_payment_plus_id", 3);
        server.route("/api/v2/product/plus/list", r -> plans);
        TestSupport.signIn(1001, false);
        SplashActivity activity = openUserPage();
        click(user(activity), R.id.vip_type_tv);
        VipPlusDialog offer = dialog(VipPlusDialog.class);
        RecyclerView list = offer.findViewById(R.id.rv_list);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        TestSupport.settle();
        // Only the two plus plans are offered, and the user picks one of them.
        assertNull(offer.getSelectedPlan());
        TestSupport.tap(list.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(11, (int) offer.getSelectedPlan().getId());
    }
}
