/*
 * Checks the referral income screens as signed-in user 1001, with totals and records served by the
 * test server. openIncome opens the income home from the user page and waits until the total shows
 * a currency sign, the sign that data has loaded. The tests withdraw and check the new total and
 * the request's parameters; open the rules list and the poster and save it; and, in the billing
 * record, find the income and withdrawal pages among the record's child fragments, retry a failed
 * withdrawal and check the reloaded list.
 */
package com.cyredor.vellavio.user;

import static com.cyredor.vellavio.user.UserScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.bean.DistributionData;
import com.cyredor.vellavio.dialog.ItemListDialog;
import com.cyredor.vellavio.dialog.ShareDialog;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.user.distribution.BillingRecordFragment;
import com.cyredor.vellavio.ui.user.distribution.DistributionHome;
import com.cyredor.vellavio.ui.user.distribution.page.BillingRecordEmbodyPage;
import com.cyredor.vellavio.ui.user.distribution.page.BillingRecordIncomePage;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Referral income (the fixed-IP server): the totals, withdrawing everything withdrawable (after
 *  which nothing is left and the button is off), the rules, the poster and its sharing, the
 *  ticker, and the billing record with the retry of a failed withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class ReferralIncomeTest extends ServerTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.signIn(1001, false);
    }

    private static DistributionHome openIncome(SplashActivity activity) {
        click(user(activity), R.id.distribution_lyt);
        TestSupport.waitFor(() -> activity.findFragment(DistributionHome.class) != null);
        DistributionHome home = activity.findFragment(DistributionHome.class);
        // The total starts with the currency sign only after the server's figures are shown.
        TestSupport.waitFor(() -> text(home.getView(), R.id.totalPriceTv).startsWith("￥"));
        return home;
    }

    @Test
    public void withdrawingTakesEverythingAndLeavesNothingToWithdraw() {
        DistributionHome home = openIncome(openUserPage());
        assertEquals("￥59.4", text(home.getView(), R.id.todayPriceTv));
        assertEquals("￥19.8", text(home.getView(), R.id.embodyPriceTv));
        // These three figures come straight from the server's data for user 1001.
        assertEquals("￥33.6", text(home.getView(), R.id.totalPriceTv));
        View withdraw = home.getView().findViewById(R.id.reflectTv);
        assertTrue(withdraw.isEnabled());

        click(home, R.id.reflectTv);
        // The withdrawal takes the whole withdrawable total: 33.6 becomes 0.0 and the toast names
        // the 33.6.
        TestSupport.waitFor(() -> "￥0.0".equals(text(home.getView(), R.id.totalPriceTv)));
        assertEquals("提现申请已提交：￥33.6", toast());
        // With nothing left the withdraw button is disabled.
        assertFalse(withdraw.isEnabled());
        assertEquals("YOUR_WECHAT_APP_ID", server.requests("/api/withdrawals/withdrawals").get(0).param("appid"));
        // The request carries the app's WeChat app id and the user's WeChat open id.
        assertEquals("wx-open-1001", server.requests("/api/withdrawals/withdrawals").get(0).param("openid"));
    }

    @Test
    public void rulesPosterAndTicker() {
        DistributionHome home = openIncome(openUserPage());
        ViewFlipper ticker = home.getView().findViewById(R.id.tv_banner);
        // Moves the clock on so the ticker's delayed fill runs.
        pass(600);
        TestSupport.waitFor(() -> ticker.getChildCount() == 1);

        click(home, R.id.shareRuletv);
        ItemListDialog rules = dialog(ItemListDialog.class);
        RecyclerView list = rules.findViewById(R.id.recyclerview);
        // The rules dialog lists three entries.
        assertEquals(3, list.getAdapter().getItemCount());
        rules.dismiss();

        click(home, R.id.shareBtLyt);
        ShareDialog poster = dialog(ShareDialog.class);
        ImageView image = poster.findViewById(R.id.shareIv);
        // The poster image is a bitmap by the time the dialog shows; the request asked for it in
        // Chinese.
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        assertEquals("zh", server.requests("/api/share/placard").get(0).param("lang"));

        click(poster, R.id.btn_share_friends);
        // Sharing to friends leaves the poster dialog open.
        assertTrue(poster.isShowing());
        click(poster, R.id.btn_save_to_local);
        // Saving writes the poster under this name in the app's cache directory.
        assertTrue(new File(GeneralUtils.getCacheDirectory(RuntimeEnvironment.getApplication()), "distribution_share_img.jpg").exists());
        assertEquals(string(R.string.save_success), toast());
    }

    private static <T extends Fragment> T page(BillingRecordFragment record, Class<T> type) {
        // Pager pages are the record's child fragments; one without a view is not yet shown, so
        // callers wait until a match appears (null until then).
        for (Fragment f : record.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        }
        return null;
    }

    private static RecyclerView rows(Fragment page) {
        return page.getView().findViewById(R.id.collection_list);
    }

    @Test
    public void billingRecordListsIncomeAndWithdrawalsAndRetriesAFailedOne() {
        SplashActivity activity = openUserPage();
        click(openIncome(activity), R.id.billingRecordtv);
        TestSupport.waitFor(() -> activity.findFragment(BillingRecordFragment.class) != null);
        BillingRecordFragment record = activity.findFragment(BillingRecordFragment.class);
        // The income page is the first tab and loads three rows.
        TestSupport.waitFor(() -> page(record, BillingRecordIncomePage.class) != null
                && rows(page(record, BillingRecordIncomePage.class)).getAdapter().getItemCount() == 3);

        // The second tab holds withdrawals; pass lets the switch settle before its page loads.
        TestSupport.tap(((ViewGroup) record.getView().findViewById(R.id.tab_layout)).getChildAt(1));
        pass(1000);
        TestSupport.waitFor(() -> page(record, BillingRecordEmbodyPage.class) != null
                && rows(page(record, BillingRecordEmbodyPage.class)).getAdapter().getItemCount() == 2);
        RecyclerView withdrawals = rows(page(record, BillingRecordEmbodyPage.class));
        TestSupport.waitFor(() -> withdrawals.findViewHolderForAdapterPosition(0) != null);
        TestSupport.tap(withdrawals.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.state_tv));
        TestSupport.waitFor(() -> "已重新提交提现".equals(toast()));
        // The retry names the failed withdrawal by its trade number.
        assertEquals("W20261122001", server.requests("/api/withdrawals/retry").get(0).param("partner_trade_no"));
        // The list is loaded again: the retried withdrawal is pending, no longer offered for a retry.
        TestSupport.waitFor(() -> server.requests("/api/withdrawals/user_withdrawals_list").size() == 2);
        TestSupport.settle();
        // The adapter's data is read directly, since the retry flag is not shown as text.
        DistributionData.DataListBean retried = (DistributionData.DataListBean) ((BaseQuickAdapter<?, ?>) withdrawals.getAdapter()).getData().get(0);
        assertFalse(retried.isIs_retry());
    }
}
