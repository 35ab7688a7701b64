package com.cyredor.vellavio.listener;

import com.cyredor.vellavio.receiver.NetworkState;
import com.cyredor.vellavio.receiver.NetworkType;

/**
 * A NetStateChangeObserver whose connect callback takes the type as a NetworkState (BaseFragment
 * and its screens). NetworkChangeReceiver calls onNetConnected(NetworkType); unless an implementer
 * overrides that overload, it is passed on to onNetConnected(NetworkState) with the same value.
 */
public interface NetworkListener extends NetStateChangeObserver {

    void onNetConnected(NetworkState networkState);

    @Override
    void onNetDisconnected();

    @Override
    default void onNetConnected(NetworkType networkType) {
        // The cast picks the NetworkState overload; without it this method would call itself.
        onNetConnected((NetworkState) networkType);
    }
}
