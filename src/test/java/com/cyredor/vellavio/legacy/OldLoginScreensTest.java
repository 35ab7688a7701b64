/*
 * Runs the older sign-in flow from LoginActivity through the phone entry and code confirmation
 * screens against the test server, then checks the order list for a signed-out and a signed-in
 * user. Each screen is built from the intent the previous one started, via next, so extras such as
 * the phone number travel as on a device. A wrong code leaves the user signed out. The code read
 * back from the server's test endpoint signs in, sets the access token and user, and makes the
 * earlier screens finish when they resume. setUp clears stored user data so each test starts
 * signed out.
 */
package com.cyredor.vellavio.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.open.OpenLogin;
import com.cyredor.vellavio.ui.LoginActivity;
import com.cyredor.vellavio.ui.LoginMobileActivity;
import com.cyredor.vellavio.ui.LoginMobileConfirmActivity;
import com.cyredor.vellavio.ui.MyOrdersActivity;
import com.cyredor.vellavio.utils.AppConstants;
import com.cyredor.vellavio.utils.PrefsManager;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The old Activity-era sign-in (login, phone, code) and order-list screens, on today's session and
 *  the replacement server's SMS and order endpoints. */
@RunWith(RobolectricTestRunner.class)
public class OldLoginScreensTest extends ServerTest {
    @Before
    public void setUp() throws Exception {
        // Removes the saved userData entry so no session from an earlier test carries over; both
        // tests rely on starting signed out.
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).remove("userData");
    }

    /** The activity the caller's start(...) opened, built as the system would. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // Pops the started intent and checks its target class before building, so a wrong screen
        // fails here rather than in a later step.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    @Test
    public void smsCodeSignsInAndClosesTheLoginScreens() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LoginActivity.start(caller);
        ActivityController<LoginActivity> login = next(caller, LoginActivity.class);
        // The login screen must stay open after setup while no user is signed in.
        assertFalse(login.get().isFinishing());
        assertTrue(TestSupport.screenText(login.get().getWindow().getDecorView()).contains(login.get().getString(R.string.phone)));
        TestSupport.tap(login.get().findViewById(R.id.login_mobile_btn));

        ActivityController<LoginMobileActivity> mobileScreen = next(login.get(), LoginMobileActivity.class);
        LoginMobileActivity mobile = mobileScreen.get();
        ((EditText) mobile.findViewById(R.id.login_phone_edit)).setText("13912345678");
        // Sending the code waits on the server, so the confirm screen starts only after it
        // answers. peekNextStartedActivity does not pop the intent, which leaves it for next to
        // take.
        TestSupport.tap(mobile.findViewById(R.id.login_send_code_btn));
        TestSupport.waitFor(() -> shadowOf(mobile).peekNextStartedActivity() != null);
        LoginMobileConfirmActivity confirm = next(mobile, LoginMobileConfirmActivity.class).get();
        // The confirm screen shows the number it was started with.
        assertTrue(TestSupport.screenText(confirm.getWindow().getDecorView()).contains("13912345678"));

        // A wrong code is refused and the user stays on the code page, still signed out.
        ((EditText) confirm.findViewById(R.id.login_code_edit)).setText("wrong");
        TestSupport.tap(confirm.findViewById(R.id.login_confirm_btn));
        // The refusal is reported as a toast reading wrong code, checked by polling since the
        // answer is asynchronous.
        TestSupport.waitFor(() -> "wrong code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(confirm.isFinishing());
        assertNull(OpenLogin.get(confirm).getUser());

        // The code the phone received.
        String code;
        // The server reports the code it issued for this number at /test/sms_code as a JSON object
        // with a code field. The base URL comes from the vellavio.server system property.
        try (InputStream in = new URL(System.getProperty("vellavio.server") + "/test/sms_code?phone=13912345678").openStream()) {
            code = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("code").getAsString();
        }
        ((EditText) confirm.findViewById(R.id.login_code_edit)).setText(code);
        TestSupport.tap(confirm.findViewById(R.id.login_confirm_btn));
        // The confirm screen finishes once sign-in completes, so the test waits for that before
        // checking the session.
        TestSupport.waitFor(confirm::isFinishing);
        // The server issues tokens starting with token- and user ids above 1000, so these checks
        // prove a fresh sign-in rather than leftover state.
        assertTrue(AppConstants.accessToken.startsWith("token-"));
        assertTrue(OpenLogin.get(confirm).getUser().getId() > 1000);

        // Back on the phone page and then the login page, each closes as the user is signed in.
        mobileScreen.pause().resume();
        assertTrue(mobile.isFinishing());
        login.pause().resume();
        assertTrue(login.get().isFinishing());
    }

    @Test
    public void myOrdersListsTheSignedInUsersOrders() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MyOrdersActivity.start(caller);
        MyOrdersActivity signedOut = next(caller, MyOrdersActivity.class).get();
        TextView state = signedOut.findViewById(R.id.my_orders_state);
        // Signed out, the server refuses the list.
        TestSupport.waitFor(() -> state.getText().toString().equals(signedOut.getString(R.string.loading_failed)));

        // User 1001 is signed in before a second order screen is opened; the first, signed-out
        // screen is left as it was.
        TestSupport.signIn(1001, false);
        MyOrdersActivity.start(caller);
        MyOrdersActivity orders = next(caller, MyOrdersActivity.class).get();
        RecyclerView list = orders.findViewById(R.id.my_orders_list);
        // The list fills asynchronously; settle then lets the RecyclerView lay out its rows so
        // their text can be read.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        TestSupport.settle();
        String shown = TestSupport.screenText(orders.getWindow().getDecorView());
        // FT202411003 must appear among the signed-in user's orders; passing shown as the message
        // prints the screen text when it is missing.
        assertTrue(shown, shown.contains("FT202411003"));
    }
}
