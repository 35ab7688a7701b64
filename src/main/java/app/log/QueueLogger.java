/*
 * Logger that records calls instead of writing them. Each implemented method builds a LogEvent
 * with the current time, level, thread name, logger name, message and arguments. It then appends
 * the event to a queue the caller passes in and keeps owning.
 */
package app.log;

import java.util.Queue;

import org.slf4j.helpers.SubstituteLogger;

import org.slf4j.Logger;
import org.slf4j.Marker;

public class QueueLogger implements Logger {
    SubstituteLogger logger;
    String name;

    /**
     * Shared with the caller, who drains it. Thread safety depends on the Queue passed in.
     */
    Queue<LogEvent> events;

    public QueueLogger(SubstituteLogger logger, Queue<LogEvent> events) {
        this.logger = logger;
        // Read once here and stored as every event's tag.
        this.name = logger.getName();
        this.events = events;
    }

    /**
     * marker is accepted but not stored on the event.
     */
    private void addEvent(Level level, Marker marker, String logName, Object[] args,
                          Throwable throwable) {
        LogEvent event = new LogEvent();
        event.setTimestamp(System.currentTimeMillis());
        event.setLevel(level);
        event.setLogger(logger);
        event.setTag(this.name);
        // The message text goes into the event's loggerName field.
        event.setLoggerName(logName);
        event.setArguments(args);
        event.setThrowable(throwable);
        event.setThreadName(Thread.currentThread().getName());
        // add on a bounded queue throws once the queue is full.
        events.add(event);
    }

    private void logEvent(final Level level, final String logName, Object[] args,
                          final Throwable throwable) {
        addEvent(level, null, logName, args, throwable);
    }

    @Override
    public void warn(String message, Object arg) {
        // A single argument is wrapped in a one-element array; overloads without arguments pass
        // null.
        logEvent(Level.WARN, message, new Object[]{arg}, null);
    }

    @Override
    public void warn(String message, Object arg1, Object arg2) {
        logEvent(Level.WARN, message, new Object[]{arg1, arg2}, null);
    }

    @Override
    public void warn(String message) {
        logEvent(Level.WARN, message, null, null);
    }

    @Override
    public void debug(String message) {
        // debug calls are recorded at TRACE level.
        logEvent(Level.TRACE, message, null, null);
    }

    @Override
    public void error(String message) {
        logEvent(Level.ERROR, message, null, null);
    }

    @Override
    public void info(String message) {
        logEvent(Level.INFO, message, null, null);
    }

    @Override
    public void error(String message, Throwable throwable) {
        // The throwable is kept on the event, and the arguments stay null.
        logEvent(Level.ERROR, message, null, throwable);
    }
}
