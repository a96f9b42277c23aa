// Stand-in for the SDK shell's small activity helper.
package com.ryg.utils;

import android.app.Activity;

public class GCUtils {

    /**
     * True only for the very same activity instance; a new instance of the same class is another
     * activity.
     */
    public static boolean isSameActivity(Activity activity, Activity other) {
        return activity == other;
    }
}
