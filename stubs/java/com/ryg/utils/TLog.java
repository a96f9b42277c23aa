// Stand-in for the SDK shell's log helper.
package com.ryg.utils;

import android.util.Log;

public class TLog {
    private static final String TAG = "TLog";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
