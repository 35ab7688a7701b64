package com.cyredor.vellavio.user;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.home.HomeFragment;
import com.cyredor.vellavio.ui.user.UserFragment;
import com.cyredor.vellavio.utils.PrefsManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Steps of the user area as a user takes them, and the replacement server's test calls. */
final class UserScreens {
    private UserScreens() {
    }

    static PrefsManager prefs() {
        return PrefsManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Opens the app (privacy already accepted), waits for Home and taps its user icon. The app's
     *  process-wide state starts as in a fresh process. */
    static SplashActivity openUserPage() {
        try {
            java.lang.reflect.Field last = com.cyredor.vellavio.utils.ClickThrottle.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        com.cyredor.vellavio.dialog.VipPlusDialog.isShowing = false;
        com.cyredor.vellavio.utils.AppConstants.shareBean = null;
        prefs().put("isFirst", true);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.waitFor(() -> activity.findFragment(HomeFragment.class) != null);
        TestSupport.settle();
        TestSupport.tap(activity.findViewById(R.id.userIcon));
        TestSupport.waitFor(() -> activity.findFragment(UserFragment.class) != null);
        TestSupport.settle();
        return activity;
    }

    static UserFragment user(SplashActivity activity) {
        return activity.findFragment(UserFragment.class);
    }

    /** Waits for the given kind of dialog to be the latest shown. */
    static <T extends Dialog> T dialog(Class<T> type) {
        TestSupport.waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** Lets the given time pass on the main looper (delayed work, animations). */
    static void pass(long millis) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** A view of the screen itself, not one of a list row's with the same id. */
    static View own(Fragment fragment, int id) {
        return own(fragment.getView(), id);
    }

    private static View own(View view, int id) {
        if (view.getId() == id) return view;
        if (!(view instanceof android.view.ViewGroup) || view instanceof androidx.recyclerview.widget.RecyclerView) return null;
        android.view.ViewGroup group = (android.view.ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = own(group.getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps a view of a screen (its own, not a list row's of the same id). */
    static void click(Fragment fragment, int id) {
        TestSupport.tap(own(fragment, id));
    }

    static void click(Dialog dialog, int id) {
        TestSupport.tap(dialog.findViewById(id));
    }


    static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the app's last toast (its own toast layout). */
    static String toast() {
        if (ShadowToast.getLatestToast() == null) return null;
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.content)).getText().toString();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** A call on the replacement server (its test routes), answered as JSON. */
    static JsonElement server(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(System.getProperty("vellavio.server") + pathAndQuery).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The SMS code the server last sent to a phone, as the user reads it. */
    static String smsCode(String phone) throws Exception {
        return server("/test/sms_code?phone=" + phone).getAsJsonObject().get("code").getAsString();
    }

    /** The stored session (prefs "userData") as JSON, or null when signed out. */
    static com.google.gson.JsonObject session() {
        String stored = (String) prefs().get("userData", "");
        return stored.isEmpty() ? null : JsonParser.parseString(stored).getAsJsonObject();
    }
}
