/*
 * Callback contract for three events: returning to the desktop, showing and hiding.
 */
package com.synodor.sdk.lib.fixFloatWindow;

public interface LifecycleListener {
    void onBackToDesktop();
    void onShow();
    void onHide();
}
