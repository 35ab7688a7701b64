/*
 * Drives account binding on the user page as signed-in user 1001 against the test server. The rows
 * helper opens the binding list and waits until its second row is bound; sendCode types a phone,
 * asks for a code, waits for the countdown and types the code the server issued. The phone test
 * first tries the current number and expects a toast with no bind request, then waits out the
 * resend delay and binds a new number, checking both the list and the server's session. The WeChat
 * test taps the first row without WeChat installed and expects a toast and no bind request.
 */
package com.cyredor.vellavio.user;

import static com.cyredor.vellavio.user.UserScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

/** Account binding, from the user page: the phone is rebound with an SMS code (never to the phone
 *  it already has), and WeChat binding without WeChat installed says so. */
@RunWith(RobolectricTestRunner.class)
public class BindingTest extends ServerTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.signIn(1001, false);
    }

    private static RecyclerView rows(SplashActivity activity) {
        // The binding list opens from the user page row with this id.
        click(user(activity), R.id.notify_lyt);
        TestSupport.waitFor(() -> activity.findFragment(BindingAccount.class) != null);
        RecyclerView rows = activity.findFragment(BindingAccount.class).getView().findViewById(R.id.accountList);
        // Rows bind asynchronously after the list loads; position 1 is the phone row used by the
        // tests.
        TestSupport.waitFor(() -> rows.findViewHolderForAdapterPosition(1) != null);
        return rows;
    }

    private static String rowKey(RecyclerView rows, int position) {
        // The row's key text: the account name for WeChat, the number for the phone.
        return text(rows.findViewHolderForAdapterPosition(position).itemView, R.id.contract_tv);
    }

    private static void sendCode(PhoneLoginDialog dialog, String phone) throws Exception {
        type(dialog, R.id.phone, phone);
        click(dialog, R.id.getCodeBtn);
        // A button text ending in " s " is the running countdown, the sign that the code request
        // went through.
        TestSupport.waitFor(() -> text(dialog.getWindow().getDecorView(), R.id.getCodeBtn).endsWith(" s "));
        type(dialog, R.id.code, smsCode(phone));
    }

    @Test
    public void phoneIsReboundWithAnSmsCodeButNeverToTheSamePhone() throws Exception {
        SplashActivity activity = openUserPage();
        RecyclerView rows = rows(activity);
        assertEquals("Alim", rowKey(rows, 0));
        // 13800000001 is already user 1001's phone, the number the first attempt below reuses.
        assertEquals("13800000001", rowKey(rows, 1));

        TestSupport.tap(rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.operate_tv));
        PhoneLoginDialog bind = dialog(PhoneLoginDialog.class);
        sendCode(bind, "13800000001");
        click(bind, R.id.argreeLayout);
        click(dialog(AgreementDialog.class), R.id.agree_frame);
        assertEquals(string(R.string.phone_can_not_repeat), toast());
        // Refused on the client: no bind request ever reached the server.
        assertTrue(server.requests("/api/bind/phone").isEmpty());

        // A minute later the code can be asked for again, for the new phone.
        pass(61000);
        sendCode(bind, "13900000003");
        click(bind, R.id.argreeLayout);
        // The dialog closes only once the bind succeeds.
        TestSupport.waitFor(() -> !bind.isShowing());
        TestSupport.waitFor(() -> "13900000003".equals(rowKey(rows, 1)));
        // The server's own session for user 1001 now carries the new number, not just the list.
        assertEquals("13900000003", server("/test/session?user_id=1001").getAsJsonObject().getAsJsonObject("data")
                .getAsJsonObject("userInfo").getAsJsonObject("phone").get("phone").getAsString());
    }

    @Test
    public void weChatBindingWithoutWeChatInstalledSaysSo() {
        RecyclerView rows = rows(openUserPage());
        TestSupport.tap(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.operate_tv));
        assertEquals(string(R.string.wx_unable_to_start), toast());
        // Blocked before any request: the server saw no WeChat bind call.
        assertTrue(server.requests("/api/bind/app/wechat").isEmpty());
    }
}
