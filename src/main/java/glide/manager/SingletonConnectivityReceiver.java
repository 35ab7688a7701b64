/*
 * Shares one connectivity BroadcastReceiver among any number of ConnectivityMonitor listeners
 * through a process-wide instance created on first use. Adding the first listener records the
 * current state and registers the receiver with the application context; removing the last one
 * unregisters it. Each broadcast works out connectivity again and notifies a copy of the
 * listeners, taken under the lock, only when the state changed.
 */
package glide.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.ConnectivityMonitor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One connectivity receiver for the whole app: it is registered while some listener is added and
 * tells every listener when the device goes on or off line.
 */
final class SingletonConnectivityReceiver {
    /**
     * volatile makes the double-checked locking in get hand other threads a fully built instance.
     */
    private static volatile SingletonConnectivityReceiver instance;
    private final Context context;
    /**
     * Guarded by this object's monitor. Being a set, it counts a listener added twice only once.
     */
    private final Set<ConnectivityMonitor.ConnectivityListener> listeners = new HashSet<>();
    /**
     * The last known state, so repeated broadcasts with the same state notify no one.
     */
    private boolean connected;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean was = connected;
            connected = isConnected();
            if (was != connected) {
                // Listeners are copied under the lock and called outside it, so a listener can add
                // or remove itself during notification.
                List<ConnectivityMonitor.ConnectivityListener> copy;
                synchronized (SingletonConnectivityReceiver.this) {
                    copy = new ArrayList<>(listeners);
                }
                for (ConnectivityMonitor.ConnectivityListener listener : copy) {
                    listener.onConnectivityChanged(connected);
                }
            }
        }
    };

    private SingletonConnectivityReceiver(Context context) {
        this.context = context.getApplicationContext();
    }

    static SingletonConnectivityReceiver get(@NonNull Context context) {
        if (instance == null) {
            synchronized (SingletonConnectivityReceiver.class) {
                if (instance == null) {
                    instance = new SingletonConnectivityReceiver(context);
                }
            }
        }
        return instance;
    }

    synchronized void addListener(ConnectivityMonitor.ConnectivityListener listener) {
        // Only the step from zero to one listener registers; a duplicate add returns false.
        if (listeners.add(listener) && listeners.size() == 1) {
            connected = isConnected();
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    synchronized void removeListener(ConnectivityMonitor.ConnectivityListener listener) {
        // The receiver is unregistered only when a listener that was really present leaves and the
        // set becomes empty.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            context.unregisterReceiver(receiver);
        }
    }

    private boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
