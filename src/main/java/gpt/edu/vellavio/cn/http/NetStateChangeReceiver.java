/*
 * Forwards connectivity changes to registered listeners through one receiver instance shared by
 * the whole process. register and unregister attach or detach that instance on a Context for the
 * connectivity action. onReceive asks NetworkUtils for the current network type, and
 * dispatchNetworkType passes it on. The listener list lives on the shared instance, so addListener
 * and removeListener work whether or not the receiver is registered.
 */
package gpt.edu.vellavio.cn.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.cyredor.vellavio.receiver.NetworkType;
import com.cyredor.vellavio.receiver.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class NetStateChangeReceiver extends BroadcastReceiver {
    private List<NetStateListener> listeners = new ArrayList<>();

    /**
     * Holder class: the JVM creates the instance the first time the holder is touched, and class
     * initialization makes that happen exactly once.
     */
    private static class NetStateReceiverHolder {
        private static final NetStateChangeReceiver instance = new NetStateChangeReceiver();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkType networkType = NetworkUtils.getNetworkType(context);
            networkType.toString();
            dispatchNetworkType(networkType);
        }
    }

    /**
     * NETWORK_NO is reported as a disconnect. Every other type goes to onNetworkStateChanged, even
     * when it matches the last one, so listeners can get repeats.
     */
    private void dispatchNetworkType(NetworkType networkType) {
        if (networkType == NetworkType.NETWORK_NO) {
            for (NetStateListener listener : listeners) {
                listener.onNetDisconnected();
            }
        } else {
            for (NetStateListener listener : listeners) {
                listener.onNetworkStateChanged(networkType);
            }
        }
    }

    //注册广播时用
    public static void register(Context context) {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // unregisterReceiver needs this same object later; unregister reads it from the holder for
        // that reason.
        context.registerReceiver(NetStateReceiverHolder.instance, filter);
    }

    public static void addListener(NetStateListener netStateListener) {
        //判空
        if (netStateListener == null) {
            return;
        }
        //判重
        if (!NetStateReceiverHolder.instance.listeners.contains(netStateListener)) {
            //加入监听
            NetStateReceiverHolder.instance.listeners.add(netStateListener);
        }
    }

    //取消一个监听器
    public static void removeListener(NetStateListener netStateListener) {
        //1、判空
        if (netStateListener == null) {
            return;
        }
        if (NetStateReceiverHolder.instance.listeners == null) {
            return;
        }
        //2、删除监听器
        NetStateReceiverHolder.instance.listeners.remove(netStateListener);
    }

    //注销广播
    public static void unregister(Context context) {
        context.unregisterReceiver(NetStateReceiverHolder.instance);
    }
}
