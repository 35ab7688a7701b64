/*
 * Drives the floating ball from the user page. The switch asks for FloatingService, runService
 * plays the host, and the tests check the foreground notification, the alarm, the job and the
 * daemon it sets up, and their removal when the switch goes off. The drop tests connect an
 * accessibility window built around ballArea, so a text node lies where dragBall lets go. They
 * then read the dialog shown or the activity opened, and the requests the replacement server
 * recorded. freshProcess and stopAll reset the static state that the ball and the services share
 * between tests.
 */
package com.cyredor.vellavio.floating;

import static com.cyredor.vellavio.floating.FloatScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.provider.Settings;
import android.widget.CompoundButton;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.dialog.PhoneLoginDialog;
import com.cyredor.vellavio.dialog.TranslationDialog;
import com.cyredor.vellavio.service.floating.DaemonService;
import com.cyredor.vellavio.service.floating.FloatingService;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.user.UserFragment;
import com.lzf.easyfloat.EasyFloat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import replacementserver.ReplacementServer;

/** The screen-translation ball: the user page's switch starts the service (behind login), which
 *  shows the ball with its notification and keep-alive (and Home starts it again while the switch
 *  is on); a drop on another app's text translates
 *  it (VIP), or sends a non-VIP user to the VIP page; without accessibility the settings open. */
@RunWith(RobolectricTestRunner.class)
public class FloatingBallTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        freshProcess();
    }

    @After
    public void tearDown() {
        stopAll();
    }

    /** The switch on the user page, turned on; the host then runs the service it asked for. */
    private ServiceController<FloatingService> switchOn(SplashActivity activity) {
        CompoundButton toggle = activity.findFragment(UserFragment.class).getView().findViewById(R.id.float_translation_switch);
        // Tapping the switch only records a start; runService then plays the host with that
        // intent, and the assertion stops the test early if the tap asked for nothing.
        TestSupport.tap(toggle);
        Intent asked = started(startedServices(), FloatingService.class);
        assertNotNull(asked);
        return runService(FloatingService.class, asked);
    }

    @Test
    public void switchShowsTheBallWithNotificationAndKeepAlive() throws Exception {
        TestSupport.signIn(1001, true);
        SplashActivity activity = openUserPage();
        ServiceController<FloatingService> service = switchOn(activity);

        assertTrue(EasyFloat.isShow(FloatingService.FLOATING_TAG));
        // The switch state lives on in float_translation, which boot, the job, the daemon and Home
        // read.
        assertEquals(true, prefs().get("float_translation", false));
        // The title is compared with the app's literal string, so a change to the notification
        // text needs this assertion changed too.
        assertEquals("正在使用屏幕翻译悬浮窗", shadowOf(service.get()).getLastForegroundNotification()
                .extras.getString(android.app.Notification.EXTRA_TITLE));
        // Keep-alive: the alarm in five minutes, the job, the daemon.
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The keep-alive job is identified by its fixed id 9527, and get(0) assumes it is the
        // first pending job.
        assertEquals(9527, jobs.getAllPendingJobs().get(0).getId());
        // The daemon is only started, not run, so it shows up in the drained start queue rather
        // than as a controller.
        List<Intent> more = startedServices();
        assertNotNull(started(more, DaemonService.class));

        // Off again: the service is stopped, the ball, the flag and the keep-alive go with it.
        CompoundButton toggle = activity.findFragment(UserFragment.class).getView().findViewById(R.id.float_translation_switch);
        TestSupport.tap(toggle);
        // The tap only asks the system to stop the service. The host's destroy is played by hand,
        // and only after it must the ball, the preference, the alarm and the job be gone.
        assertEquals(FloatingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertFalse(EasyFloat.isShow(FloatingService.FLOATING_TAG));
        assertEquals(false, prefs().get("float_translation", false));
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
        assertTrue(jobs.getAllPendingJobs().isEmpty());
    }

    @Test
    public void homeBringsTheBallBackWhenTheSwitchWasLeftOn() throws Exception {
        TestSupport.signIn(1001, true);
        // The switch is left on with no service running, so opening the app to Home must ask for
        // the service again.
        prefs().put("float_translation", true);
        openApp(new Intent(app, SplashActivity.class));
        TestSupport.settle();
        assertNotNull(started(startedServices(), FloatingService.class));
    }

    @Test
    public void switchAsksAGuestToSignInAndStartsNothing() {
        // An empty userData is how these tests make the user a guest.
        prefs().put("userData", "");
        SplashActivity activity = openUserPage();
        // The sign-in the page offers a guest is put aside first.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PhoneLoginDialog);
        // The user page offers a guest a sign-in dialog when it opens; closing it first makes the
        // dialog checked after the tap the one the switch showed.
        TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.closeBtn));
        CompoundButton toggle = activity.findFragment(UserFragment.class).getView().findViewById(R.id.float_translation_switch);
        TestSupport.tap(toggle);
        TestSupport.settle();
        assertNull(started(startedServices(), FloatingService.class));
        // The refused switch must flip back off, so it does not show a state the service lacks.
        assertFalse(toggle.isChecked());
        // A PhoneLoginDialog that is still showing, after the first one was closed, proves the
        // switch itself asked the guest to sign in.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof PhoneLoginDialog && d.isShowing()));
    }

    @Test
    public void dropOnTextTranslatesItForAVip() throws Exception {
        TestSupport.signIn(1001, true);
        switchOn(openUserPage());
        // ballArea is read before the drag and is already shifted left by the drag distance, so
        // nodes built from it lie where the ball will be let go.
        Rect ball = ballArea();
        // One node runs across the top of the screen, and the other is padded by 20 pixels on each
        // side of the drop area, so only the second lies under the ball.
        connectAccessibility(window(
                node("android.widget.TextView", "再见", new Rect(0, 0, 1080, 100)),
                node("android.widget.TextView", "你好", new Rect(ball.left - 20, ball.top - 20, ball.right + 20, ball.bottom + 20))));
        dragBall();
        // The wait covers the network round trip: the dialog counts only once the translation
        // returned by the replacement server is in it.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TranslationDialog
                && TestSupport.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("ياخشىمۇسىز"));
        // The source text comes first on its own line, which shows that the node under the ball,
        // not the top one, was read.
        assertTrue(TestSupport.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).startsWith("你好\n"));
        // is_screen marks the translate request as coming from the ball, and a VIP drop records no
        // user habit.
        assertEquals("true", server.requests("/api/v2/translate/ug-vs-zh").get(0).params.get("is_screen"));
        assertTrue(server.requests("/api/v2/vip/user_habit").isEmpty());
    }

    @Test
    public void dropSendsANonVipToTheVipPage() throws Exception {
        TestSupport.signIn(1001, false);
        switchOn(openUserPage());
        Rect ball = ballArea();
        // This node covers exactly the drop area, so the drop finds its text.
        connectAccessibility(window(node("android.widget.TextView", "谢谢", new Rect(ball))));
        dragBall();
        TestSupport.waitFor(() -> !server.requests("/api/v2/vip/user_habit").isEmpty());
        Intent[] opened = new Intent[1];
        // The opened activity is polled through a one-slot array because the lambda can assign
        // only through an effectively final reference.
        TestSupport.waitFor(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(SplashActivity.class.getName(), opened[0].getComponent().getClassName());
        // A non-VIP is sent back to SplashActivity with isShowVipPage set rather than to a
        // separate screen.
        assertTrue(opened[0].getBooleanExtra("isShowVipPage", false));
        ReplacementServer.Request habit = server.requests("/api/v2/vip/user_habit").get(0);
        // The habit records the feature key and the text under the ball, and no translation is
        // requested for a non-VIP.
        assertEquals("floatTranslation", habit.params.get("key"));
        assertEquals("谢谢", habit.params.get("content"));
        assertTrue(server.requests("/api/v2/translate/ug-vs-zh").isEmpty());
    }

    @Test
    public void dropWithoutAccessibilityOpensItsSettings() throws Exception {
        TestSupport.signIn(1001, true);
        switchOn(openUserPage());
        // Drains the activities opened so far, so the next one read is the one the drop opened.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // Clear what the app opened so far.
        }
        dragBall();
        TestSupport.settle();
        // With no accessibility service connected, the drop opens the system accessibility
        // settings instead of a translation dialog.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(ShadowDialog.getLatestDialog() instanceof TranslationDialog);
    }
}
