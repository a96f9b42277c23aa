/*
 * Package-private callback contract with a single no-argument method for a resume event.
 */
package com.synodor.sdk.lib.fixFloatWindow;

interface ResumedListener {
    void onResumed();
}
