/*
 * Drives one-click login on the user page: simNumber sets the number the authentication SDK
 * reports, and oneClickPage is that SDK's page, driven by tapping labels. The tests switch from it
 * to the SMS dialog and back, sign in with WeChat from it, have a non-mobile number refused, bind
 * the SIM's number for a WeChat user, and reopen the bind dialog from it. Outcomes are read from
 * session(), the hosts the server saw requests on, and the dialogs.
 */
package com.cyredor.vellavio.user;

import static com.cyredor.vellavio.SignInSteps.*;
import static com.cyredor.vellavio.user.UserScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.dialog.PhoneLoginDialog;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.user.BindingAccount;
import com.mobile.auth.gatewayauth.LoginAuthActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One-click login (number authentication) from the user page: the SDK's page, "another way" to the
 *  SMS dialog and back, WeChat on the page, a number that is no mobile, and binding the SIM's
 *  number to an account.
 *  (Signing in with one tap from Home: HomeRulesTest.) */
@RunWith(RobolectricTestRunner.class)
public class OneClickLoginTest extends ServerTest {
    /**
     * Matched against the SDK page's confirm button text, so it must equal the label exactly.
     */
    private static final String CONFIRM = "本机号码一键登录";

    @Before
    public void setUp() {
        // Starts signed out, so opening the user page brings up the SDK's page.
        prefs().put("userData", "");
    }

    private static String sessionPhone() {
        // Reads the phone from the stored session; session() must be non-null first.
        return session().getAsJsonObject("data").getAsJsonObject("userInfo").getAsJsonObject("phone").get("phone").getAsString();
    }

    @Test
    public void anotherWayOpensTheSmsDialogWhichOffersOneClickAgain() {
        simNumber("13900000005");
        openUserPage();
        tapText(oneClickPage(), "切换到其他方式");
        PhoneLoginDialog login = dialog(PhoneLoginDialog.class);
        // The SMS dialog opened this way shows the row that leads back to one-click.
        assertTrue(login.findViewById(R.id.phignLogin).isShown());

        click(login, R.id.otherLogin);
        tapText(oneClickPage(), CONFIRM);
        TestSupport.waitFor(() -> session() != null);
        assertEquals("13900000005", sessionPhone());
        // Quick login is sent to its own host, separate from the WeChat login host checked below.
        assertEquals("auth.example", server.requests("/api/v2/login/quick").get(0).host);
        assertFalse(login.isShowing());
    }

    @Test
    public void weChatOnTheSdksPageSignsIn() throws Exception {
        simNumber("13900000007");
        installWeChat();
        SplashActivity activity = openUserPage();
        tapText(oneClickPage(), string(R.string.wechat));
        // Stands in for WeChat's answer with a union id and a nickname; the nickname becomes the
        // displayed name.
        weChatAnswers("wx-union-2002", "Ayxan", null);
        TestSupport.waitFor(() -> session() != null);
        assertEquals("accounts.example", server.requests("/api/login/wechat").get(0).host);
        TestSupport.waitFor(() -> text(user(activity).getView(), R.id.user_name_tv).equals("Ayxan"));
    }

    @Test
    public void aNumberThatIsNoMobileIsRefused() {
        // A short service number, not a mobile; the server refuses it after one request.
        simNumber("10086");
        openUserPage();
        tapText(oneClickPage(), CONFIRM);
        TestSupport.waitFor(() -> server.requests("/api/v2/login/quick").size() == 1);
        TestSupport.settle();
        // Refused: the request was made but no session was stored.
        assertNull(session());
    }

    @Test
    public void aWeChatUserBindsTheSimsNumber() throws Exception {
        // User 1000 is signed in; the binding list's second row starts one-click binding.
        TestSupport.signIn(1000, false);
        simNumber("13900000006");
        SplashActivity activity = openUserPage();
        click(user(activity), R.id.notify_lyt);
        TestSupport.waitFor(() -> activity.findFragment(BindingAccount.class) != null);
        RecyclerView rows = activity.findFragment(BindingAccount.class).getView().findViewById(R.id.accountList);
        TestSupport.waitFor(() -> rows.findViewHolderForAdapterPosition(1) != null);
        TestSupport.tap(rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.operate_tv));

        LoginAuthActivity page = oneClickPage();
        // When binding, the SDK's page offers no WeChat option.
        assertNull(withText(page.getWindow().getDecorView(), string(R.string.wechat)));
        tapText(page, CONFIRM);
        // The row updates only after the bind answer arrives, hence the wait on its text.
        TestSupport.waitFor(() -> "13900000006".equals(text(rows.findViewHolderForAdapterPosition(1).itemView, R.id.contract_tv)));
        assertEquals("13900000006", server("/test/session?user_id=1000").getAsJsonObject().getAsJsonObject("data")
                .getAsJsonObject("userInfo").getAsJsonObject("phone").get("phone").getAsString());
    }

    @Test
    public void theBindDialogShownAgainFromTheSdksPageStillSendsACode() {
        simNumber("13900000005");
        SplashActivity activity = openUserPage();
        tapText(oneClickPage(), CONFIRM);
        TestSupport.waitFor(() -> session() != null);
        click(user(activity), R.id.notify_lyt);
        TestSupport.waitFor(() -> activity.findFragment(BindingAccount.class) != null);
        RecyclerView rows = activity.findFragment(BindingAccount.class).getView().findViewById(R.id.accountList);
        TestSupport.waitFor(() -> rows.findViewHolderForAdapterPosition(1) != null);
        TestSupport.tap(rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.operate_tv));

        // "Another way" on the SDK's page brings the same dialog back, and it still sends a code.
        PhoneLoginDialog bind = dialog(PhoneLoginDialog.class);
        click(bind, R.id.otherLogin);
        tapText(oneClickPage(), "切换到其他方式");
        // The bind dialog was left showing behind the SDK's page and is usable again.
        assertTrue(bind.isShowing());
        type(bind, R.id.phone, "13900000003");
        click(bind, R.id.getCodeBtn);
        // The countdown starting shows the code request still goes out after the round trip.
        TestSupport.waitFor(() -> text(bind.getWindow().getDecorView(), R.id.getCodeBtn).endsWith(" s "));
    }
}
