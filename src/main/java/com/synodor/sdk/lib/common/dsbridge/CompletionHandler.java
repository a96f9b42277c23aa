/*
 * Finishes an asynchronous call, with or without a result, or reports interim progress data.
 */
package com.synodor.sdk.lib.common.dsbridge;

public interface CompletionHandler<T> {
    void complete();

    void complete(T retValue);

    void setProgressData(T value);
}
