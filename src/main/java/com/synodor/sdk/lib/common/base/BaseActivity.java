package com.synodor.sdk.lib.common.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import app.synodor.sdk.logiclibrary.R;

import com.synodor.sdk.lib.common.util.FragmentManagerUtil;
import com.ryg.dynamicload.DLBasePluginFragmentActivity;

/**
 * Plug-in screen holding one fragment: the subclass sets its orientation in initOrientation and
 * names the fragment shown in the R.id.fragment container.
 */
public abstract class BaseActivity extends DLBasePluginFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, as Android requires.
        super.onCreate(savedInstanceState);
        // Runs before the fragment is created, so a subclass can read its intent extras here and
        // use them in getFragment.
        initOrientation();
        // The layout must be set before openFragment, which places the fragment in this layout's
        // container.
        setContentView(R.layout.synodor_activity);
        FragmentManagerUtil.getInstance().openFragment(that, getFragment());
    }

    /**
     * Sets the screen orientation; the default keeps the one from the manifest.
     */
    protected void initOrientation() {
    }

    /**
     * The fragment this screen shows.
     */
    public abstract Fragment getFragment();
}
