package com.cyredor.vellavio.utils;

/**
 * Guards against repeated taps. All methods share ClickThrottle's one clock: each returns true
 * (meaning "ignore this tap") when the last allowed tap was less than the interval ago.
 */
public class ClickUtils {

    /** Within ClickThrottle's default interval (1000 ms). */
    public static boolean isFastClick() {
        return ClickThrottle.isFastClick();
    }

    public static boolean isFastClick(long intervalMs) {
        return ClickThrottle.isFastClickWithin(intervalMs);
    }

    public static boolean isRecentClick(long intervalMs) {
        return ClickThrottle.isFastClickWithin(intervalMs);
    }

    public static boolean isThrottled(long intervalMs) {
        return ClickThrottle.isFastClickWithin(intervalMs);
    }
}
