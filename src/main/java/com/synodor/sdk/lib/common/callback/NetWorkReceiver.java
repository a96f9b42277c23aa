/*
 * Fans network state changes out to registered listeners through one lazily created instance: the
 * code that detects a change calls onNetWorkChanged, which passes the state to every listener in
 * the set.
 */
package com.synodor.sdk.lib.common.callback;

import java.util.HashSet;
import java.util.Set;

/**
 * 网络状态变化监听
 */

public class NetWorkReceiver {

    public interface NetWorkListener {

        public void onNetWorkChanged(int networkState);
    }

    /**
     * A HashSet, so adding the same listener twice keeps one entry, and the order in which
     * listeners are called is not defined.
     */
    private Set<NetWorkListener> listeners = new HashSet<>();

    private static NetWorkReceiver instance;

    private NetWorkReceiver() {
    }

    public static NetWorkReceiver getInstance() {
        if (null == instance) {
            instance = new NetWorkReceiver();
        }
        return instance;

    }

    public void addNetWorkListener(NetWorkListener listener) {
        listeners.add(listener);
    }

    public void removeNetWorkListener(NetWorkListener listener) {
        listeners.remove(listener);
    }

    public void removeAllNetWorkListener() {
        listeners.clear();
    }

    public void onNetWorkChanged(int networkState) {
        for (NetWorkListener listener : listeners) {
            listener.onNetWorkChanged(networkState);
        }
    }


}
