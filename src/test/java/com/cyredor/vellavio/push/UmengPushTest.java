/*
 * Runs the Umeng push path inside Robolectric. After the privacy dialog is accepted, the
 * notification click handler from PushAgent is called directly with a UMessage built from raw
 * JSON. The activity intent it starts is captured from the shadow application and handed back
 * through newIntent. The second test adds the app's NotificationView into a frame on the activity,
 * taps its buttons and reads the page extra from each started intent.
 */
package com.cyredor.vellavio.push;

import static com.cyredor.vellavio.push.PushScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.FrameLayout;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.helper.NotificationView;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.home.HomeFragment;
import com.cyredor.vellavio.ui.human_translation.OrderDetailFragment;
import com.cyredor.vellavio.ui.user.UserFragment;
import com.cyredor.vellavio.utils.PrefsManager;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Umeng push: the click handler PushHelper installs once the privacy terms are accepted, as the push service
 *  calls it for a tapped notification, and the quick actions of the app's notification. */
@RunWith(RobolectricTestRunner.class)
public class UmengPushTest extends ServerTest {
    /**
     * Signs out before each test, so the first test signs in itself and the second runs signed
     * out.
     */
    @Before
    public void setUp() throws Exception {
        signOut();
    }

    @Test
    public void tappedNotificationOpensTheAppOnItsOrder() throws Exception {
        TestSupport.signIn(1001, false);
        // First start: accepting the privacy terms starts the SDKs, push included.
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).put("isFirst", false);
        ActivityController<SplashActivity> app = Robolectric.buildActivity(SplashActivity.class).setup();
        TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn));
        TestSupport.waitFor(() -> app.get().findFragment(HomeFragment.class) != null);
        Application context = RuntimeEnvironment.getApplication();
        // The userinfo has the same shape as PushScreens.payload builds.
        JSONObject raw = new JSONObject("{\"display_type\":\"notification\",\"body\":{\"title\":\"翻译完成\"},"
                + "\"extra\":{\"userinfo\":{\"type\":\"human_translate\",\"order_id\":\"HT202411003\"}}}");

        PushAgent.getInstance(context).getNotificationClickHandler().launchApp(context, new UMessage(raw));
        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK, so
        // the flag must be set.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The whole raw message travels under "content", the key the routing tests use.
        assertEquals(raw.toString(), opened.getStringExtra("content"));

        // SplashActivity is single task: the running one gets the intent.
        app.newIntent(opened);
        SplashActivity activity = app.get();
        TestSupport.waitFor(() -> activity.getTopFragment() instanceof OrderDetailFragment);
        // The order id from the notification reaches the page as transaction_id.
        assertEquals("HT202411003", activity.findFragment(OrderDetailFragment.class).getArguments().getString("transaction_id"));

        // A dismissed notification opens nothing.
        PushAgent.getInstance(context).getNotificationClickHandler().dismissNotification(context, new UMessage(raw));
        // Null means nothing was started after the launch intent already taken above.
        assertNull(shadowOf(context).getNextStartedActivity());
    }

    @Test
    public void notificationQuickActionsOpenTheirPage() {
        ActivityController<SplashActivity> app = launch(null);
        Application context = RuntimeEnvironment.getApplication();
        NotificationView view = new NotificationView(context);
        FrameLayout shade = new FrameLayout(context);
        shade.addView(view.apply(context, shade));
        // The notification is shown on screen before it is tapped.
        app.get().addContentView(shade, new android.view.ViewGroup.LayoutParams(-1, -2));
        // Runs pending main-looper work so the added views are ready before they are tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        TestSupport.tap(shade.findViewById(R.id.dialogue));
        // Each tap starts SplashActivity with a page extra; the intents are read in tap order.
        Intent dialogue = shadowOf(context).getNextStartedActivity();
        assertEquals("dialogue", dialogue.getStringExtra("page"));
        assertEquals(SplashActivity.class.getName(), dialogue.getComponent().getClassName());
        TestSupport.tap(shade.findViewById(R.id.camera));
        assertEquals("camera", shadowOf(context).getNextStartedActivity().getStringExtra("page"));
        // Signed out, the user button asks for the user page.
        TestSupport.tap(shade.findViewById(R.id.user));
        Intent user = shadowOf(context).getNextStartedActivity();
        assertEquals("user", user.getStringExtra("page"));

        // Handing the intent back routes its page extra; signed out, it brings the user page on
        // top.
        app.newIntent(user);
        TestSupport.waitFor(() -> app.get().getTopFragment() instanceof UserFragment);
    }
}
