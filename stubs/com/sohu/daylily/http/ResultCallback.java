// Stand-in for the HTTP request SDK's callback (no registry serves the SDK). Calls come on the main thread: onSuccess or onError, then onComplete; onCancelled alone for a request that was cancelled.
package com.sohu.daylily.http;

import com.sohu.http.center.ErrorType;

public interface ResultCallback {
    void onSuccess(Object result, boolean fromCache);

    void onError(ErrorType errorType);

    default void onCancelled() {
    }

    default void onComplete() {
    }
}
