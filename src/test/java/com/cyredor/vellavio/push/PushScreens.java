package com.cyredor.vellavio.push;

import android.app.Dialog;
import android.content.Intent;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.home.HomeFragment;
import com.cyredor.vellavio.ui.user.UserFragment;
import com.cyredor.vellavio.utils.AppConstants;
import com.cyredor.vellavio.utils.PrefsManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Steps shared by the push tests: the app opened as a user opens it, and push payloads. */
final class PushScreens {
    private PushScreens() {
    }

    /** Opens the app (privacy already accepted) with the given launch intent and waits for Home.
     *  Process-wide state starts as in a fresh process. */
    static ActivityController<SplashActivity> launch(Intent intent) {
        try {
            java.lang.reflect.Field last = com.cyredor.vellavio.utils.ClickThrottle.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        com.cyredor.vellavio.dialog.VipPlusDialog.isShowing = false;
        AppConstants.pendingTextIsPlain = false;
        AppConstants.returnedFromMiniProgram = false;
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).put("isFirst", true);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        TestSupport.waitFor(() -> controller.get().findFragment(HomeFragment.class) != null);
        TestSupport.settle();
        return controller;
    }

    /** Home's user icon: the user page comes on top. */
    static void openUserPage(SplashActivity activity) {
        TestSupport.tap(activity.findViewById(R.id.userIcon));
        TestSupport.waitFor(() -> activity.getTopFragment() instanceof UserFragment);
        TestSupport.settle();
    }

    /** A push payload as the push service hands it over: {"extra":{"userinfo":{...}}}. */
    static String payload(String type, String orderId) {
        return "{\"extra\":{\"userinfo\":{\"type\":\"" + type + "\",\"order_id\":\"" + orderId + "\"}}}";
    }

    static Intent push(String type, String orderId) {
        return new Intent().putExtra("content", payload(type, orderId));
    }

    /** Waits for the given kind of dialog to be the latest shown. */
    static <T extends Dialog> T dialog(Class<T> type) {
        TestSupport.waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    static void signOut() {
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).put("userData", "");
        AppConstants.accessToken = "";
    }
}
