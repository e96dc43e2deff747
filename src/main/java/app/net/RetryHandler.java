package app.net;

import androidx.annotation.NonNull;

/**
 * onRetry is called from execute or enqueue before the request is queued.
 */
public interface RetryHandler {

    void onRetry(@NonNull HttpRequest currentCall);

    /**
     * 判断是否需要Retry
     *
     * @param t exception
     * @return retry
     */
    boolean shouldRetry(@NonNull Throwable t);
}
