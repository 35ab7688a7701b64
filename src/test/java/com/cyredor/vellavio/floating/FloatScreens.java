package com.cyredor.vellavio.floating;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.service.floating.FloatingService;
import com.cyredor.vellavio.service.floating.SelectToSpeakService;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.home.HomeFragment;
import com.cyredor.vellavio.ui.user.UserFragment;
import com.cyredor.vellavio.utils.PrefsManager;
import com.lzf.easyfloat.EasyFloat;
import com.ven.assists.service.AssistsService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Steps the floating-translation tests share: the app opened to the user page, the services
 *  the host starts from recorded intents, the accessibility service connected to a screen, and a
 *  drag of the ball. */
final class FloatScreens {
    private static final List<ServiceController<?>> started = new ArrayList<>();

    private FloatScreens() {
    }

    static PrefsManager prefs() {
        return PrefsManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** A fresh process: no ball, no screen capture, no connected accessibility service, overlay
     *  permission given, nothing recorded as started. */
    static void freshProcess() {
        EasyFloat.dismiss(FloatingService.FLOATING_TAG);
        FloatingService.mediaProjection = null;
        AssistsService.instance = null;
        prefs().remove("float_translation");
        ShadowSettings.setCanDrawOverlays(true);
        startedServices();
    }

    /** Destroys the services the test started (as the host does when the process ends). */
    static void stopAll() {
        for (ServiceController<?> controller : started) {
            try {
                controller.destroy();
            } catch (RuntimeException ignored) {
                // Already destroyed by the test.
            }
        }
        started.clear();
        EasyFloat.dismiss(FloatingService.FLOATING_TAG);
        AssistsService.instance = null;
        prefs().remove("float_translation");
    }

    /** Opens the app (privacy accepted), waits for Home, then taps the user icon. */
    static SplashActivity openUserPage() {
        prefs().put("isFirst", true);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.waitFor(() -> activity.findFragment(HomeFragment.class) != null);
        TestSupport.settle();
        TestSupport.tap(activity.findViewById(R.id.userIcon));
        TestSupport.waitFor(() -> activity.findFragment(UserFragment.class) != null);
        TestSupport.settle();
        startedServices();
        return activity;
    }

    /** Opens the app with the intent (as a tile or notification does) and waits for Home. */
    static SplashActivity openApp(Intent intent) {
        prefs().put("isFirst", true);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> activity.findFragment(HomeFragment.class) != null);
        return activity;
    }

    /** The service intents started since the last call, by class name. */
    static List<Intent> startedServices() {
        List<Intent> out = new ArrayList<>();
        for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); i != null;
             i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            out.add(i);
        }
        return out;
    }

    static Intent started(List<Intent> intents, Class<?> service) {
        for (Intent i : intents) {
            ComponentName c = i.getComponent();
            if (c != null && c.getClassName().equals(service.getName())) return i;
        }
        return null;
    }

    /** The host starts the service with the intent: create (first time only) and start command. */
    static <T extends android.app.Service> ServiceController<T> runService(Class<T> type, Intent intent) {
        ServiceController<T> controller = Robolectric.buildService(type, intent).create().startCommand(0, 1);
        started.add(controller);
        TestSupport.settle();
        return controller;
    }

    /** The user turns the app's accessibility service on; the system connects it to a window whose
     *  content is root. */
    static SelectToSpeakService connectAccessibility(AccessibilityNodeInfo root) throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                RuntimeEnvironment.getApplication().getPackageName() + "/" + SelectToSpeakService.class.getName());
        ServiceController<SelectToSpeakService> controller = Robolectric.buildService(SelectToSpeakService.class).create();
        started.add(controller);
        SelectToSpeakService service = controller.get();
        java.lang.reflect.Method connected = com.ven.assists.service.AssistsService.class.getDeclaredMethod("onServiceConnected");
        connected.setAccessible(true);
        connected.invoke(service);
        ((ShadowAccessibilityService) Shadow.extract(service)).setRootInActiveWindow(root);
        return service;
    }

    /** A node of another app's window. */
    static AccessibilityNodeInfo node(String className, String text, Rect bounds) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setPackageName("com.example.reader");
        node.setClassName(className);
        if (text != null) node.setText(text);
        node.setBoundsInScreen(bounds);
        node.setVisibleToUser(true);
        return node;
    }

    /** A full-screen window holding the given nodes. */
    static AccessibilityNodeInfo window(AccessibilityNodeInfo... children) {
        AccessibilityNodeInfo root = node("android.widget.FrameLayout", null, new Rect(0, 0, 1080, 2400));
        for (AccessibilityNodeInfo child : children) {
            org.robolectric.shadows.ShadowAccessibilityNodeInfo shadow = Shadow.extract(root);
            shadow.addChild(child);
        }
        return root;
    }

    static View ball() {
        return EasyFloat.getFloatView(FloatingService.FLOATING_TAG);
    }

    /** How far dragBall moves the ball to the left. */
    private static final int DRAG = 80;

    /** Where the ball is let go by dragBall, on screen: its image's area moved by the drag. */
    static Rect ballArea() {
        View image = ball().findViewById(R.id.floatView);
        int[] at = new int[2];
        image.getLocationOnScreen(at);
        return new Rect(at[0] - DRAG, at[1], at[0] - DRAG + image.getWidth(), at[1] + image.getHeight());
    }

    /** Drags the ball a little and lets go; the ball settles at the side and reports the drop. */
    static void dragBall() {
        TestSupport.drag(ball().findViewById(R.id.floatView), -DRAG, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}
