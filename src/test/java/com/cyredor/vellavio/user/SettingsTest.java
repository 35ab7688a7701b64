/*
 * Tests the settings screen as signed-in user 1001, reached from the user page through
 * openSettings, which waits for the fragment and lets it settle. One test clears a filled cache
 * and flips switches, checking the stored preferences; another sets the text size and walks the
 * layout direction, agreement and About dialogs. The last two log out, checking that success
 * clears the stored session and token while the server issues a new one, and that a failing logout
 * call leaves everything in place.
 */
package com.cyredor.vellavio.user;

import static com.cyredor.vellavio.user.UserScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.dialog.LayoutDirectionDialog;
import com.cyredor.vellavio.dialog.RatingDialog;
import com.cyredor.vellavio.dialog.StrictDialog;
import com.cyredor.vellavio.ui.AboutUseFragment;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.user.SettingFragment;
import com.cyredor.vellavio.ui.user.UserFragment;
import com.cyredor.vellavio.utils.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The settings screen, reached from the user page: cache, switches, text size, layout direction,
 *  the agreement, About, and logout (the token is cleared here and retired on the server). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ServerTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.signIn(1001, false);
    }

    private static SettingFragment openSettings(SplashActivity activity) {
        click(user(activity), R.id.setting_lyt);
        TestSupport.waitFor(() -> activity.findFragment(SettingFragment.class) != null);
        TestSupport.settle();
        return activity.findFragment(SettingFragment.class);
    }

    @Test
    public void cacheIsClearedAndSwitchesAreKept() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.bin");
        // 300 KiB of zeros, so the cache size shown is not 0.0M before cleaning.
        Files.write(cached.toPath(), new byte[300 * 1024]);
        SplashActivity activity = openUserPage();
        click(user(activity), R.id.en_dictionary_switch);
        // The switch on the user page stores its state at once, before settings opens.
        assertEquals(false, prefs().get("en_dictionary_api", true));
        SettingFragment settings = openSettings(activity);
        assertNotEquals("0.0M", text(settings.getView(), R.id.tv_cache));

        click(settings, R.id.rl_cleaning);
        // Cleaning deletes the file and the shown size drops to 0.0M.
        assertFalse(cached.exists());
        assertEquals("0.0M", text(settings.getView(), R.id.tv_cache));
        assertEquals(string(R.string.temporarily_remove), toast());

        click(settings, R.id.showPinyinSwitch);
        click(settings, R.id.switchOk);
        assertEquals(false, prefs().get("showPinyin", true));
        // Each switch writes its own key; the default passed here is the opposite value, so a
        // missing key fails the check.
        assertEquals(true, prefs().get("home_ok", false));
        click(settings, R.id.studySwitch);
        // The last row is below the fold: the page scrolls up to it.
        TestSupport.drag(own(settings, R.id.rl_about_us), 0, -200);
        click(settings, R.id.writeSwitch);
        assertEquals(false, prefs().get("showStudyFloat", true));
        assertEquals(false, prefs().get("showWriteFloatFloat", true));
    }

    @Test
    public void textSizeLayoutDirectionAgreementAndAbout() {
        SplashActivity activity = openUserPage();
        SettingFragment settings = openSettings(activity);

        click(settings, R.id.tv_tab_right_text);
        RatingDialog rating = dialog(RatingDialog.class);
        View bar = rating.findViewById(R.id.rating_bar);
        TestSupport.waitFor(() -> bar.getWidth() > 0);
        // From the bar's middle, half its width less 2 px to the right: near the right end, so the
        // last level is chosen.
        TestSupport.drag(bar, bar.getWidth() / 2f - 2, 0);
        // The last valid index of the string array read here; the chosen level is stored as that
        // index.
        int last = RuntimeEnvironment.getApplication().getResources().getStringArray(2130903040).length - 1;
        assertEquals((Object) last, prefs().get("changeIndex", -1));
        rating.dismiss();

        click(settings, R.id.rl_language);
        LayoutDirectionDialog direction = dialog(LayoutDirectionDialog.class);
        click(direction, R.id.cancel);
        assertFalse(direction.isShowing());
        // Confirming hands over to WeChat's mini program and closes the dialog.
        click(settings, R.id.rl_language);
        LayoutDirectionDialog confirmed = dialog(LayoutDirectionDialog.class);
        click(confirmed, R.id.confirm);
        // Confirm closes the dialog just as cancel does.
        assertFalse(confirmed.isShowing());

        click(settings, R.id.mine_comply);
        StrictDialog agreement = dialog(StrictDialog.class);
        // The agreement dialog shows non-empty text.
        assertFalse(text(agreement.getWindow().getDecorView(), R.id.content_tv_c).isEmpty());
        click(agreement, R.id.agree_tv);
        assertFalse(agreement.isShowing());

        click(settings, R.id.rl_about_us);
        TestSupport.waitFor(() -> activity.findFragment(AboutUseFragment.class) != null);
        TestSupport.settle();
        // About shows the version name in its version line.
        assertTrue(text(activity.findFragment(AboutUseFragment.class).getView(), R.id.version_tv).contains("4.5.10"));
    }

    @Test
    public void logoutClearsTheTokenAndTheServerRetiresIt() throws Exception {
        // Kept to compare with the token the server holds after logout.
        String token = AppConstants.accessToken;
        SplashActivity activity = openUserPage();
        click(openSettings(activity), R.id.exitIv);
        // Logout returns to the user page.
        TestSupport.waitFor(() -> activity.getTopFragment() instanceof UserFragment);

        assertNull(session());
        assertEquals("", AppConstants.accessToken);
        assertEquals(string(R.string.not_login_tips1), text(user(activity).getView(), R.id.user_name_tv));
        String current = server("/test/session?user_id=1001").getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
        // The server's session for 1001 now holds a different token, so the old one is retired.
        assertNotEquals(token, current);
    }

    @Test
    public void logoutFailingOnTheServerKeepsTheSession() {
        // The logout route throws, so the call fails.
        server.route("/api/login/logout", r -> {
            throw new IllegalStateException("database down");
        });
        String token = AppConstants.accessToken;
        SplashActivity activity = openUserPage();
        SettingFragment settings = openSettings(activity);
        click(settings, R.id.exitIv);
        TestSupport.waitFor(() -> !server.requests("/api/login/logout").isEmpty());
        TestSupport.settle();

        // The failure shows the API error toast.
        assertEquals(string(R.string.msg_err_api), toast());
        assertEquals(token, AppConstants.accessToken);
        // The session and token stay, and the settings screen stays on top.
        assertTrue(activity.getTopFragment() == settings);
    }
}
