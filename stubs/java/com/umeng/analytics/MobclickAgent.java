// Stand-in for Umeng analytics (com.umeng.analytics): not served by any registry; page events are dropped.
package com.umeng.analytics;

public class MobclickAgent {

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onEvent(android.content.Context context, String eventId, String label) {
    }
}
