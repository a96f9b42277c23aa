// Stand-in for the SDK shell's manager that the game calls: it keeps the game's activity, config
// and listener, loads the plug-in through the loader and hands init and login to it.
package com.ryg.sdk;

import android.app.Activity;

import com.ryg.dynamicload.internal.DLPluginManager;
import com.synodor.sdk.plugin.SynoDorSDK;

/**
 * Process-wide singleton holding what the game passed to init.
 */
public class SynoDorManager {
    private static SynoDorManager instance;

    private Activity activity;
    private SynoDorConfig synoDorConfig;
    private SynoDorInitListener initListener;

    private SynoDorManager() {
    }

    public static synchronized SynoDorManager getInstance() {
        if (instance == null) {
            instance = new SynoDorManager();
        }
        return instance;
    }

    /**
     * Keeps the three values and loads the plug-in first, since the plug-in reads them back while it
     * initialises.
     */
    public void init(Activity activity, SynoDorConfig synoDorConfig, SynoDorInitListener initListener) {
        this.activity = activity;
        this.synoDorConfig = synoDorConfig;
        this.initListener = initListener;
        DLPluginManager.getInstance().loadPlugin(activity);
        SynoDorSDK.init(activity, synoDorConfig);
    }

    public void login(Activity activity) {
        SynoDorSDK.login(activity);
    }

    public Activity getActivity() {
        return activity;
    }

    public SynoDorConfig getSynoDorConfig() {
        return synoDorConfig;
    }

    public SynoDorInitListener getInitListener() {
        return initListener;
    }
}
