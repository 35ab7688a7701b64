package com.cyredor.vellavio.receiver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyredor.vellavio.App;

/**
 * Reads the active connection from ConnectivityManager. Needs the ACCESS_NETWORK_STATE
 * permission, which the manifest declares.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * The active connection's kind, or NETWORK_NO when nothing is connected or the context is
     * null.
     */
    @SuppressWarnings("deprecation")
    public static NetworkType getNetworkType(Context context) {
        if (context == null) {
            return NetworkType.NETWORK_NO;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return NetworkType.NETWORK_NO;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.NETWORK_WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.NETWORK_ETHERNET;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.NETWORK_MOBILE;
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }

    /**
     * Same answer as getNetworkType; callers compare it with NetworkState.NETWORK_NO.
     */
    public static NetworkType getNetworkState(Context context) {
        return getNetworkType(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetworkType(context) != NetworkType.NETWORK_NO;
    }

    /**
     * The current connection's name (for example "NETWORK_WIFI"), read through the application
     * context; meant for logs.
     */
    public static String getNetworkStatus() {
        return getNetworkType(App.getAppContext()).name();
    }
}
