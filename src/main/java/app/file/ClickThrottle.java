/*
 * Reports whether a call comes less than 300 ms after the last accepted call, using one static
 * timestamp shared by every caller.
 */
package app.file;

/**
 * 节流工具。
 * 用于判断短时间内的重复调用。
 */
public class ClickThrottle {
    private static long lastCallTime;  // 记录上次调用时间

    /**
     * 判断是否为短时间内的重复调用。
     * @return 如果是重复调用，返回true。
     */
    public static boolean isRepeatedCall() {
        long currentTime = System.currentTimeMillis();
        long delta = currentTime - lastCallTime;// 当前时间与上次调用时间的差值

        // 如果差值在300ms以内，认为是重复调用
        if (delta < 300) {
            // Rejected calls leave lastCallTime unchanged, so the window runs from the last
            // accepted call.
            return true;
        }

        // 否则更新记录时间，允许继续执行
        lastCallTime = currentTime;
        return false;
    }
}
