/*
 * Callback that receives one returned value of type T.
 */
package com.synodor.sdk.lib.common.dsbridge;

public interface OnReturnValue<T> {
    void onValue(T value);
}
