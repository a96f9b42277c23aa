// Stand-in for the SDK shell's listener for the host activity's pause, resume and destroy.
package com.ryg.sdk.lifecycle;

public interface OnCycleListener {
    void onPause();

    void onResume();

    void onDestroy();
}
