/*
 * Drives sign-in from the user page while signed out, against the test server. requestCode types a
 * fixed new phone into the login dialog and waits for the countdown; submit types a code, taps
 * login and confirms the terms dialog if it is showing. The tests cover a successful SMS sign-in,
 * a cancelled terms dialog, a wrong code and an expired code, and WeChat sign-in without WeChat
 * installed, both from the dialog and from the referral income row. Results are read from
 * session(), the static access token, the dialog state and the last toast.
 */
package com.cyredor.vellavio.user;

import static com.cyredor.vellavio.user.UserScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.dialog.AgreementDialog;
import com.cyredor.vellavio.dialog.LoginGateDialog;
import com.cyredor.vellavio.dialog.PhoneLoginDialog;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.user.distribution.DistributionHome;
import com.cyredor.vellavio.utils.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Signing in from the user page: one-click login is unavailable, so the SMS code dialog opens;
 *  the code's rules (wrong, expired); WeChat sign-in without WeChat installed, from the dialog and
 *  from the referral income row (which needs WeChat). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTest {
    /**
     * No user has this number yet, so signing in with it creates one, user 1002.
     */
    private static final String PHONE = "13900000002";

    @Before
    public void setUp() throws Exception {
        // An empty stored user record starts every test signed out.
        prefs().put("userData", "");
    }

    /** The dialog that opens on the user page: phone number, "get code". */
    private PhoneLoginDialog requestCode() {
        PhoneLoginDialog login = dialog(PhoneLoginDialog.class);
        type(login, R.id.phone, PHONE);
        click(login, R.id.getCodeBtn);
        // Waits for the countdown text, so the code request has reached the server before the code
        // is read.
        TestSupport.waitFor(() -> text(login.getWindow().getDecorView(), R.id.getCodeBtn).endsWith(" s "));
        return login;
    }

    /** The code from the SMS, "log in", agree to the terms. */
    private void submit(PhoneLoginDialog login, String code) {
        type(login, R.id.code, code);
        click(login, R.id.argreeLayout);
        // The terms are asked for once per dialog.
        Dialog latest = ShadowDialog.getLatestDialog();
        // isShowing guards against the latest dialog being a terms dialog from an earlier tap that
        // is already gone.
        if (latest instanceof AgreementDialog && latest.isShowing()) click(latest, R.id.agree_frame);
    }

    @Test
    public void smsCodeSignsInANewPhoneAndStoresItsToken() throws Exception {
        SplashActivity activity = openUserPage();
        // Signed out, the name slot shows the not-logged-in tip.
        assertEquals(string(R.string.not_login_tips1), text(user(activity).getView(), R.id.user_name_tv));
        // Closed, the dialog opens again from the avatar.
        click(dialog(PhoneLoginDialog.class), R.id.closeBtn);
        click(user(activity), R.id.avatar_iv);
        PhoneLoginDialog login = requestCode();
        submit(login, smsCode(PHONE));
        // session() turns non-null once the app has stored the server's answer.
        TestSupport.waitFor(() -> session() != null);

        String token = session().getAsJsonObject("data").get("access_token").getAsString();
        // The same token is also kept in the static field used for later requests.
        assertEquals(token, AppConstants.accessToken);
        assertEquals(PHONE, session().getAsJsonObject("data").getAsJsonObject("userInfo").getAsJsonObject("phone").get("phone").getAsString());
        assertFalse(login.isShowing());
        // The name slot shows the phone, and only after the user page refreshes, hence the wait.
        TestSupport.waitFor(() -> text(user(activity).getView(), R.id.user_name_tv).equals(PHONE));
        // The server made user 1002 for the phone, with that token.
        assertEquals(token, server("/test/session?user_id=1002").getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString());
    }

    @Test
    public void wrongOrExpiredCodeIsRefused() throws Exception {
        openUserPage();
        PhoneLoginDialog login = requestCode();
        String code = smsCode(PHONE);
        // Cancelling the terms sends nothing.
        type(login, R.id.code, code);
        click(login, R.id.argreeLayout);
        AgreementDialog terms = dialog(AgreementDialog.class);
        // Its message and links first, then one 同意 and one 取消.
        assertEquals(string(R.string.agreement_6) + "\n" + string(R.string.agreement_5) + "\n同意\n取消\n",
                TestSupport.screenText(terms.getWindow().getDecorView()));
        click(terms, R.id.cancel_frame);
        assertFalse(terms.isShowing());
        // Cancelling the terms sent no login request.
        assertTrue(server.requests("/api/login/phone").isEmpty());
        // Adds one to the real code and wraps to six digits, so it always differs: 123456 gives
        // 123457, 999999 gives 000000.
        submit(login, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        // The wrong code is sent; settle lets its refusal be handled before the checks.
        TestSupport.waitFor(() -> server.requests("/api/login/phone").size() == 1);
        TestSupport.settle();
        assertNull(session());
        // Still signed out: no session and an empty token.
        assertEquals("", AppConstants.accessToken);
        assertTrue(login.isShowing());

        // Passes an extra query parameter through the same helper so the server ages the stored
        // code; the correct code submitted next is refused as expired.
        smsCode(PHONE + "&age=301");
        submit(login, code);
        // Second login request, again refused, with the dialog left open.
        TestSupport.waitFor(() -> server.requests("/api/login/phone").size() == 2);
        TestSupport.settle();
        assertNull(session());
        assertTrue(login.isShowing());
    }

    @Test
    public void referralIncomeAsksASignedOutUserForWeChatFirst() {
        SplashActivity activity = openUserPage();
        click(dialog(PhoneLoginDialog.class), R.id.closeBtn);
        // The referral row needs a signed-in user; signed out it opens the gate dialog.
        click(user(activity), R.id.distribution_lyt);
        LoginGateDialog gate = dialog(LoginGateDialog.class);
        click(gate, R.id.btn_bought_continue);
        click(dialog(AgreementDialog.class), R.id.agree_frame);
        // Without WeChat installed the gate's WeChat sign-in fails with this toast, closes the
        // gate and opens no income page.
        assertEquals(string(R.string.log_in_error), toast());
        assertFalse(gate.isShowing());
        assertNull(activity.findFragment(DistributionHome.class));
    }

    @Test
    public void weChatSignInWithoutWeChatInstalledSaysSo() {
        openUserPage();
        PhoneLoginDialog login = dialog(PhoneLoginDialog.class);
        click(login, R.id.wechatLogin);
        click(dialog(AgreementDialog.class), R.id.agree_frame);
        TestSupport.settle();
        // From the dialog the same failure shows the one-click failure text instead.
        assertEquals(string(R.string.oneKey_login_fail), toast());
        assertNull(session());
    }
}
