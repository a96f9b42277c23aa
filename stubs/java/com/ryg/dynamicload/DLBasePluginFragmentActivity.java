// Stand-in for the plug-in loader's base activity. Here the plug-in runs in-process, so the
// activity is an ordinary manifest component and "that" is the activity itself.
package com.ryg.dynamicload;

import android.support.v4.app.FragmentActivity;

public class DLBasePluginFragmentActivity extends FragmentActivity {
    /**
     * The activity that plug-in code uses as its context.
     */
    protected FragmentActivity that = this;
}
