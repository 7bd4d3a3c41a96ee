/*
 * Callback pair for an asynchronous request: success receives the result, error the failure.
 */
package com.veltarix.youjiayuer.util;

public abstract class NetworkCallback {
    public abstract void success (Object result);
    public abstract void error (Throwable exception);
}
