/*
 * Activity that returns a new FloatWindowDialog instance as its getFragment result.
 */
package com.synodor.sdk.app.floatwindow.hidebox;

import android.support.v4.app.Fragment;

import com.synodor.sdk.lib.common.base.BaseActivity;

public class DialogActivity extends BaseActivity {
    @Override
    public Fragment getFragment() {
        return FloatWindowDialog.newInstance();
    }
}
