/*
 * Chooses the connectivity monitor handed to Glide. If the app holds ACCESS_NETWORK_STATE, it
 * returns a LifecycleConnectivityListener that follows the shared receiver. Otherwise it returns a
 * NullConnectivityMonitor, whose callbacks all do nothing, so the listener receives no
 * connectivity events.
 */
package glide.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.manager.ConnectivityMonitor;

public class ConnectivityMonitorFactory implements com.bumptech.glide.manager.ConnectivityMonitorFactory {


    @NonNull
    @Override
    public ConnectivityMonitor build(@NonNull Context context, @NonNull ConnectivityMonitor.ConnectivityListener listener) {
        final int res = ContextCompat.checkSelfPermission(
                context, "android.permission.ACCESS_NETWORK_STATE");
        // The permission is checked again on every build call; the result is not cached.
        final boolean hasPermission = res == PackageManager.PERMISSION_GRANTED;
        Log.isLoggable("ConnectivityMonitor", Log.DEBUG);
        return hasPermission
                ? new LifecycleConnectivityListener(context, listener)
                : new NullConnectivityMonitor();
    }
}
