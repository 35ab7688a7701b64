/*
 * Rate-limits actions with one static timestamp shared by every caller in the process: a call is
 * blocked while less than the interval has passed since the last call that was allowed.
 */
package com.cyredor.vellavio.utils;

/**
 * 防连点辅助类
 */
public class ClickThrottle {
    // 最近一次允许执行的时间（毫秒）
    private static long lastClickTime = 0L;
    // 默认间隔（毫秒）
    private static long interval = 1000L;

    /**
     * 使用默认间隔（1000ms），判断本次调用是否应被『阻止』（即返回 true 表示不要执行）。
     * 阻止期间内 lastClickTime 不会被刷新。
     */
    public static boolean isFastClick() {
        return isFastClickWithin(interval);
    }

    /**
     * Same as isFastClickWithin.
     */
    public static boolean isFastClick(long intervalMs) {
        return isFastClickWithin(intervalMs);
    }

    /**
     * Same as isFastClick.
     */
    public static boolean isThrottled() {
        return isFastClick();
    }

    /**
     * Same as isFastClickWithin.
     */
    public static boolean isThrottled(long intervalMs) {
        return isFastClickWithin(intervalMs);
    }

    /**
     * 使用自定义间隔（毫秒）
     */
    public static boolean isFastClickWithin(long intervalMs) {
        long now = System.currentTimeMillis();
        // The zero check lets the very first call through. Example with 1000 ms: allowed at t,
        // blocked at t+400, and allowed again at t+1000.
        if (lastClickTime > 0 && (now - lastClickTime) < intervalMs) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
