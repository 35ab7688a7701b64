package com.cyredor.vellavio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import replacementserver.ReplacementServer;

/** Test helpers: the replacement server the app is pointed at, waiting on the main looper, and what
 *  the screen shows. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts a fresh replacement server on a free port and points the app's server setting at it. */
    public static ReplacementServer startServer() throws Exception {
        // The app's static state as a fresh process has it.
        com.cyredor.vellavio.utils.AppConstants.emptyText = "";
        com.cyredor.vellavio.base.BaseFragment.isPageType = null;
        com.cyredor.vellavio.dialog.VipPlusDialog.isShowing = false;
        // FileProvider keeps each authority's roots, here an earlier test's data directory.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        ReplacementServer server = new ReplacementServer(new File("stubs/server/data"));
        System.setProperty("vellavio.server", server.start(0));
        return server;
    }

    /** Signs user N in as a completed login leaves the app (prefs "userData" and the token), after
     *  marking the user paid or not on the server. */
    public static void signIn(int userId, boolean paid) throws IOException {
        String server = System.getProperty("vellavio.server");
        fetch(server + "/test/paid?user_id=" + userId + "&paid=" + paid);
        String session = fetch(server + "/test/session?user_id=" + userId);
        com.cyredor.vellavio.utils.PrefsManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).put("userData", session);
        com.cyredor.vellavio.utils.AppConstants.emptyText =
                com.google.gson.JsonParser.parseString(session).getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
    }

    static String fetch(String url) throws IOException {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Taps the view as a user does. xUtils' @Event handler and the app's two click throttles drop
     *  a tap that comes soon after the one before, timed on the wall clock, while a test's taps are
     *  far apart on the app's clock but may be milliseconds apart in real time: each tap a test
     *  means to land first has them forget the last tap. */
    public static void tap(View view) {
        assertTappable(view);
        forgetLastTaps();
        view.performClick();
    }

    /** Refuses a view a user could not touch: not shown, under 12 px either way, or with no word
     *  or picture on it. */
    public static void assertTappable(View view) {
        // A window that has just opened or changed is laid out in its next frame, which the user
        // sees before tapping.
        if (!view.isLaidOut() || view.isLayoutRequested()) shadowOf(Looper.getMainLooper()).idle();
        if (!view.isShown() || view.getWidth() < 12 || view.getHeight() < 12 || !carriesWordOrPicture(view)) {
            throw new AssertionError("a user can't tap " + view + ": " + view.getWidth() + "x" + view.getHeight()
                    + (view.isShown() ? "" : ", not shown"));
        }
    }

    /** A word or a picture on the view or within it, so that a user sees what to tap. */
    private static boolean carriesWordOrPicture(View view) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) return true;
        if (view instanceof android.widget.ImageView && ((android.widget.ImageView) view).getDrawable() != null) return true;
        if (view.getBackground() != null && !(view.getBackground() instanceof android.graphics.drawable.ColorDrawable)) return true;
        if (drawsItself(view.getClass())) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (carriesWordOrPicture(group.getChildAt(i))) return true;
        }
        return false;
    }

    /** The throttles forget the last tap (also before the app's own delayed taps, which come
     *  later on the app's clock but at once in real time). */
    public static void forgetLastTaps() {
        try {
            forgetLastTap("org.xutils.view.EventListenerManager$DynamicHandler", "lastClickTime");
            forgetLastTap("com.cyredor.vellavio.utils.ClickThrottle", "lastClickTime");
            forgetLastTap("app.file.ClickThrottle", "lastCallTime");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void forgetLastTap(String className, String field) throws ReflectiveOperationException {
        java.lang.reflect.Field lastTap = Class.forName(className).getDeclaredField(field);
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0);
    }

    /** The app's own view classes that paint in onDraw (a switch, a waveform) show themselves. */
    private static boolean drawsItself(Class<?> type) {
        for (; type.getName().startsWith("com.cyredor."); type = type.getSuperclass()) {
            try {
                type.getDeclaredMethod("onDraw", Canvas.class);
                return true;
            } catch (NoSuchMethodException e) {
                // its parent may paint
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /** Runs the main looper for half a second, so answers already sent are handled. */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** The text of every visible TextView under the view, one per line. */
    public static String screenText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** Saves the activity's window as a PNG and returns the file. */
    public static File savePng(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
