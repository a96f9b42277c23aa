package com.synodor.sdk.lib.common.base;

import android.app.Activity;
import android.os.Process;

import com.ryg.sdk.SynoDorManager;

/**
 * Ends the game: finishes the host activity and kills the process, once per init.
 */
public class AppManager {

    private static AppManager instance;

    /**
     * Set by the first AppExit; init clears it through setHasExit(false).
     */
    private boolean hasExit;

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void setHasExit(boolean hasExit) {
        this.hasExit = hasExit;
    }

    /**
     * Only the first call after setHasExit(false) acts, so an exit page followed by the host's
     * onDestroy does not exit twice.
     */
    public void AppExit() {
        if (hasExit) {
            return;
        }
        hasExit = true;
        // The activity is finished first; with no activity the process is still killed.
        Activity activity = SynoDorManager.getInstance().getActivity();
        if (activity != null) {
            activity.finish();
        }
        Process.killProcess(Process.myPid());
    }
}
