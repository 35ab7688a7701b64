/*
 * Ties one Glide connectivity listener to the shared SingletonConnectivityReceiver while its owner
 * is started.
 */
package glide.manager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.ConnectivityMonitor;

/**
 * Subscribes the listener to SingletonConnectivityReceiver between onStart and onStop. onDestroy
 * does nothing because onStop has already unsubscribed.
 */
final class LifecycleConnectivityListener implements ConnectivityMonitor{
    final ConnectivityListener requestListener;
    private final Context appContext;

    LifecycleConnectivityListener(@NonNull Context context,
                                  @NonNull ConnectivityListener listener) {
        // Keeps the application context rather than the given one, so every monitor asks
        // SingletonConnectivityReceiver.get with the same context and holds no shorter-lived one.
        this.appContext = context.getApplicationContext();
        this.requestListener = listener;
    }

    private void register(){
        // Adds and removes the same listener object, so onStop removes exactly what onStart added.
        SingletonConnectivityReceiver.get(appContext).addListener(requestListener);
    }

    private void unregister(){
        SingletonConnectivityReceiver.get(appContext).removeListener(requestListener);
    }


    @Override
    public void onStart() {
        register();
    }

    @Override
    public void onStop() {
        unregister();
    }

    @Override
    public void onDestroy() {

    }
}
