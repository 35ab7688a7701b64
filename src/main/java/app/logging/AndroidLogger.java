/*
 * Forwards SLF4J calls to android.util.Log under the tag given at construction. Each overridden
 * method maps to an Android priority number (3 debug, 4 info, 5 warn, 6 error). It checks
 * Log.isLoggable for that tag first and only then formats and prints, appending the stack trace
 * when a throwable is present.
 */
package app.logging;

import android.util.Log;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;
import org.slf4j.helpers.MarkerIgnoringBase;

class AndroidLogger extends MarkerIgnoringBase {

    private static final long serialVersionUID = -1227274521521287937L;

    AndroidLogger(String tag) {
        this.name = tag;
    }

    /**
     * MessageFormatter fills the {} placeholders only after the level check, so disabled levels
     * cost no formatting. A trailing Throwable argument comes back through getThrowable and is
     * printed as a stack trace.
     */
    private void logVarargs(int level, String pattern, Object... args) {
        if (isLoggable(level)) {
            FormattingTuple tp = MessageFormatter.arrayFormat(pattern, args);
            printLog(level, tp.getMessage(), tp.getThrowable());
        }
    }

    private boolean isLoggable(int level) {
        // Android's per-tag threshold decides; the tag is the name the factory shortened to at
        // most 23 characters.
        return Log.isLoggable(this.name, level);
    }

    private void logWithThrowable(int level, String msg, Throwable t) {
        if (isLoggable(level)) {
            printLog(level, msg, t);
        }
    }

    private void printLog(int level, String msg, Throwable t) {
        if (t != null) {
            msg +=  "\n" + Log.getStackTraceString(t);
        }
        Log.println(level, name, msg);
    }

    @Override
    public void warn(String pattern, Object arg0) {
        logVarargs(5, pattern, arg0);
    }

    @Override
    public void warn(String pattern, Object arg0, Object arg1) {
        logVarargs(5, pattern, arg0, arg1);
    }

    @Override
    public void warn(String msg) {
        logWithThrowable(5, msg, null);
    }

    @Override
    public void debug(String msg) {
        logWithThrowable(3, msg, null);
    }

    @Override
    public void error(String msg) {
        logWithThrowable(6, msg, null);
    }

    @Override
    public void info(String msg) {
        logWithThrowable(4, msg, null);
    }

    @Override
    public void error(String msg, Throwable t) {
        logWithThrowable(6, msg, t);
    }
}
