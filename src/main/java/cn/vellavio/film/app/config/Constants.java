/*
 * Holds the server base URL, API path prefixes, the target app package name and a process-wide
 * language flag that setLanguage writes and getLanguage and URL_LANG read. isMarket matches the
 * device brand against a fixed list of store channels.
 */
package cn.vellavio.film.app.config;

import android.util.Log;

import cn.vellavio.film.app.utils.MoreUtils;

public class Constants {
    /**
     * Starts true, so URL_LANG yields "zh" until setLanguage(false) switches it to "ug".
     */
    private static boolean isChineseLanguage = true;
    /**
     * 线上环境域名
     */
    public static final String BASE_URL = "https://video.app.example";
    public static final String BASE_API_V1 = "/api/v1/";
    public static final String BASE_API_V2 = "/api/v2/";
    public static final String BASE_API_V3 = "/api/v3/";
    public static final String BASE_API_V4 = "/api/v4/";

    public static String URL_LANG(){
        return getLanguage()?"zh":"ug";
    };

    public static boolean getLanguage() {
        return isChineseLanguage;
    }

    public static final String packageName = "cn.vellavio.flim";
    public static final String VIP_CHANNEL = "vivo";
    public static final String[] MARKET_CHANNEL = {"xiaomi", "vivo", "meizu", "oppo"};

    /**
     * Any exception, such as a null brand, is swallowed and gives false.
     */
    public static boolean isMarket() {
        try {
            // Lowercased so a brand reported as "Xiaomi" still equals "xiaomi".
            String brand = MoreUtils.getDeviceBrand().toLowerCase();
            Log.d("isMarket ", "isMarket: " + brand);
            for (String s : MARKET_CHANNEL) {
                if (s.equals(brand)) {
                    return true;
                }
            }
        } catch (Exception exception) {
        }
        return false;
    }

    public static void setLanguage(boolean isChineseLanguage) {
        Constants.isChineseLanguage = isChineseLanguage;
    }
}
