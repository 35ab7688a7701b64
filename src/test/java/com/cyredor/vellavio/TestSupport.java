package com.cyredor.vellavio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyredor.vellavio.dialog.LoadingDialog;

import org.robolectric.shadows.ShadowDialog;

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
        com.cyredor.vellavio.utils.AppConstants.accessToken = "";
        com.cyredor.vellavio.base.BaseFragment.isPageType = null;
        com.cyredor.vellavio.dialog.VipPlusDialog.isShowing = false;
        app.adapter.CollectionAdapter.guideEnabled = true;
        // FileProvider keeps each authority's roots, here an earlier test's data directory.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        java.lang.reflect.Field rowsOpened = com.cyredor.vellavio.utils.Statistics.class.getDeclaredField("instance");
        rowsOpened.setAccessible(true);
        rowsOpened.set(null, null);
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
        com.cyredor.vellavio.utils.AppConstants.accessToken =
                com.google.gson.JsonParser.parseString(session).getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
    }

    static String fetch(String url) throws IOException {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Taps the view as a user does: a touch down and up at the middle of its visible part, sent to
     *  the window on top there, which the view must take. xUtils' @Event handler and the app's two
     *  click throttles drop a tap that comes soon after the one before, timed on the wall clock,
     *  while a test's taps are far apart on the app's clock but may be milliseconds apart in real
     *  time: each tap a test means to land first has them forget the last tap. */
    public static void tap(View view) {
        forgetLastTaps();
        touch(view, MotionEvent.ACTION_DOWN, Float.NaN);
        touch(view, MotionEvent.ACTION_UP, Float.NaN);
    }

    /** Presses the view as long as a long press takes on the app's clock, then lets go. */
    public static void longPress(View view) {
        forgetLastTaps();
        touch(view, MotionEvent.ACTION_DOWN, Float.NaN);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 200));
        touch(view, MotionEvent.ACTION_UP, Float.NaN);
    }

    /** Drags a finger from the middle of the view's visible part by (dx, dy) px, in ten moves. */
    public static void drag(View view, float dx, float dy) {
        touch(view, MotionEvent.ACTION_DOWN, Float.NaN);
        float x = pressX - pressLeft, y = pressY - pressTop;
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            touch(view, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
        }
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    private static View pressedWindow;
    private static long pressTime;
    /** The press point and the pressed view's top left corner, in its window. */
    private static float pressX, pressY;
    private static int pressLeft, pressTop;
    /** Where the pressed view's window stood on the screen at the press. */
    private static final int[] pressOrigin = new int[2];

    /** A touch event through the window, y px from the view's top (NaN: the press point). */
    public static boolean touch(View view, int action, float y) {
        return touch(view, action, Float.NaN, y);
    }

    /** Sends one touch event through the window. A press (ACTION_DOWN) goes to the middle of the
     *  view's visible part, or to (x, y) px from the view's top left corner, and fails unless the
     *  view, a view inside it or a view holding it takes it; a move or release goes to the same
     *  window, at (x, y) from the pressed view's corner (NaN: the press point's). Returns whether
     *  the window handled it. */
    public static boolean touch(View view, int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            // A user waits (up to 5 s) while the app's loading spinner covers the screen.
            long waited = System.currentTimeMillis() + 5000;
            while (loadingOver(view) && System.currentTimeMillis() < waited) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            // A user's finger follows what the screen shows a moment after it shows it.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            Rect visible = visiblePart(view);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            pressLeft = at[0];
            pressTop = at[1];
            pressX = Float.isNaN(x) ? visible.exactCenterX() : at[0] + x;
            pressY = Float.isNaN(y) ? visible.exactCenterY() : at[1] + y;
            if (!visible.contains((int) pressX, (int) pressY)) throw new AssertionError("(" + x + ", " + y + ") is outside what shows of " + view);
            pressTime = SystemClock.uptimeMillis();
            view.getRootView().getLocationOnScreen(pressOrigin);
            pressedWindow = windowAt(view.getRootView(), (int) pressX, (int) pressY);
        }
        float windowX = Float.isNaN(x) ? pressX : pressLeft + x;
        float windowY = Float.isNaN(y) ? pressY : pressTop + y;
        // At its place on the screen (the raw coordinates, fixed from the press on, also when the
        // window moves), given to the window in its own.
        int[] shift = pressOrigin;
        int[] window = new int[2];
        pressedWindow.getLocationOnScreen(window);
        MotionEvent event = MotionEvent.obtain(pressTime, SystemClock.uptimeMillis(), action, windowX + shift[0], windowY + shift[1], 0);
        event.setSource(android.view.InputDevice.SOURCE_TOUCHSCREEN);
        event.offsetLocation(-window[0], -window[1]);
        boolean handled = pressedWindow.dispatchTouchEvent(event);
        event.recycle();
        if (action == MotionEvent.ACTION_DOWN) {
            // Nothing kept the touch: the view under the finger was the one it reached.
            View taker = handled ? taker(pressedWindow) : under(pressedWindow, windowX + shift[0] - window[0], windowY + shift[1] - window[1]);
            if (taker == null || !(contains(view, taker) || contains(taker, view))) {
                throw new AssertionError("a touch on " + view + " at (" + (int) windowX + ", " + (int) windowY
                        + ") is taken by " + (taker == null ? "nothing" : taker) + (pressedWindow == view.getRootView()
                        ? "" : " in another window, " + windowOwner(pressedWindow) + " showing:\n" + screenText(pressedWindow)));
            }
        }
        if (action == MotionEvent.ACTION_UP) shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    /** Whether the app's loading dialog shows over the view's window. */
    private static boolean loadingOver(View view) {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingDialog
                && d.isShowing() && d.getWindow().getDecorView() != view.getRootView());
    }

    /** The part of the view its window shows, scrolled to, in window coordinates; fails when it is
     *  smaller than a finger (32 px either way) or the view shows no word or picture. */
    private static Rect visiblePart(View view) {
        // A window that has just opened or changed is laid out in its next frame, which the user
        // sees before tapping.
        if (!view.isLaidOut() || view.isLayoutRequested()) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        // The user first scrolls the page or list that holds it until it shows.
        if (view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true)) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        Rect visible = new Rect();
        int[] root = new int[2];
        view.getRootView().getLocationInWindow(root);
        boolean small = !view.getGlobalVisibleRect(visible) || visible.width() < 32 || visible.height() < 32;
        if (!view.isShown() || small || !carriesWordOrPicture(view)) {
            throw new AssertionError("a user can't tap " + view + ": " + visible.width() + "x" + visible.height()
                    + " shown of " + view.getWidth() + "x" + view.getHeight() + (view.isShown() ? "" : ", not shown"));
        }
        visible.offset(root[0], root[1]);
        return visible;
    }

    /** The window a touch at (x, y) of the given window reaches: the top one that is shown, can be
     *  touched, and holds the point or takes every touch (touch-modal); a finished activity's
     *  window is gone. */
    private static View windowAt(View from, int x, int y) {
        int[] origin = new int[2];
        from.getLocationOnScreen(origin);
        java.util.List<View> windows = new java.util.ArrayList<>(android.view.WindowManagerGlobal.getInstance().getWindowViews());
        windows.sort(java.util.Comparator.comparingInt(w -> layoutType(w)));
        for (int i = windows.size() - 1; i >= 0; i--) {
            View window = windows.get(i);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            Object owner = windowOwner(window);
            Activity activity = owner instanceof Activity ? (Activity) owner : null;
            if (window.getVisibility() != View.VISIBLE || !window.isAttachedToWindow() || (activity != null && activity.isFinishing())
                    || (params.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0) continue;
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            int sx = origin[0] + x, sy = origin[1] + y;
            boolean inside = sx >= at[0] && sy >= at[1] && sx < at[0] + window.getWidth() && sy < at[1] + window.getHeight();
            // A window that can take focus and is touch-modal takes every touch, also outside it.
            if (inside || (params.flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) == 0) return window;
        }
        return from;
    }

    /** What opened the window: its dialog, activity or view. */
    private static Object windowOwner(View window) {
        try {
            java.lang.reflect.Field field = window.getClass().getDeclaredField("mWindow");
            field.setAccessible(true);
            return ((android.view.Window) field.get(window)).getCallback();
        } catch (ReflectiveOperationException e) {
            return window;
        }
    }

    private static int layoutType(View window) {
        return ((WindowManager.LayoutParams) window.getLayoutParams()).type;
    }

    /** The view that took the touch now going on in the window: down the chain of touch targets. */
    private static View taker(View window) {
        try {
            java.lang.reflect.Field first = ViewGroup.class.getDeclaredField("mFirstTouchTarget");
            first.setAccessible(true);
            View view = window;
            while (view instanceof ViewGroup && first.get(view) != null) {
                Object target = first.get(view);
                java.lang.reflect.Field child = target.getClass().getDeclaredField("child");
                child.setAccessible(true);
                view = (View) child.get(target);
            }
            return view;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The innermost view on top at (x, y) of the view: the one a touch nothing keeps reaches last. */
    private static View under(View view, float x, float y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float cx = x + group.getScrollX() - child.getLeft(), cy = y + group.getScrollY() - child.getTop();
                if (child.getVisibility() == View.VISIBLE && cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()) {
                    return under(child, cx, cy);
                }
            }
        }
        return view;
    }

    private static boolean contains(View outer, View inner) {
        for (View v = inner; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == outer) return true;
        }
        return false;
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
