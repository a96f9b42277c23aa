package com.synodor.sdk.lib.fixFloatWindow;

import android.content.Context;

/**
 * Screen size in pixels for the current orientation.
 */
public class Util {

    public static int getScreenWidth(Context context) {
        // The metrics are read on each call, so a rotation shows up on the next call.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
