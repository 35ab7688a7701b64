/*
 * Mutable record of one logging call, filled through setters by QueueLogger and then queued.
 */
package app.log;

import org.slf4j.helpers.SubstituteLogger;

public class LogEvent implements EventRecord {

    /**
     * Milliseconds since the epoch, as QueueLogger fills it from System.currentTimeMillis.
     */
    long timestamp;
    Level level;
    /**
     * QueueLogger stores the message text here, while tag holds the logger's own name.
     */
    String loggerName;
    SubstituteLogger logger;
    /**
     * Message arguments; null when the call had none.
     */
    Object[] arguments;
    Throwable throwable;
    String threadName;
    String tag;

    public SubstituteLogger getLogger() {
        return logger;
    }

    public LogEvent() {
    }


    public void setArguments(Object[] arguments) {
        this.arguments = arguments;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public void setLogger(SubstituteLogger logger) {
        this.logger = logger;
    }

    public void setTag(String name) {
        this.tag = name;
    }

    public void setLoggerName(String loggerName) {
        this.loggerName = loggerName;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
