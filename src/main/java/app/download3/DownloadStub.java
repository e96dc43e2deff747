/*
 * Keeps one DownloadTask per URL string, plus callbacks grouped by URL, then by the wrapper's
 * method string, then by timeout. startTask and addCallback both make sure a running task exists,
 * register the wrapper, and, unless the wrapper is cached, call task.request with a
 * SocketCallback. That callback looks up the current callbacks for the same URL and method on
 * every event. cancelTask removes a single timeout entry, a whole method bucket or, when the
 * method is empty, the task and every callback for the URL. release stops all tasks but leaves
 * callbacksByUrl as it is.
 */
package app.download3;

import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import androidx.collection.SparseArrayCompat;

public class DownloadStub extends IDownloadService.RemoteStub {
    /**
     * The inner HashMap and the SparseArrayCompat buckets are created only inside
     * synchronized(callbacksByUrl) in addCallback.
     */
    public final Map<String, Map<String, SparseArrayCompat<SocketBuilderWrapper>>> callbacksByUrl = new ConcurrentHashMap<>();
    /**
     * Entries are added only by ensureTask, and removed by cancelTask with an empty method or by
     * release.
     */
    public final Map<String, DownloadTask> tasksByUrl = new ConcurrentHashMap<>();

    @Override
    public void startTask(final SocketBuilderWrapper wrapper) throws RemoteException {
        String url = wrapper.getUrl();
        // A null or empty URL returns before any task or callback is touched.
        if (TextUtils.isEmpty(url)) return;
        DownloadTask task = tasksByUrl.get(url);
        // A missing task is created and started by ensureTask and then read back; an existing task
        // that is not running is restarted instead.
        if (task == null) {
            ensureTask(url, wrapper.getTag());
            task = tasksByUrl.get(url);
        } else if (!task.isStarted()) {
            task.start();
        }
        // Params take precedence, so the body is set only when the params string is null or empty.
        if (TextUtils.isEmpty(wrapper.getParams())) {
            task.setBody(wrapper.getBody());
        } else {
            task.setParams(wrapper.getParams());
        }
        // By this point the task exists and is started, so addCallback only registers the wrapper
        // and issues the request.
        addCallback(wrapper);
    }

    @Override
    public void cancelTask(String url, String method, int timeout) {
        DownloadTask task = tasksByUrl.get(url);
        if (task != null) {
            task.cancelRequest(method);
            // With an empty method the task is also released and dropped, so a later startTask
            // builds a new one.
            if (TextUtils.isEmpty(method)) {
                task.release();
                tasksByUrl.remove(url);
            }
        }
        Map<String, SparseArrayCompat<SocketBuilderWrapper>> map = callbacksByUrl.get(url);
        if (map != null) {
            if (TextUtils.isEmpty(method)) {
                map.clear();
                callbacksByUrl.remove(url);
            } else {
                SparseArrayCompat<SocketBuilderWrapper> callbacks = map.get(method);
                if (callbacks != null) {
                    // A timeout of 0 clears every wrapper for the method, while any other value
                    // removes just that key. For example, cancelTask(url, "GET", 30) removes the
                    // wrapper appended with timeout 30, and the emptied bucket stays in the map.
                    if (timeout == 0) {
                        callbacks.clear();
                    } else {
                        SocketBuilderWrapper builderWrapper = callbacks.get(timeout);
                        if (builderWrapper != null) {
                            callbacks.remove(timeout);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void addCallback(final SocketBuilderWrapper wrapper) throws RemoteException {
        // When called directly, without startTask, this creates the task itself and passes the
        // wrapper's tag as the method argument of ensureTask.
        DownloadTask task = tasksByUrl.get(wrapper.getUrl());
        if (task == null) {
            ensureTask(wrapper.getUrl(), wrapper.getTag());
            task = tasksByUrl.get(wrapper.getUrl());
        } else if (!task.isStarted()) {
            task.start();
        }
        synchronized (callbacksByUrl) {
            Map<String, SparseArrayCompat<SocketBuilderWrapper>> map = callbacksByUrl.get(wrapper.getUrl());
            if (map == null) {
                map = new HashMap<>();
                callbacksByUrl.put(wrapper.getUrl(), map);
            }
            SparseArrayCompat<SocketBuilderWrapper> callbacks = map.get(wrapper.getMethod());
            if (callbacks == null) {
                callbacks = new SparseArrayCompat<>();
                map.put(wrapper.getMethod(), callbacks);
            }
            // SparseArrayCompat.append falls back to put for an existing key, so a second wrapper
            // with the same URL, method and timeout replaces the first.
            callbacks.append(wrapper.getTimeout(), wrapper);
        }
        // Each registering wrapper overwrites the retry flag on the shared task, so the last
        // caller's setting applies.
        task.setRetry(wrapper.isRetry());
        // Cached wrappers are only registered. The second request argument is true only when the
        // method string equals the retry count as text, for example method "3" with retry count 3.
        if (!wrapper.isCache()) {
            task.request(wrapper.getMethod(), TextUtils.equals(wrapper.getMethod(), wrapper.getRetryCount() + ""), new SocketCallback<String>() {

                @Override
                public void onComplete(@NonNull String s) {
                    super.onComplete(s);
                    // Looking the callbacks up again at delivery time picks up wrappers added or
                    // removed after the request; a URL cancelled in the meantime ends delivery
                    // here.
                    Map<String, SparseArrayCompat<SocketBuilderWrapper>> sparseCallbacksMap = getCallbacks(DownloadStub.this).get(wrapper.getUrl());
                    if (sparseCallbacksMap == null) return;
                    SparseArrayCompat<SocketBuilderWrapper> sparseCallbacks = sparseCallbacksMap.get(wrapper.getMethod());
                    if (sparseCallbacks != null) {
                        // Each wrapper for the method gets the completion string through onError.
                        // If that throws, onError is retried with the exception message, and a
                        // RemoteException from that retry is only printed.
                        for (int i = 0; i < sparseCallbacks.size(); i++) {
                            try {
                                sparseCallbacks.get(sparseCallbacks.keyAt(i)).onError(s);
                            } catch (Exception e) {
                                try {
                                    sparseCallbacks.get(sparseCallbacks.keyAt(i)).onError(e.getMessage());
                                } catch (RemoteException remoteException) {
                                    remoteException.printStackTrace();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onNext(@NonNull String s) throws Exception {
                    super.onNext(s);
                    Map<String, SparseArrayCompat<SocketBuilderWrapper>> sparseCallbacksMap = getCallbacks(DownloadStub.this).get(wrapper.getUrl());
                    if (sparseCallbacksMap == null) return;
                    SparseArrayCompat<SocketBuilderWrapper> sparseCallbacks = sparseCallbacksMap.get(wrapper.getMethod());
                    if (sparseCallbacks != null) {
                        // If a wrapper's onMessage throws, the exception message goes to that
                        // wrapper's onError. An exception from that onError leaves onNext and
                        // skips the wrappers after it.
                        for (int i = 0; i < sparseCallbacks.size(); i++) {
                            try {
                                sparseCallbacks.get(sparseCallbacks.keyAt(i)).onMessage(s);
                            } catch (Exception e) {
                                sparseCallbacks.get(sparseCallbacks.keyAt(i)).onError(e.getMessage());
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void ensureTask(String url, String method) {
        // Reuses an existing task and restarts it if needed; otherwise it builds, starts and
        // stores a new task under the untrimmed URL.
        DownloadTask task = tasksByUrl.get(url);
        if (task != null) {
            if (!task.isStarted()) {
                task.start();
            }
        } else {
            // the task is stored under the original key, the URI is built without the trailing slash
            String trimmedUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
            task = new DownloadTask(URI.create(trimmedUrl), method);
            task.start();
            tasksByUrl.put(url, task);
        }
    }

    @Override
    public void release() {
        for (String key : tasksByUrl.keySet()) {
            DownloadTask task = tasksByUrl.get(key);
            // Iterating a ConcurrentHashMap tolerates concurrent removal, so the null check covers
            // a key that disappears between keySet and get.
            if (task != null) {
                task.release();
            }
        }
        tasksByUrl.clear();
    }

    /**
     * Lets the anonymous SocketCallback in addCallback reach this stub's live callback map.
     */
    public static Map<String, Map<String, SparseArrayCompat<SocketBuilderWrapper>>> getCallbacks(DownloadStub stub) {
        return stub.callbacksByUrl;
    }
}
