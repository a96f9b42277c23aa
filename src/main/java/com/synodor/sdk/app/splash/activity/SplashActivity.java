package com.synodor.sdk.app.splash.activity;

import android.support.v4.app.Fragment;

import com.synodor.sdk.app.splash.fragment.SplashFragment;
import com.synodor.sdk.lib.common.base.BaseActivity;

/**
 * Plug-in activity that shows the splash screen; SplashFragment closes it after a delay.
 */
public class SplashActivity extends BaseActivity {
    /**
     * The activity has no logic of its own; the delay and close live in SplashFragment.
     */
    @Override
    public Fragment getFragment() {
        return SplashFragment.getInstance();
    }
}
