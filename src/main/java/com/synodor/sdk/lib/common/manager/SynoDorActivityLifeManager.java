/*
 * Keeps one process-wide list of OnCycleListener objects and relays each onPause, onResume and
 * onDestroy call to every registered listener, in registration order.
 */
package com.synodor.sdk.lib.common.manager;

import com.ryg.sdk.lifecycle.OnCycleListener;

import java.util.ArrayList;
import java.util.List;

public class SynoDorActivityLifeManager {
    private static SynoDorActivityLifeManager instance;

    /**
     * Duplicates are allowed: a listener added twice is called twice, and one unregister call
     * removes only its first entry.
     */
    private List<OnCycleListener> cycleListeners = new ArrayList<>();

    private SynoDorActivityLifeManager() {

    }

    /**
     * Creates the single instance on first use; the second null check inside the class lock keeps
     * two racing first calls from building two instances.
     */
    public static SynoDorActivityLifeManager getInstance() {
        if (instance == null) {
            synchronized (SynoDorActivityLifeManager.class) {
                if (instance == null) {
                    instance = new SynoDorActivityLifeManager();
                }
            }
        }
        return instance;
    }

    public void registerOnCycleListener(OnCycleListener cycleListener) {
        cycleListeners.add(cycleListener);
    }

    public void unRegisterOnCycleListener(OnCycleListener cycleListener) {
        cycleListeners.remove(cycleListener);
    }

    /**
     * The for-each loop walks the live list, so a listener must not register or unregister from
     * inside its own callback, or the iteration throws.
     */
    public void onPause() {
        for (OnCycleListener onCycleListener : cycleListeners) {
            onCycleListener.onPause();
        }
    }

    public void onDestroy() {
        for (OnCycleListener onCycleListener : cycleListeners) {
            onCycleListener.onDestroy();
        }
    }

    public void onResume() {
        for (OnCycleListener onCycleListener : cycleListeners) {
            onCycleListener.onResume();
        }
    }

}
