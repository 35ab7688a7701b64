package com.cyredor.vellavio.receiver;

/**
 * The kind of connection the device has, as NetworkUtils reads it. NETWORK_NO means no connected
 * network at all; every other value means a connection is up.
 * <p>
 * The same values are also seen under the name NetworkState, the parameter type of
 * NetworkListener.onNetConnected: each constant is a NetworkState.
 */
public enum NetworkType implements NetworkState {
    NETWORK_WIFI,
    NETWORK_ETHERNET,
    NETWORK_MOBILE,
    NETWORK_UNKNOWN,
    NETWORK_NO
}
