package com.sohu.uploadsdk.netlib;

/**
 * A listener that ignores cancellation; callers override success and failure.
 */
public abstract class DefaultDataResponse implements DataResponseListener {

    @Override
    public void onCancelled() {
    }
}
