package com.sohu.uploadsdk.netlib;

/**
 * Told, on the main thread, how a request ended.
 */
public interface DataResponseListener {

    void onSuccess(Object result, boolean isFromCache, NetworkResponse response);

    void onFailure(ErrorType errorType, NetworkResponse response);

    void onCancelled();
}
