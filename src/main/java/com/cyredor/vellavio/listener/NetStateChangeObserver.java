/*
 * Callbacks told when the network connection drops or returns, with its type.
 */
package com.cyredor.vellavio.listener;

import com.cyredor.vellavio.receiver.NetworkType;

public interface NetStateChangeObserver {
    void onNetDisconnected();

    void onNetConnected(NetworkType networkType);
}
