package com.cyredor.vellavio.receiver;

/**
 * The network state handed to NetworkListener.onNetConnected. Its only values are the NetworkType
 * constants, so a state compares equal to NetworkType.NETWORK_NO and to NETWORK_NO below alike.
 */
public interface NetworkState {

    /**
     * No connected network; the same object as NetworkType.NETWORK_NO.
     */
    NetworkState NETWORK_NO = NetworkType.NETWORK_NO;
}
