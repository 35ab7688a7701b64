/*
 * Reports an advertising activation at most once per process, when a logged-in user arrives from a
 * referrer whose host contains the package string checked in isFromDouyin. Two static fields carry
 * the state between checkReferrer calls: firstReferTime records when that referrer was first seen,
 * and activeReported blocks any further report.
 */
package com.cyredor.vellavio.utils;

import android.app.Activity;
import android.net.Uri;

import app.network.XutilsHttpClient;
import org.xutils.ex.HttpException;

public class ReferralTracker {
    private static long firstReferTime = 0;
    private static boolean activeReported = false;

    public static void checkReferrer(Activity activity) {
        if (!GeneralUtils.isLoggedIn()) {
            return;
        }
        // After a report the method returns here, so resetReferrer is reached only while nothing
        // has been reported.
        if (activeReported) {
            return;
        }

        if (isFromDouyin(activity)) {
            if (firstReferTime == 0) {
                firstReferTime = System.currentTimeMillis();
            }

            long durationFromFirstEntry = System.currentTimeMillis() - firstReferTime;
            // 300000 ms is five minutes. On the first qualifying call firstReferTime has just been
            // set, so the duration is 0 and the report goes out at once.
            if (durationFromFirstEntry <= 300000L) {
                reportActive();
                activeReported = true;
            }
        } else {
            resetReferrer();
        }
    }

    private static boolean isFromDouyin(Activity activity) {
        String host = getReferrerHost(activity);
        return host != null && host.contains("com.ss.android.ugc.aweme");
    }

    private static String getReferrerHost(Activity activity) {
        try {
            Uri referrer = activity.getReferrer();
            if (referrer != null) {
                return referrer.getHost();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void reportActive() {
        // Every callback is empty, so the outcome is ignored, and activeReported is set whatever
        // the request returns.
        XutilsHttpClient.getInstance().post("https://uc.learning.example/api/advertising/active", null, new XutilsHttpClient.RequestCallback() {
            @Override public void onNoNetwork() {

            }

            @Override public void onHttpError(HttpException ex) {

            }

            @Override public void onSuccess(String result) {

            }

            @Override public void onFinish() {

            }
        });
    }

    private static void resetReferrer() {
        long currentTimeMillis = System.currentTimeMillis();
        // The first-seen time is cleared only after more than five minutes have passed since it
        // was set.
        if (firstReferTime != 0 && (currentTimeMillis - firstReferTime) > 300000L) {
            activeReported = false;
            firstReferTime = 0;
        }
    }
}
