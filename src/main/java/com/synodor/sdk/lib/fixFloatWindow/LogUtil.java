/*
 * Writes error and debug messages to the Android log under the fixed tag FloatWindow.
 */
package com.synodor.sdk.lib.fixFloatWindow;

import android.util.Log;

class LogUtil {

    private static final String TAG = "FloatWindow";

    static void e(String msg){
        Log.e(TAG,msg);
    }

    static void d(String msg){
        Log.d(TAG,msg);
    }
}
