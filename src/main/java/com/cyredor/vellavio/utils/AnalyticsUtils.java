package com.cyredor.vellavio.utils;

/**
 * Login and payment statistics, counted as Umeng events through AppConstants.trackEvent.
 * setFlag, trackLogin and loginAnalytics are one event under three names: a login by the given
 * method ("iphone", "wechat") that succeeded or not.
 */
public class AnalyticsUtils {

    private AnalyticsUtils() {
    }

    public static void trackLogin(String method, boolean success) {
        AppConstants.trackEvent("login", method + (success ? ":success" : ":fail"));
    }

    public static void loginAnalytics(String method, boolean success) {
        trackLogin(method, success);
    }

    public static void setFlag(String method, boolean success) {
        trackLogin(method, success);
    }

    /**
     * Counts one payment: the kind of deal, the product (id and names), the pay channel, and the
     * amount with its currency sign.
     */
    public static void trackPayment(String dealType, String productName, String productTitle, int productId,
                                    String channel, String currency, boolean success, int amount) {
        String label = dealType + "|" + productId + "|" + productName + "|" + productTitle + "|" + channel
                + "|" + currency + amount + (success ? "|success" : "|fail");
        AppConstants.trackEvent("payment", label);
    }
}
