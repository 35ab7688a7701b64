package app.log2;

import android.util.Log;

import java.util.logging.Level;

import logging.LogHandler;

/** Log handler that sends messages to the Android log. */
public class AndroidLogHandler implements LogHandler {
  private static final boolean hasAndroidLog;
  private final String tag;

  static {
    boolean has;
    try {
      // Checked once at class load; callers can consult isAndroidLogAvailable before logging
      // outside Android.
      Class.forName("android.util.Log");
      has = true;
    } catch (ClassNotFoundException e) {
      has = false;
    }
    hasAndroidLog = has;
  }

  /**
   * Constructs a handler that sends messages using {@code Log}.
   *
   * @param tag to use
   */
  public AndroidLogHandler(String tag) {
    this.tag = tag;
  }

  /** Returns whether the Android logging class exists in this environment. */
  public static boolean isAndroidLogAvailable() {
    return hasAndroidLog;
  }

  private int toAndroidPriority(Level level) {
    // Uses java.util.logging values: FINER and below give VERBOSE, FINE and CONFIG give DEBUG,
    // INFO 800, WARNING 900, and SEVERE 1000 or more gives ERROR.
    int levelValue = level.intValue();
    if (levelValue < 800) {
      if (levelValue < 500) {
        return Log.VERBOSE;
      }
      return Log.DEBUG;
    }

    if (levelValue < 900) {
      return Log.INFO;
    }
    if (levelValue < 1000) {
      return Log.WARN;
    }
    return Log.ERROR;
  }

  @Override
  public void log(Level level, String msg) {
    // Without this check OFF, the highest level value, would log as ERROR.
    if (level == Level.OFF) return;
    Log.println(toAndroidPriority(level), tag, msg);
  }

  @Override
  public void logThrowable(Level level, String msg, Throwable t) {
    if (level == Level.OFF) return;
    msg = msg + '\n' + Log.getStackTraceString(t);
    Log.println(toAndroidPriority(level), tag, msg);
  }
}
