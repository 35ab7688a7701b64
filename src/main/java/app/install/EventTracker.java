/*
 * Accepts start, duration and custom events and hands each to an EventHandler that runs on its own
 * "EventsHandler" HandlerThread, whose uncaught errors go to EventThreadErrorHandler. canSend
 * gates delivery on remote config, enabled state, a token and not being paused. registerLifecycle
 * hooks activity callbacks at most once. startWorker runs an EventLoader on a new thread, and
 * scheduleDelayed posts a task to the main looper after one second. eventQueue and ready are
 * package-visible and are only initialized here.
 */
package app.install;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class EventTracker {
    private final Object lock = new Object();
    private final Application application;
    final LinkedBlockingQueue<Object> eventQueue;
    boolean ready;
    final EventHandler eventHandler;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    public EventTracker(SdkCore c) {
        // Capacity one: offer on a full queue fails immediately and put blocks until the single
        // element is taken.
        this.eventQueue = new LinkedBlockingQueue<>(1);
        this.ready = false;
        this.application = (Application) ThreadUtils.getInstance().getContext();
        HandlerThread handlerThread = new HandlerThread("EventsHandler");
        handlerThread.setUncaughtExceptionHandler(new EventThreadErrorHandler(this));
        handlerThread.start();
        // getLooper waits until the thread has created its looper, so start must come first.
        final Looper l = handlerThread.getLooper();
        this.eventHandler = new EventHandler(l, c);
    }

    private boolean isValidEventName(String event) {
        // Rejects empty names and any name containing ',' or ';', which are the field and record
        // separators FileEventQueue uses when writing events.
        return !TextUtils.isEmpty(event) && event.indexOf(',') < 0 && event.indexOf(';') < 0;
    }

    final boolean canSend() {
        RemoteConfig c = ThreadUtils.getInstance().getRemoteConfig();
        // All five conditions must hold; a null remote config alone means nothing may be sent.
        return c != null && c.isEventEnabled() && !ThreadUtils.getInstance().isDisabled() && ThreadUtils.getInstance().getToken() != null && !ThreadUtils.getInstance().isPaused();
    }

    final void scheduleDelayed() {
        // A new Handler is created per call, so each call schedules its own DelayedEventTask one
        // second later on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new DelayedEventTask(this), 1000L);
    }

    public void registerLifecycle() {
        // The lock makes the null check and registration atomic, so concurrent callers register
        // the callbacks only once.
        synchronized (lock) {
            if (lifecycleCallbacks != null) {
                return;
            }

            lifecycleCallbacks = new EventLifecycleCallbacks(this);
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    public void trackDuration(long duration) {
        // Durations of zero or below are dropped silently.
        if (duration >= 1) {
            TrackEvent e = TrackEvent.ofDuration(duration);
            e.setImmediate(true);
            eventHandler.enqueue(e);
        }
    }

    public void trackEvent(String event, long duration, Map<String, String> extra) {
        if (!isValidEventName(event)) {
            if (Logger.debugEnabled) {
                Logger.warn(Messages.event_name_invalid.text(), event);
            }
            return;
        }
        // More than ten extra entries rejects the whole event; exactly ten is accepted, and a null
        // extra is allowed.
        if (extra != null && extra.size() > 10) {
            if (Logger.debugEnabled) {
                Logger.error(Messages.event_extra_larger.text());
            }
            return;
        }
        TrackEvent e = TrackEvent.ofCustom(event, duration, extra);
        eventHandler.enqueue(e);
    }

    public void startWorker() {
        // Each call starts a new worker thread.
        Thread worker = new Thread(new EventLoader(this));
        worker.setName("el");
        worker.start();
    }

    public void trackStart() {
        TrackEvent e = TrackEvent.ofStart();
        // Start and duration events are marked immediate; custom events from trackEvent are not.
        e.setImmediate(true);
        eventHandler.enqueue(e);
    }
}
