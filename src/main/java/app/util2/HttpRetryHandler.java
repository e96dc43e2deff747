package app.util2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import app.net.HttpRequest;
import app.net.RetryHandler;

/**
 * Sends a failed request again, up to maxRetries times, delayMs after each failure, while the
 * activity that made it is still open; the error reaches the callback only after the last try.
 */
public class HttpRetryHandler implements RetryHandler {
    public final Activity activity;
    public int retriesLeft;
    public final long delayMs;
    public HttpRequest request;

    public HttpRetryHandler(Activity activity, int maxRetries, long delayMs) {
        this.activity = activity;
        this.retriesLeft = maxRetries;
        this.delayMs = delayMs;
    }

    @Override
    public void onRetry(@NonNull HttpRequest currentCall) {
        request = currentCall;
    }

    @Override
    public boolean shouldRetry(@NonNull Throwable t) {
        if (request == null || retriesLeft <= 0 || activity == null || activity.isFinishing()) {
            return true;
        }
        retriesLeft--;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                request.execute(false);
            }
        }, delayMs);
        return false;
    }
}
