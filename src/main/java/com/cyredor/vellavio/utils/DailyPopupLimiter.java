/*
 * Limits a popup to at most one showing per calendar day and three in total, using two preference
 * keys: lastDate holds the day of the last recorded show and showCount holds the number of shows.
 * Callers check shouldShowToday and call recordShow after the popup is shown.
 */
package com.cyredor.vellavio.utils;

import com.cyredor.vellavio.App;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DailyPopupLimiter {

    /**
     * 判断是否可以展示（今天 + 最多3次）
     */
    public static boolean shouldShowToday() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

        String lastDate = PrefsManager.with(App.getAppContext()).get("lastDate", "");
        int count = PrefsManager.with(App.getAppContext()).get("showCount", 0);

        if (today.equals(lastDate)) {
            // 今天已经展示过了
            return false;
        }

        // Neither method resets showCount, so once it reaches 3 this returns false on later days
        // too.
        return count < 3;
    }

    /**
     * 记录一次展示
     */
    public static void recordShow() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        int count = PrefsManager.with(App.getAppContext()).get("showCount", 0);

        if (count < 3) {
            PrefsManager.with(App.getAppContext()).put("showCount", count + 1);
        }
        //记录日期
        PrefsManager.with(App.getAppContext()).put("lastDate", today);
    }
}
