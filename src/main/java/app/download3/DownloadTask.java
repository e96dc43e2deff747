package app.download3;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sohu.qianfan.qfhttp.socket.QFSocketRequest;
import com.sohu.qianfan.qfhttp.socket.SocketClient;

import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The requests to one socket address, on the app's socket client (see SocketClient for the
 * packets). A request sends a packet with the method as its op and the params (or else the body)
 * as its body, and listens to the pushes of that op: the answer and each push reach the callback's
 * onNext; no answer, or the socket lost, reaches its onComplete with the reason.
 */
public class DownloadTask {

    private static final AtomicInteger SEQ = new AtomicInteger();

    private final String url;
    private final String tag;
    private final Map<String, List<SocketCallback<String>>> callbacksByMethod = new ConcurrentHashMap<>();
    private volatile boolean started;
    private boolean retry = true;
    private String params;
    private String body;

    public DownloadTask(URI uri, String tag) {
        this.url = uri.toString();
        this.tag = tag;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Listens for the loss of the address's socket, which ends every request still waiting.
     */
    public void start() {
        started = true;
        SocketClient.on(url, SocketClient.EVENT_ERROR).execute(new SocketCallback<String>() {
            @Override
            public void onSuccess(String reason) {
                for (List<SocketCallback<String>> callbacks : callbacksByMethod.values()) {
                    for (SocketCallback<String> callback : callbacks) {
                        if (callbacks.remove(callback)) {
                            callback.onComplete(reason);
                        }
                    }
                }
            }
        });
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    /**
     * once: the pushes of the method are listened to until the first one only.
     */
    public void request(final String method, boolean once, final SocketCallback<String> callback) {
        List<SocketCallback<String>> callbacks = callbacksByMethod.get(method);
        if (callbacks == null) {
            callbacks = new CopyOnWriteArrayList<>();
            callbacksByMethod.put(method, callbacks);
        }
        callbacks.add(callback);
        final List<SocketCallback<String>> registered = callbacks;
        QFSocketRequest.create(url, method).setFlag(once).subscribe(new SocketCallback<String>() {
            @Override
            public void onSuccess(String message) throws Exception {
                if (registered.contains(callback)) {
                    callback.onNext(message);
                }
            }
        });
        int seq = SEQ.incrementAndGet();
        JsonObject packet = new JsonObject();
        packet.addProperty("op", method);
        packet.addProperty("seq", seq);
        packet.add("body", toJson(TextUtils.isEmpty(params) ? body : params));
        SocketClient.request(url, method, seq, packet.toString()).setRetry(retry).execute(new SocketCallback<String>() {
            @Override
            public void onSuccess(String answer) throws Exception {
                if (registered.contains(callback)) {
                    callback.onNext(answer);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (registered.remove(callback)) {
                    callback.onComplete(String.valueOf(throwable.getMessage()));
                }
            }
        });
    }

    /**
     * Drops the callbacks of the method (of every method when it is empty) and stops listening
     * to its pushes.
     */
    public void cancelRequest(String method) {
        if (TextUtils.isEmpty(method)) {
            for (String m : callbacksByMethod.keySet()) {
                cancelRequest(m);
            }
        } else {
            List<SocketCallback<String>> callbacks = callbacksByMethod.remove(method);
            if (callbacks != null) {
                callbacks.clear();
            }
            QFSocketRequest.unsubscribe(url, method);
        }
    }

    /**
     * Closes the address's socket and forgets its requests.
     */
    public void release() {
        started = false;
        cancelRequest(null);
        SocketClient.off(url, SocketClient.EVENT_ERROR);
        SocketClient.close(url);
    }

    private static JsonElement toJson(String text) {
        if (text == null) {
            return new JsonObject();
        }
        try {
            return new JsonParser().parse(text);
        } catch (Exception e) {
            return new JsonPrimitive(text);
        }
    }
}
