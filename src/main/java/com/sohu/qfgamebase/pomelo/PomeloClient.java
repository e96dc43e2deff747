/*
 * Talks to a pomelo game server over one socket.io connection. Answers are matched to requests by
 * a numeric id, and pushed events go to listeners registered per route. init must run first; until
 * it does, request and inform return without sending. Incoming text is parsed into JSON in
 * onMessage, and each object goes through processMessage. Connection failures and disconnects
 * reach the same listener map as the pseudo-events "onError" and "disconnect".
 */
package com.sohu.qfgamebase.pomelo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.log.qf.Logger;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * A client of a pomelo server through its socket.io connector. A request goes out as a socket.io
 * "message" holding Protocol.encode(id, route, body); the server answers with a "message" that is
 * a JSON object (or an array of them): one with an "id" answers that request, one without is a push
 * whose "route" names the event. Sends made before the connection is up wait for it.
 */
public class PomeloClient {

    private static final String TAG = "PomeloClient";
    private static final String URL_HEADER = "http://";

    /**
     * Decides, before the listeners hear it, whether a pushed event is dropped.
     */
    public interface BroadcastFilter {
        boolean shouldFilter(String event, JSONObject json);
    }

    private final String url;
    private Socket socket;
    /**
     * Last id handed out; ids start at 1 because 0 marks an inform or a push.
     */
    private int reqId;
    private final Map<Integer, DataCallBack> callbacks = new HashMap<>();
    private final Map<String, List<DataListener>> listeners = new HashMap<>();
    private BroadcastFilter broadcastFilter;
    /**
     * True from init's connect until the connection opens, fails or disconnect is called; volatile
     * because socket event handlers write it while callers read it.
     */
    private volatile boolean connecting;

    public PomeloClient(String host, int port) {
        this.url = URL_HEADER + host + ":" + port;
    }

    /**
     * Opens the connection.
     */
    public void init() {
        IO.Options options = new IO.Options();
        // forceNew gives this client its own connection instead of a shared one, and with
        // reconnection off a dropped connection stays down and is only reported through
        // "disconnect".
        options.forceNew = true;
        options.reconnection = false;
        try {
            socket = IO.socket(url, options);
        } catch (URISyntaxException e) {
            Logger.e(TAG, "bad pomelo address " + url);
            // socket stays null on a bad address, so later request and inform calls do nothing.
            return;
        }
        socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                connecting = false;
            }
        });
        socket.on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                connecting = false;
                // Listeners registered for "onError" hear a connect failure with a null message.
                emit("onError", null);
            }
        });
        socket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                connecting = false;
                emit("disconnect", null);
            }
        });
        socket.on(Socket.EVENT_MESSAGE, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                for (Object data : args) {
                    onMessage(data);
                }
            }
        });
        // Set before connect so that a quick EVENT_CONNECT, which clears it, is not overwritten
        // afterwards.
        connecting = true;
        socket.connect();
    }

    public void request(String route, JSONObject msg, DataCallBack callback) {
        if (socket == null) {
            return;
        }
        int id;
        // The id is taken and the callback stored under one lock before sending, so no two
        // requests share an id and a fast answer always finds its callback.
        synchronized (callbacks) {
            id = ++reqId;
            callbacks.put(id, callback);
        }
        socket.send(Protocol.encode(id, route, msg == null ? new JSONObject() : msg));
    }

    public void request(String route, DataCallBack callback) {
        request(route, new JSONObject(), callback);
    }

    /**
     * Sends without waiting for an answer.
     */
    public void inform(String route, JSONObject msg) {
        if (socket != null) {
            // Id 0 marks a message that expects no answer, so no callback is stored.
            socket.send(Protocol.encode(0, route, msg == null ? new JSONObject() : msg));
        }
    }

    public void on(String route, DataListener listener) {
        synchronized (listeners) {
            List<DataListener> list = listeners.get(route);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(route, list);
            }
            // A listener added twice is called twice; only removeAllListeners takes listeners
            // away.
            list.add(listener);
        }
    }

    public void removeAllListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    public void setBroadcastFilter(BroadcastFilter filter) {
        this.broadcastFilter = filter;
    }

    public boolean isConnected() {
        return socket != null && socket.connected();
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void disconnect() {
        connecting = false;
        if (socket != null) {
            // off() drops every socket handler first, so the disconnect below does not reach
            // listeners as a "disconnect" event.
            socket.off();
            socket.disconnect();
        }
        // Pending callbacks are dropped without being called, so their requests never get an
        // answer.
        synchronized (callbacks) {
            callbacks.clear();
        }
    }

    private void onMessage(Object data) {
        try {
            if (data instanceof String) {
                String text = ((String) data).trim();
                // A string starting with "[" is parsed as an array, any other as an object; a
                // parse failure is logged and the whole message is dropped.
                data = text.startsWith("[") ? new JSONArray(text) : new JSONObject(text);
            }
            if (data instanceof JSONArray) {
                JSONArray array = (JSONArray) data;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    // Array items that are not JSON objects are skipped.
                    if (item != null) {
                        processMessage(item);
                    }
                }
            } else if (data instanceof JSONObject) {
                processMessage((JSONObject) data);
            }
        } catch (JSONException e) {
            Logger.e(TAG, "unreadable pomelo message: " + data);
        }
    }

    private void processMessage(JSONObject msg) throws JSONException {
        // A missing or zero id means a push rather than an answer.
        int id = msg.optInt("id", 0);
        if (id == 0) {
            String route = msg.optString("route");
            // The filter is read once into a local, so a concurrent setBroadcastFilter cannot
            // change it between the null check and the call.
            BroadcastFilter filter = broadcastFilter;
            if (filter != null && filter.shouldFilter(route, msg)) {
                return;
            }
            emit(route, msg);
            return;
        }
        DataCallBack callback;
        synchronized (callbacks) {
            // remove lets each callback run at most once; an answer with an unknown or already
            // used id is ignored.
            callback = callbacks.remove(id);
        }
        if (callback != null) {
            JSONObject body = msg.optJSONObject("body");
            // The callback gets the "body" object when there is one, else the whole message.
            callback.responseData(body != null ? body : msg);
        }
    }

    private void emit(String route, JSONObject message) {
        List<DataListener> list;
        synchronized (listeners) {
            List<DataListener> found = listeners.get(route);
            if (found == null) {
                return;
            }
            // Listeners are copied under the lock and called outside it, so a listener may call on
            // or removeAllListeners without deadlock or ConcurrentModificationException.
            list = new ArrayList<>(found);
        }
        DataEvent event = new DataEvent(this, message);
        for (DataListener listener : list) {
            listener.receiveData(event);
        }
    }
}
