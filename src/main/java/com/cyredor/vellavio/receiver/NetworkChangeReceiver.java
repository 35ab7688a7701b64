package com.cyredor.vellavio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.listener.NetStateChangeObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells registered observers when the connection changes. The first registerListener call
 * registers one receiver for CONNECTIVITY_ACTION on the application context; it stays registered
 * for the life of the process. Observers hear only changes: a drop to no network calls
 * onNetDisconnected, any other change (including a switch between Wi-Fi and mobile) calls
 * onNetConnected with the new type. Registering does not replay the current state.
 * <p>
 * Meant for the main thread: screens register in onResume and unregister in onPause, and the
 * broadcast arrives on the main thread.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    private static final List<NetStateChangeObserver> OBSERVERS = new CopyOnWriteArrayList<>();
    private static NetworkChangeReceiver registered;
    private static NetworkType lastType;

    public static void registerListener(NetStateChangeObserver observer) {
        if (observer == null) {
            return;
        }
        if (!OBSERVERS.contains(observer)) {
            OBSERVERS.add(observer);
        }
        ensureRegistered();
    }

    public static void unregisterListener(NetStateChangeObserver observer) {
        OBSERVERS.remove(observer);
    }

    private static void ensureRegistered() {
        if (registered != null) {
            return;
        }
        Context context = App.getAppContext();
        if (context == null) {
            return;
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The state at registration is the baseline, so the sticky broadcast that arrives right
        // after registering is not reported as a change.
        lastType = NetworkUtils.getNetworkType(appContext);
        registered = new NetworkChangeReceiver();
        appContext.registerReceiver(registered, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        NetworkType type = NetworkUtils.getNetworkType(context);
        if (type == lastType) {
            return;
        }
        lastType = type;
        for (NetStateChangeObserver observer : OBSERVERS) {
            if (type == NetworkType.NETWORK_NO) {
                observer.onNetDisconnected();
            } else {
                observer.onNetConnected(type);
            }
        }
    }
}
