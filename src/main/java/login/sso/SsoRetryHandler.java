/*
 * Retry policy for SSO requests: after a failure it re-enqueues the request stored by onRetry,
 * first switching a URL on the primary host to the fallback host.
 */
package login.sso;

import androidx.annotation.NonNull;

import javax.net.ssl.SSLPeerUnverifiedException;

import app.net.HttpRequest;
import app.net.RetryHandler;

public class SsoRetryHandler implements RetryHandler {

    public final static String PRIMARY_SSO_URL = "https://sso.primary.example";
    public final static String FALLBACK_SSO_URL = "https://sso.fallback.example";

    public int retryCount = 3;

    public HttpRequest request;

    @Override
    public boolean shouldRetry(@NonNull Throwable e) {
        // SSL握手异常,直接显示异常
        if (e instanceof SSLPeerUnverifiedException) {
            return true;
        }
        // This allows three retries. retryCount goes 2, 1, 0, and each of these re-enqueues and
        // returns false; the fourth failure gives -1 and returns true. onRetry must have stored
        // request before this point is reached.
        if (--retryCount >= 0) {
            new StringBuilder().append("error:").append(e.getMessage());
            String url = request.builder.url;
            if (url.startsWith(PRIMARY_SSO_URL)) {
                request.builder.url = url.replace(PRIMARY_SSO_URL, FALLBACK_SSO_URL);
            }
            request.enqueue();
            return false;
        }
        return true;
    }

    @Override
    public void onRetry(@NonNull HttpRequest request) {
        this.request = request;
    }
}
