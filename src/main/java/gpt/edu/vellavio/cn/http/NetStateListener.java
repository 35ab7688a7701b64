package gpt.edu.vellavio.cn.http;

import com.cyredor.vellavio.receiver.NetworkType;

/** Told by NetStateChangeReceiver when the connection goes or changes. */
public interface NetStateListener {
    void onNetDisconnected();

    void onNetworkStateChanged(NetworkType networkType);
}
