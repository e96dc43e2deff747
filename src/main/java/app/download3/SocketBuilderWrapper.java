package app.download3;

import android.os.RemoteException;

/**
 * One socket request as a client hands it to the service: the address and its tag, the method,
 * the params (or else the body) it sends, the timeout that tells it apart among the method's
 * callbacks, whether it is sent again when unanswered, whether it only listens (cache), and the
 * retry count. Messages and errors for it go to the client's callback.
 */
public class SocketBuilderWrapper {

    private final String url;
    private final String tag;
    private final String method;
    private final String params;
    private final String body;
    private final int timeout;
    private final boolean retry;
    private final boolean cache;
    private final int retryCount;
    private final SocketCallback<String> callback;

    public SocketBuilderWrapper(String url, String tag, String method, String params, String body, int timeout,
                                boolean retry, boolean cache, int retryCount, SocketCallback<String> callback) {
        this.url = url;
        this.tag = tag;
        this.method = method;
        this.params = params;
        this.body = body;
        this.timeout = timeout;
        this.retry = retry;
        this.cache = cache;
        this.retryCount = retryCount;
        this.callback = callback;
    }

    public String getUrl() {
        return url;
    }

    public String getTag() {
        return tag;
    }

    public String getMethod() {
        return method;
    }

    public String getParams() {
        return params;
    }

    public String getBody() {
        return body;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isRetry() {
        return retry;
    }

    public boolean isCache() {
        return cache;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * A message for this request reaches the client's callback.
     */
    public void onMessage(String message) throws RemoteException {
        if (callback != null) {
            try {
                callback.onSuccess(message);
            } catch (Exception e) {
                throw new RemoteException(e.getMessage());
            }
        }
    }

    public void onError(String message) throws RemoteException {
        if (callback != null) {
            callback.onError(new Exception(message));
        }
    }
}
