// Stand-in for the SDK shell's manager that the game calls: it keeps the game's activity, config
// and listener, and hands init and login to the plug-in.
package com.ryg.sdk;

import android.app.Activity;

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
     * Keeps the three values first, since the plug-in reads them back through this manager while it
     * initialises.
     */
    public void init(Activity activity, SynoDorConfig synoDorConfig, SynoDorInitListener initListener) {
        this.activity = activity;
        this.synoDorConfig = synoDorConfig;
        this.initListener = initListener;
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
