/*
 * Exercises the two quick-settings tiles. Each tap builds the TileService, sets the shadow's
 * locked flag, calls onClick and reads the activity it started from the recorded queue. An opened
 * intent is then handed to openApp to check where SplashActivity routes it: the camera page, the
 * user page for a guest, or the VIP dialog for a non-VIP. setUp clears the static VipPlusDialog
 * flag and drains earlier activity starts, so the first intent a test reads is the tile's own.
 */
package com.cyredor.vellavio.floating;

import static com.cyredor.vellavio.floating.FloatScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.service.quicksettings.Tile;

import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.dialog.VipPlusDialog;
import com.cyredor.vellavio.service.CameraIntentService;
import com.cyredor.vellavio.service.FloatTranslationOpenService;
import com.cyredor.vellavio.service.floating.FloatingService;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.camera.CameraFragment;
import com.cyredor.vellavio.ui.user.UserFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTileService;

/** The quick-settings tiles: camera translation and the screen-translation ball, as the system
 *  UI binds and taps them. */
@RunWith(RobolectricTestRunner.class)
public class QuickTilesTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        freshProcess();
        // The flag is static and outlives a test, so it is cleared along with the shared state
        // that freshProcess resets.
        VipPlusDialog.isShowing = false;
        while (shadowOf(app).getNextStartedActivity() != null) {
            // Clear what earlier steps opened.
        }
    }

    @After
    public void tearDown() {
        stopAll();
    }

    /** Taps the tile; the activity it opened, or null. */
    private <T extends android.service.quicksettings.TileService> Intent tap(Class<T> tile, boolean locked) {
        // A fresh tile service is built on every tap, so the locked flag applies to that call
        // only.
        T service = Robolectric.buildService(tile).create().get();
        ((ShadowTileService) org.robolectric.shadow.api.Shadow.extract(service)).setLocked(locked);
        service.onClick();
        // A null result means the click opened nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void cameraTileOpensCameraTranslation() throws Exception {
        TestSupport.signIn(1001, false);
        // The permission is granted before the tap, so the check concerns only how the tile's
        // intent is routed.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Intent opened = tap(CameraIntentService.class, false);
        // The tile names its target in the page extra, and SplashActivity shows the matching
        // fragment.
        assertEquals("camera", opened.getStringExtra("page"));
        SplashActivity activity = openApp(opened);
        TestSupport.waitFor(() -> activity.findFragment(CameraFragment.class) != null);
    }

    @Test
    public void cameraTileDoesNothingWhileLockedAndSendsAGuestToTheUserPage() {
        prefs().put("userData", "");
        // While the screen is locked the tap opens nothing; unlocked, a guest is routed to the
        // user page instead of the camera.
        assertNull(tap(CameraIntentService.class, true));
        SplashActivity activity = openApp(tap(CameraIntentService.class, false));
        TestSupport.waitFor(() -> activity.findFragment(UserFragment.class) != null);
        assertNull(activity.findFragment(CameraFragment.class));
    }

    @Test
    public void ballTileOffersVipToANonVipAndIgnoresAGuest() throws Exception {
        prefs().put("userData", "");
        // A guest's tap on the ball tile opens nothing at all.
        assertNull(tap(FloatTranslationOpenService.class, false));

        TestSupport.signIn(1001, false);
        Intent opened = tap(FloatTranslationOpenService.class, false);
        // A non-VIP enters the app on the float_translation page, where the VIP offer appears and
        // the ball service is not asked for.
        assertEquals("float_translation", opened.getStringExtra("page"));
        openApp(opened);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VipPlusDialog);
        assertNull(started(startedServices(), FloatingService.class));
    }

    @Test
    public void ballTileShowsWhetherTheBallIsOut() throws Exception {
        ServiceController<FloatTranslationOpenService> tile = Robolectric.buildService(FloatTranslationOpenService.class).create();
        tile.get().onStartListening();
        // Before any service runs the tile reads inactive. onStartListening is called again after
        // the service starts because that is when the tile's state is set.
        assertEquals(Tile.STATE_INACTIVE, tile.get().getQsTile().getState());

        TestSupport.signIn(1001, true);
        runService(FloatingService.class, new Intent(app, FloatingService.class));
        tile.get().onStartListening();
        assertEquals(Tile.STATE_ACTIVE, tile.get().getQsTile().getState());
    }
}
