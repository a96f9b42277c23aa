package com.synodor.sdk.lib.common.util;

import android.content.Context;

/**
 * Unit conversion for layout sizes.
 */
public class PxUtil {

    /**
     * Converts density-independent pixels to pixels, rounded to the nearest pixel.
     */
    public static int convertDIP2PX(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds halves up: 5 dip at density 1.5 is 7.5, giving 8.
        return (int) (dip * density + 0.5f);
    }
}
