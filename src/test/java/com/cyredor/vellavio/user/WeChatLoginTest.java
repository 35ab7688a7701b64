/*
 * Tests WeChat sign-in and binding with WeChat installed. The test taps through the app's dialogs,
 * then weChatAnswers plays WeChat's reply, and the outcome is read from the session stored in
 * prefs. setUp clears the stored session and installs WeChat before each test, so openUserPage
 * starts signed out unless a test signs in itself.
 */
package com.cyredor.vellavio.user;

import static com.cyredor.vellavio.SignInSteps.*;
import static com.cyredor.vellavio.user.UserScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.dialog.AgreementDialog;
import com.cyredor.vellavio.dialog.PhoneLoginDialog;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.user.BindingAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** WeChat sign-in and binding with WeChat installed: WeChat answers the app with a code, which the
 *  server exchanges for the WeChat account; a code WeChat never issued is refused. */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest extends ServerTest {
    @Before
    public void setUp() {
        // An empty userData is what session() reads as signed out.
        prefs().put("userData", "");
        installWeChat();
    }

    private static String nickname() {
        // Reads the WeChat nickname from the stored session, so it fails when nobody is signed in.
        return session().getAsJsonObject("data").getAsJsonObject("userInfo").getAsJsonObject("wechat").get("nickname").getAsString();
    }

    @Test
    public void weChatSignsInANewUser() throws Exception {
        SplashActivity activity = openUserPage();
        click(dialog(PhoneLoginDialog.class), R.id.wechatLogin);
        click(dialog(AgreementDialog.class), R.id.agree_frame);
        // WeChat answers with a new unionid and nickname. The session appears once the server has
        // signed that account in.
        weChatAnswers("wx-union-2001", "Kamil", null);
        TestSupport.waitFor(() -> session() != null);

        assertEquals("Kamil", nickname());
        assertEquals("wx-union-2001", session().getAsJsonObject("data").getAsJsonObject("userInfo").getAsJsonObject("wechat").get("unionid").getAsString());
        TestSupport.waitFor(() -> text(user(activity).getView(), R.id.user_name_tv).equals("Kamil"));
    }

    @Test
    public void aCodeWeChatNeverIssuedSignsNobodyIn() throws Exception {
        openUserPage();
        click(dialog(PhoneLoginDialog.class), R.id.wechatLogin);
        click(dialog(AgreementDialog.class), R.id.agree_frame);
        // Only a code is given. The test waits for the one login request and settles, so any late
        // session write would already have happened, then finds no session.
        weChatAnswers(null, null, "wx-code-forged");
        TestSupport.waitFor(() -> server.requests("/api/login/wechat").size() == 1);
        TestSupport.settle();
        assertNull(session());
    }

    @Test
    public void weChatIsBoundOnTheAccountPageButNotOneBoundElsewhere() throws Exception {
        TestSupport.signIn(1001, false);
        SplashActivity activity = openUserPage();
        // notify_lyt leads to the account binding page. Its rows load afterwards, so the test
        // waits for row 0.
        click(user(activity), R.id.notify_lyt);
        TestSupport.waitFor(() -> activity.findFragment(BindingAccount.class) != null);
        RecyclerView rows = activity.findFragment(BindingAccount.class).getView().findViewById(R.id.accountList);
        TestSupport.waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);

        TestSupport.tap(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.operate_tv));
        // A unionid already bound to another account is refused with api_err_no_data, and the
        // session's nickname is unchanged.
        weChatAnswers("wx-union-1000", "Dilnur", null);
        TestSupport.waitFor(() -> string(R.string.api_err_no_data).equals(toast()));
        assertEquals("Alim", nickname());

        TestSupport.tap(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.operate_tv));
        // A free unionid binds. Row 0 shows the new nickname, and the stored session is updated to
        // match.
        weChatAnswers("wx-union-3001", "Kamil", null);
        TestSupport.waitFor(() -> "Kamil".equals(text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.contract_tv)));
        assertEquals("Kamil", nickname());
    }
}
