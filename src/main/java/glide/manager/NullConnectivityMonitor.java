package glide.manager;

import com.bumptech.glide.manager.ConnectivityMonitor;

/**
 * 占位作用
 */
class NullConnectivityMonitor implements ConnectivityMonitor {

    /**
     * Returned when the network-state permission is missing; every callback is a no-op.
     */
    @Override
    public void onStart() {
        // Do nothing.
    }

    @Override
    public void onStop() {
        // Do nothing.
    }

    @Override
    public void onDestroy() {
        // Do nothing.
    }
}
