/*
 * Drives SplashActivity under Robolectric against the replacement server that ServerTest starts
 * for each test, then checks what the start leaves behind: the isFirst consent flag,
 * configurationData, userData, AppConstants.accessToken and the dialog or fragment shown. Each
 * test seeds prefs or a server route before building the activity, because the activity reads them
 * while it starts. Tests wait with TestSupport.waitFor because network answers come back on other
 * threads.
 */
package com.cyredor.vellavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.cyredor.vellavio.dialog.CancelOffDialog;
import com.cyredor.vellavio.dialog.PrivacyDialog;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.home.HomeFragment;
import com.cyredor.vellavio.utils.AppConstants;
import com.cyredor.vellavio.utils.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/** The program's start: privacy consent on first launch, the client configuration, Home, and the
 *  stored session's token check. Also the README's start command (it saves what Home shows). */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends ServerTest {
    /**
     * The application's prefs, seeded before an activity is built and read back after it; isFirst
     * is read with false as its default and turns true only once privacy is accepted.
     */
    private PrefsManager prefs() {
        return PrefsManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstLaunchShowsHomeAfterPrivacyIsAccepted() throws Exception {
        // With isFirst unset, running the activity through setup() is enough for the privacy
        // dialog to be the latest one shown.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity activity = controller.get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog);
        TestSupport.tap(dialog.findViewById(R.id.ok_btn));

        // Home appears only after the configuration answer has been handled, so a single idle of
        // the looper would not be enough.
        TestSupport.waitFor(() -> activity.findFragment(HomeFragment.class) != null);
        assertEquals(true, prefs().get("isFirst", false));
        assertTrue(((String) prefs().get("configurationData", "")).contains("\"status\":1"));

        // A relative path, so the files land under the working directory; mkdirs comes before the
        // write, which would fail on a missing directory.
        File dir = new File("target/start");
        String text = TestSupport.screenText(activity.getWindow().getDecorView());
        dir.mkdirs();
        Files.write(new File(dir, "home.txt").toPath(), text.getBytes(StandardCharsets.UTF_8));
        File png = TestSupport.savePng(activity, new File(dir, "home.png"));
        System.out.println("Home screen saved: " + new File(dir, "home.txt").getAbsolutePath() + " and " + png.getAbsolutePath());
    }

    @Test
    public void refusingPrivacyClosesTheApp() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn));
        assertTrue(activity.isFinishing());
        // Refusing stores no consent, so isFirst keeps its false default.
        assertEquals(false, prefs().get("isFirst", false));
    }

    @Test
    public void configurationWithAnotherStatusLoadsNoHome() {
        // The configuration endpoint answers with status 0 instead of its default, and isFirst
        // true skips the privacy dialog.
        server.route("/api/v1/setting/get-client-param", r -> Map.of("success", true, "status", 0));
        prefs().put("isFirst", true);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.waitFor(() -> !server.requests("/api/v1/setting/get-client-param").isEmpty());
        // Seeing the request is not enough: settle gives the answer half a second to be handled
        // before the absence of Home is checked.
        TestSupport.settle();
        assertNull(activity.findFragment(HomeFragment.class));
        assertEquals("", prefs().get("configurationData", ""));
    }

    @Test
    public void storedUserWithABadTokenIsSignedOut() {
        prefs().put("isFirst", true);
        // A session whose token the server does not accept; the wait ends once the app has cleared
        // userData.
        prefs().put("userData", "{\"data\":{\"access_token\":\"stolen\",\"userInfo\":{\"id\":1001}}}");
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.waitFor(() -> "".equals(prefs().get("userData", "")));
        assertEquals("", AppConstants.accessToken);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof CancelOffDialog);
        // 重新登录 starts the app afresh, signed out.
        TestSupport.tap(notice.findViewById(R.id.restart_btn));
        assertFalse(notice.isShowing());
        assertTrue(activity.isFinishing());
        // The restart button finishes this activity and starts SplashActivity again.
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedUserWithAnExpiredTokenGetsANewOne() {
        prefs().put("isFirst", true);
        // A token that the server answers with error_code 40003; the app then holds a new token
        // for user 1001 and shows no sign-out dialog.
        prefs().put("userData", "{\"data\":{\"access_token\":\"token-1001-old\",\"userInfo\":{\"id\":1001}}}");
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestSupport.waitFor(() -> ((String) prefs().get("userData", "")).contains("\"error_code\":40003"));
        assertTrue(AppConstants.accessToken.startsWith("token-1001-"));
        assertFalse(AppConstants.accessToken.equals("token-1001-old"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof CancelOffDialog);
    }
}
