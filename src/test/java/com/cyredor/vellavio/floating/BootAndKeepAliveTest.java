/*
 * Checks how the floating-translation service comes back without the user: through the boot
 * broadcast, the alarm it arms, the KeepAliveJob and the DaemonService. Each test starts from
 * freshProcess, so the float_translation preference is unset and the queue of recorded starts is
 * empty. setUp then signs in, and tearDown destroys every service that runService created. The
 * assertions read that start queue, which startedServices drains, so a bare call to
 * startedServices throws away earlier starts before the step under test.
 */
package com.cyredor.vellavio.floating;

import static com.cyredor.vellavio.floating.FloatScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.service.floating.DaemonService;
import com.cyredor.vellavio.service.floating.FloatingService;
import com.cyredor.vellavio.service.floating.KeepAliveJob;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/** Bringing the ball back: at boot, and by the alarm, the job and the daemon the service
 *  schedules, each only while the user's switch is on (the alarm always). */
@RunWith(RobolectricTestRunner.class)
public class BootAndKeepAliveTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        freshProcess();
        TestSupport.signIn(1001, true);
    }

    @After
    public void tearDown() {
        stopAll();
    }

    private void boot() {
        // The broadcast is limited to the app's own package, and settle runs before any assertion
        // reads the started-service queue.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        TestSupport.settle();
    }

    @Test
    public void bootStartsTheBallOnlyWhenTheSwitchIsOn() {
        boot();
        // On the first boot the switch preference is unset, so no FloatingService start may be
        // recorded.
        assertNull(started(startedServices(), FloatingService.class));

        // Setting the preference and booting again is what makes the receiver ask for the service.
        prefs().put("float_translation", true);
        boot();
        Intent asked = started(startedServices(), FloatingService.class);
        assertNotNull(asked);
        // The host does not run a recorded start by itself, so runService creates the service from
        // that intent before the ball is checked.
        runService(FloatingService.class, asked);
        assertNotNull(ball());
    }

    @Test
    public void alarmRestartsTheServiceOnlyWhenItIsNotRunningAndRearms() {
        runService(FloatingService.class, new Intent(app, FloatingService.class));
        // Drains the queue so the later checks see only starts caused by the alarm.
        startedServices();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The service arms this alarm when it starts, and ELAPSED_REALTIME_WAKEUP makes it fire
        // even while the device sleeps.
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // While the system lists the service as running, the alarm only re-arms.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, FloatingService.class);
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Faking the system's list of running services is how the alarm's receiver is made to see
        // the service as alive.
        shadowOf(activityManager).setServices(List.of(running));
        alarms.fireAlarm(alarm);
        TestSupport.settle();
        assertNull(started(startedServices(), FloatingService.class));
        // The system stopped it (process death keeps the alarm): the alarm starts it again.
        shadowOf(activityManager).setServices(List.of());
        // The next alarm is peeked again because firing the first one re-armed a new one, and the
        // old object is stale.
        alarm = alarms.peekNextScheduledAlarm();
        alarms.fireAlarm(alarm);
        TestSupport.settle();
        assertNotNull(started(startedServices(), FloatingService.class));
        // A next alarm is still scheduled after the restart, so the chain of alarms goes on.
        assertNotNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void jobAndDaemonRestartTheBallOnlyWhileTheSwitchIsOn() throws Exception {
        runService(FloatingService.class, new Intent(app, FloatingService.class));
        // get(0) takes the first pending job, and the test fails here if the service scheduled
        // none.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
        assertEquals(KeepAliveJob.class.getName(), job.getService().getClassName());
        // Drains the starts made so far, such as the daemon, so the job's own request can be told
        // apart.
        startedServices();

        KeepAliveJob keepAlive = Robolectric.buildService(KeepAliveJob.class).create().get();
        // The running service left float_translation set (it is removed further down to turn the
        // switch off), so the job must ask for FloatingService.
        keepAlive.onStartJob(null);
        assertNotNull(started(startedServices(), FloatingService.class));
        // The daemon is played through the host, and its start must also ask for FloatingService.
        runService(DaemonService.class, new Intent(app, DaemonService.class));
        assertNotNull(started(startedServices(), FloatingService.class));

        // Removing the preference stands for the switch turned off. The queue is drained only once
        // after both the job and the daemon, so the null assertion covers both paths.
        prefs().remove("float_translation");
        keepAlive.onStartJob(null);
        runService(DaemonService.class, new Intent(app, DaemonService.class));
        assertNull(started(startedServices(), FloatingService.class));
    }
}
