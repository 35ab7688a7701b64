package com.cyredor.vellavio.user;

import static com.cyredor.vellavio.user.UserScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.dialog.CancelableDialog;
import com.cyredor.vellavio.ui.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The update check: a newer release is offered (at start, from Home) and downloaded to be
 *  installed; the same or an older version is not offered, and the manual check says so. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends ServerTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.signIn(1001, false);
    }

    @Test
    public void newerReleaseIsOfferedAndDownloadedForInstalling() throws Exception {
        // A device whose removable storage is out: the package goes to the app's own cache, which
        // the installer is given through the app's FileProvider. (Under Robolectric the external
        // cache lies outside the FileProvider's external roots.)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ShadowEnvironment.setExternalStorageRemovable(Environment.getExternalStorageDirectory(), true);
        server("/test/user/release?version=4.6.0");
        // The app offers it on Home as it starts.
        prefs().put("isFirst", true);
        SplashActivity activity = org.robolectric.Robolectric.buildActivity(SplashActivity.class).setup().get();
        CancelableDialog update = dialog(CancelableDialog.class);
        assertEquals(2, ((ViewGroup) update.findViewById(R.id.fl_body)).getChildCount());
        assertTrue(TestSupport.screenText(update.findViewById(R.id.fl_body)).contains("新增视频翻译"));

        click(update, R.id.iut_update);
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(1, server.requests("/app/vellavio-4.6.0.apk").size());
        assertTrue(new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "appUpdate4.5.10.apk").length() > 0);
    }

    @Test
    public void sameOrOlderVersionIsNotOffered() throws Exception {
        SplashActivity activity = openUserPage();
        click(user(activity), R.id.version_update_lyt);
        TestSupport.waitFor(() -> string(R.string.latestVersionAvailable).equals(toast()));

        server("/test/user/release?version=4.5.9");
        ShadowDialog.reset();
        click(user(activity), R.id.version_update_lyt);
        TestSupport.waitFor(() -> server.requests("/api/v1/setting/get-settings").size() == 3);
        TestSupport.settle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof CancelableDialog);
        assertEquals("4.5.10", server.requests("/api/v1/setting/get-settings").get(2).param("app_version"));
    }
}
