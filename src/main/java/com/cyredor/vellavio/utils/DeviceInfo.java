package com.cyredor.vellavio.utils;

import android.os.Build;

/**
 * Device facts sent with the settings request: the maker's brand and the Android release.
 */
public class DeviceInfo {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
