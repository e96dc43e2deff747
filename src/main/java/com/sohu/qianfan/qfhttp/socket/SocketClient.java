/*
 * Keeps one Connection per url in a shared map, created on first use with one shared OkHttpClient.
 * Calls from on store a local listener, and calls from request send text. Subscriptions arrive
 * from QFSocketRequest through subscribe and unsubscribe. Incoming text reaches
 * Connection.onMessage, which first pairs it with a waiting Pending by seq and otherwise hands the
 * body to the matching subscriptions. deliver converts the JSON to each callback's type and moves
 * the result to the main thread. A waiting request gets one resend after a timeout, then fails.
 * close and reset tear connections down and clear their state.
 */
package com.sohu.qianfan.qfhttp.socket;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.download3.SocketCallback;
import app.log.qf.Logger;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The chat WebSocket of each url. Packets both ways are JSON: {"ver", "op", "seq", "code"?,
 * "body"}. A request is sent with its own seq, and the packet that comes back with the same seq
 * answers it (its callback gets the whole packet, where the status is). Every other packet is a
 * push: the subscriptions to its op (and, for those made with a code, to its code) get its body.
 * The socket opens on first use; when it fails or closes, the "EVENT_ERROR" listeners get the
 * reason and the requests still waiting fail.
 */
public final class SocketClient {
    /**
     * The key under which on stores the listener that lost notifies with the failure or close
     * reason; no packet op is matched against it.
     */
    public static final String EVENT_ERROR = "EVENT_ERROR";
    private static final String TAG = "SocketClient";
    /**
     * How long a Pending waits for its answer before being resent or failed; with the one resend
     * the longest wait is 20 seconds.
     */
    private static final long RESPONSE_TIMEOUT_MS = 10000L;

    /**
     * Concurrent because socket callbacks and callers read it while connection adds entries under
     * the class lock.
     */
    private static final Map<String, Connection> connections = new ConcurrentHashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Gson gson = new Gson();
    /**
     * Built once by connection and shared by every socket; a ping interval of 0 means OkHttp sends
     * no pings of its own.
     */
    private static OkHttpClient httpClient;

    private SocketClient() {
    }

    /**
     * Listens for a local event of the url's socket ("EVENT_ERROR").
     */
    public static Call on(String url, String event) {
        // A listener Call: execute only stores its callback under event, replacing any earlier
        // one, and sends nothing.
        return new Call(url, event, 0, null, true);
    }

    /**
     * An unknown url does nothing here; no Connection is created.
     */
    public static void off(String url, String event) {
        Connection c = connections.get(url);
        if (c != null) {
            c.listeners.remove(event);
        }
    }

    /**
     * A packet to send on the url's socket; op names it, seq pairs it with its answer.
     */
    public static Call request(String url, String op, int seq, String json) {
        // Nothing is sent until send or execute; an answer is paired only if the server echoes
        // this same seq.
        return new Call(url, op, seq, json, false);
    }

    /**
     * Closes the url's socket and forgets its listeners, subscriptions and waiting requests.
     */
    public static void close(String url) {
        // Removed from the map first, so the next use of the url builds a fresh Connection rather
        // than reusing this one.
        Connection c = connections.remove(url);
        if (c != null) {
            c.shutdown();
        }
    }

    /**
     * Closes every socket.
     */
    public static void reset() {
        // Iterates a copy of the keys, so the removals made by close do not affect the loop.
        for (String url : new ArrayList<>(connections.keySet())) {
            close(url);
        }
    }

    static void subscribe(String url, String event, int code, boolean once, SocketCallback<?> callback) {
        // The subscription is stored before the socket is asked to open, so pushes received once
        // it is up find it.
        connection(url).subscriptions.add(new Subscription(event, code, once, callback));
        connection(url).ensureOpen();
    }

    /**
     * Drops the subscriptions to event: with code 0 those made without a code, else those made
     * with that code.
     */
    static void unsubscribe(String url, String event, int code) {
        // An unknown url has nothing to drop, and no Connection is created for it.
        Connection c = connections.get(url);
        if (c == null) {
            return;
        }
        // Removing inside the loop works because the copy-on-write list iterates a snapshot. Code
        // 0 here drops only subscriptions made without a code, while in onMessage a subscription
        // with code 0 receives packets with any code.
        for (Subscription s : c.subscriptions) {
            if (TextUtils.equals(s.event, event) && s.code == code) {
                c.subscriptions.remove(s);
            }
        }
    }

    /**
     * Synchronized on the class so that two callers for a new url cannot create two Connections.
     */
    private static synchronized Connection connection(String url) {
        Connection c = connections.get(url);
        if (c == null) {
            if (httpClient == null) {
                httpClient = new OkHttpClient.Builder().pingInterval(0, TimeUnit.SECONDS).build();
            }
            c = new Connection(url);
            connections.put(url, c);
        }
        return c;
    }

    /**
     * String callbacks get the text of a primitive, or the JSON text of anything else; other types
     * go through Gson. onProcess runs on the caller's thread and onSuccess follows on the main
     * thread. A failure in the conversion or in onProcess posts onError instead, and onSuccess is
     * skipped.
     */
    @SuppressWarnings("unchecked")
    static void deliver(final SocketCallback callback, JsonElement data) {
        final Object result;
        try {
            if (callback.getType() == String.class) {
                result = data.isJsonPrimitive() ? data.getAsString() : data.toString();
            } else {
                result = gson.fromJson(data, callback.getType());
            }
            callback.onProcess(result);
        } catch (final Exception e) {
            Logger.e(TAG, "socket callback failed: " + e);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(e);
                }
            });
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onSuccess(result);
                } catch (Exception e) {
                    // An exception from onSuccess is only logged, so it does not propagate out of
                    // the main-thread Runnable.
                    Logger.e(TAG, "socket callback failed: " + e);
                }
            }
        });
    }

    /**
     * A listener, or a request to send; execute(callback) or send() starts it.
     */
    public static final class Call {
        private final String url;
        private final String op;
        private final int seq;
        private final String json;
        private final boolean listener;
        /**
         * By default a request is resent once on timeout and waits for an answer.
         */
        private boolean retry = true;
        private boolean needResponse = true;

        Call(String url, String op, int seq, String json, boolean listener) {
            this.url = url;
            this.op = op;
            this.seq = seq;
            this.json = json;
            this.listener = listener;
        }

        /**
         * Whether a request that gets no answer in time is sent once more (the default).
         */
        public Call setRetry(boolean retry) {
            this.retry = retry;
            return this;
        }

        /**
         * Whether the request waits for an answer (the default); a heartbeat does not.
         */
        public Call setNeedResponse(boolean needResponse) {
            this.needResponse = needResponse;
            return this;
        }

        public void send() {
            execute(null);
        }

        /**
         * A request waits for an answer only if it has a callback and needResponse is set;
         * otherwise its text is sent straight away and any answer goes to the subscriptions as a
         * push.
         */
        public void execute(SocketCallback<?> callback) {
            Connection c = connection(url);
            if (listener) {
                if (callback != null) {
                    c.listeners.put(op, callback);
                }
                return;
            }
            c.ensureOpen();
            if (needResponse && callback != null) {
                c.send(new Pending(seq, json, retry, callback));
            } else {
                WebSocket s;
                // Reads the socket under the Connection's lock, reopening it if it was lost after
                // the ensureOpen above.
                synchronized (c) {
                    c.ensureOpen();
                    s = c.socket;
                }
                // OkHttp's send only queues the text, so it can go out once the handshake
                // completes.
                s.send(json);
            }
        }
    }

    /**
     * A code of 0 accepts any code of the op.
     */
    private static final class Subscription {
        final String event;
        final int code;
        final boolean once;
        final SocketCallback<?> callback;

        Subscription(String event, int code, boolean once, SocketCallback<?> callback) {
            this.event = event;
            this.code = code;
            this.once = once;
            this.callback = callback;
        }
    }

    /**
     * retry can change: the timeout clears it after the one resend.
     */
    private static final class Pending {
        final int seq;
        final String json;
        boolean retry;
        final SocketCallback<?> callback;

        Pending(int seq, String json, boolean retry, SocketCallback<?> callback) {
            this.seq = seq;
            this.json = json;
            this.retry = retry;
            this.callback = callback;
        }
    }

    /**
     * The Connection is also the OkHttp listener of its own socket, so the callbacks can check
     * whether they concern the current socket.
     */
    private static final class Connection extends WebSocketListener {
        final String url;
        final Map<String, SocketCallback<?>> listeners = new ConcurrentHashMap<>();
        final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();
        final Map<Integer, Pending> pending = new ConcurrentHashMap<>();
        /**
         * Null before the first open and after a loss or shutdown; guarded by this Connection's
         * lock.
         */
        WebSocket socket;
        /**
         * Set by shutdown so that a later loss does not reach the EVENT_ERROR listener; ensureOpen
         * clears it.
         */
        boolean closedByUser;

        Connection(String url) {
            this.url = url;
        }

        synchronized void ensureOpen() {
            if (socket == null) {
                closedByUser = false;
                // newWebSocket returns at once and connects in the background, reporting to this
                // Connection.
                socket = httpClient.newWebSocket(new Request.Builder().url(url).build(), this);
            }
        }

        void send(final Pending p) {
            // Registered before sending so an immediate answer finds it. A later request with the
            // same seq replaces this one, and this one's timeout then sees the mismatch and stops.
            pending.put(p.seq, p);
            WebSocket s;
            synchronized (this) {
                ensureOpen();
                s = socket;
            }
            s.send(p.json);
            // Runs on the main thread. While this Pending still waits, the first firing resends
            // and reschedules itself, and the next one removes it and fails the callback. E.g.
            // sent at 0 s, resent at 10 s, failed at 20 s; with retry off it fails at 10 s.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pending.get(p.seq) != p) {
                        return;
                    }
                    // Read without the lock; if the socket is gone, no resend is tried and the
                    // request fails now.
                    WebSocket current = socket;
                    if (p.retry && current != null) {
                        p.retry = false;
                        current.send(p.json);
                        mainHandler.postDelayed(this, RESPONSE_TIMEOUT_MS);
                    } else {
                        pending.remove(p.seq);
                        p.callback.onError(new Exception("no answer to seq " + p.seq));
                    }
                }
            }, RESPONSE_TIMEOUT_MS);
        }

        synchronized void shutdown() {
            // Clearing socket here also makes lost return early for the onClosed that follows.
            closedByUser = true;
            if (socket != null) {
                socket.close(1000, null);
                socket = null;
            }
            listeners.clear();
            subscriptions.clear();
            pending.clear();
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            JsonObject packet;
            try {
                packet = new JsonParser().parse(text).getAsJsonObject();
            } catch (Exception e) {
                Logger.e(TAG, "not a packet: " + text);
                return;
            }
            // A seq matching a waiting request makes this packet that request's answer, delivered
            // whole. An unknown seq falls through and is treated as a push.
            if (packet.has("seq") && !packet.get("seq").isJsonNull()) {
                Pending p = pending.remove(packet.get("seq").getAsInt());
                if (p != null) {
                    deliver(p.callback, packet);
                    return;
                }
            }
            String op = packet.has("op") && !packet.get("op").isJsonNull() ? packet.get("op").getAsString() : null;
            // A missing or non-primitive code counts as 0, which only subscriptions without a code
            // accept.
            int code = packet.has("code") && packet.get("code").isJsonPrimitive() ? packet.get("code").getAsInt() : 0;
            // Without a body, the subscribers get the whole packet.
            JsonElement body = packet.has("body") ? packet.get("body") : packet;
            Iterator<Subscription> it = subscriptions.iterator();
            while (it.hasNext()) {
                Subscription s = it.next();
                if (TextUtils.equals(s.event, op) && (s.code == 0 || s.code == code)) {
                    // A once subscription is removed before its delivery; the loop goes on over
                    // the list's snapshot.
                    if (s.once) {
                        subscriptions.remove(s);
                    }
                    deliver(s.callback, body);
                }
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            // getMessage may be null; String.valueOf then gives the text "null".
            lost(webSocket, String.valueOf(t.getMessage()));
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            lost(webSocket, code + " " + reason);
        }

        private void lost(WebSocket webSocket, String reason) {
            synchronized (this) {
                // Only the current socket counts: a socket already replaced or shut down is
                // ignored, so its late callbacks change nothing.
                if (socket != webSocket) {
                    return;
                }
                socket = null;
            }
            // Waiting requests fail directly on this callback's thread, not through deliver and
            // the main thread.
            for (Pending p : pending.values()) {
                p.callback.onError(new Exception(reason));
            }
            pending.clear();
            if (closedByUser) {
                return;
            }
            SocketCallback<?> errorListener = listeners.get(EVENT_ERROR);
            if (errorListener != null) {
                // The reason reaches the listener as a JSON string through deliver, so a String
                // listener gets the plain text.
                deliver(errorListener, new com.google.gson.JsonPrimitive(reason));
            }
        }
    }
}
