/*
 * Wraps a retrying WebSocket as a JSON-RPC client that tracks outstanding requests by id and
 * expires them through a shared timer. Each connect variant registers a placeholder request under
 * id 0 so that a connection that never opens times out like any other request, and opening cancels
 * it. Sent requests get increasing ids and wait in a concurrent map until a matching response, a
 * timeout, a close or a disconnect removes them. Socket callbacks update the connection state and
 * are forwarded to the registered listener; incoming text is parsed and routed as a notification,
 * a response or a server request.
 */
package com.sohu.jch.rloudsdk.jsonrpcws;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.jch.rloud.util.NBMLogCat;
import com.sohu.jch.rloud.util.RLError;
import com.sohu.jch.rloud.util.NamedExecutor;
import com.sohu.jch.rloudsdk.jsonrpcws.JchOutTimes.JchOutTimer;
import com.sohu.jch.rloudsdk.jsonrpcws.JchOutTimes.JchTimerObservable;
import com.sohu.jch.rloudsdk.jsonrpcws.JchOutTimes.JchTimerObserveController;
import com.sohu.jch.rloudsdk.jsonrpcws.JchOutTimes.JchTimerObserver;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Error;

import java.net.URISyntaxException;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

@NBSInstrumented
public class JsonRpcSocketClient implements JchTimerObserveController, RetryWebSocket.RetryWebSocketEvent {

    public enum WebSocketConnectionState { CONNECTED, CLOSED, ERROR, CONNECTING }


    private static final int CLOSE_TIMEOUT = 1000;
    /**
     * Id reserved for the connection-timeout placeholder; ordinary request ids start at 1, so they
     * never collide with it.
     */
    private static final long OPEN_ACOUNT = 0;
    /**
     * Static, so every client instance in the process shares this counter; it is pre-incremented
     * before use and reset to 0 by disConnect.
     */
    private static long IdAcount = 0;
    private RetryWebSocket webSocket = null;
    private JsonRpcSocketClientEvents events;
    /**
     * Pending requests keyed by id, read and written from the socket callbacks, the timer and the
     * executor, hence the concurrent map.
     */
    private ConcurrentHashMap<Long, JsonRpcWebsocketRequest> responseMap = new ConcurrentHashMap<>();
    private final Object closeEventLock = new Object();
    /**
     * Set to true by onClose and read by disConnect while it waits for the close to finish.
     */
    private boolean closeEvent;
    private WebSocketConnectionState connectionState;
    private Gson gson;
    private JchTimerObservable timerObservable;
    private NamedExecutor executor;


    /**
     * Initializes the WebSocket.
     */
    public JsonRpcSocketClient(NamedExecutor executor, int maxRetryCount, int retryInterval) throws URISyntaxException {
        connectionState = WebSocketConnectionState.CLOSED;
        this.executor = executor;
        this.webSocket = new RetryWebSocket(executor, maxRetryCount, retryInterval);
        webSocket.setEvent(this);
        // Starts with a timeout of 0; each connect call sets the caller's timeout before it starts
        // the timer.
        timerObservable = new JchOutTimer(0);
        timerObservable.registerTimerObserveController(this);
        gson = new Gson();
    }

    public JsonRpcSocketClient(String connectionString, NamedExecutor executor, int maxRetryCount, int retryInterval) throws URISyntaxException {
        connectionState = WebSocketConnectionState.CLOSED;
        this.executor = executor;
        this.webSocket = new RetryWebSocket(connectionString, executor, maxRetryCount, retryInterval);
        webSocket.setEvent(this);

        timerObservable = new JchOutTimer(0);
        timerObservable.registerTimerObserveController(this);
        gson = new Gson();
    }


    /***
     * @param outTime timeout of the connection attempt
     * @param ips 尝试连接的IP列表
     */
    public synchronized void connect(int outTime, List<String> ips) {
        // A second connect while one is pending or open is ignored; CLOSED and ERROR both allow a
        // new attempt.
        if (connectionState == WebSocketConnectionState.CONNECTING
                || connectionState == WebSocketConnectionState.CONNECTED) {
            return;
        }
        connectionState = WebSocketConnectionState.CONNECTING;
        timerObservable.setOutTime(outTime);
        // Arms the connection timeout before the socket connects, so a fast onOpen always finds
        // the placeholder to cancel.
        addConnectRequestOutTimer(outTime);
        timerObservable.start();

        webSocket.connect(ips);
        closeEvent = false;
    }


    /**
     * @param outTime timeout of the connection attempt
     * @param connectId 尝试连接的 连接id
     */
    public synchronized void connect(int outTime, String connectId) {
        // Same guard and timer setup as the IP-list variant; only the target passed to the socket
        // differs.
        if (connectionState == WebSocketConnectionState.CONNECTING
                || connectionState == WebSocketConnectionState.CONNECTED) {
            return;
        }
        connectionState = WebSocketConnectionState.CONNECTING;
        timerObservable.setOutTime(outTime);
        addConnectRequestOutTimer(outTime);
        timerObservable.start();

        webSocket.connect(connectId);
        closeEvent = false;
    }


    /**
     * @param outTime timeout of the connection attempt
     * @deprecated 请使用{@link #connect(int, String)} or {@link #connect(int, List)}
     */
    @Deprecated
    public synchronized void connect(int outTime) {
        NBMLogCat.info("JsonRpcSocketClient.connect: state - " + connectionState);
        if (connectionState == WebSocketConnectionState.CONNECTING
                || connectionState == WebSocketConnectionState.CONNECTED) {
            return;
        }
        connectionState = WebSocketConnectionState.CONNECTING;
        timerObservable.setOutTime(outTime);
        addConnectRequestOutTimer(outTime);
        timerObservable.start();

        webSocket.connect();
        closeEvent = false;
    }


    private void addConnectRequestOutTimer(int timeOutMillis) {
        // The placeholder goes through the same timer path as real requests: on timeout its
        // callback receives an error, which is re-reported to the listener as a WARN with code
        // 2229762.
        JsonRpcWebsocketRequest connectReq = new JsonRpcWebsocketRequest(false, executor);
        connectReq.setMethod("Connection");
        connectReq.setNamedParams(null, new JsonRpcWebsocketRequest.CallBack<Object>(true, Object.class) {
            @Override
            public void callBack(RLError error, Object resp) {

                if (error != null) {
                    if (events != null) {
                        error.setLevel(RLError.RLErrorLevel.WARN).setErrorCode(2229762);
                        events.onError(error);
                    }
                }
            }
        });
        addRequestOutTimer(OPEN_ACOUNT, connectReq);


    }

    /**
     * Removing the placeholder and calling callBack(null) marks it as answered without invoking
     * its callback, so a timeout that fires later does nothing.
     */
    private void cancelConnectRequsetOutTimer() {

        if (responseMap.keySet().contains(OPEN_ACOUNT)) {
            JsonRpcWebsocketRequest connectReq = responseMap.remove(OPEN_ACOUNT);
            timerObservable.unRegisterTimerObserver(connectReq);
            if (connectReq != null) {
                connectReq.callBack(null);
            }
        }


    }

    public void setEvents(JsonRpcSocketClientEvents events) {
        this.events = events;
    }


    /**
     * Sends a request.
     *
     * @param request The request.
     */
    synchronized public void sendRequest(JsonRpcWebsocketRequest request) {
        // When the socket is not open, the request is never given an id or timer; its callback
        // fails at once with code 2229761.
        if (webSocket.isOpen()) {
            IdAcount++;
            addRequestOutTimer(IdAcount, request);
            if (request.isLogAble()) {
                NBMLogCat.log("JsonRpcSocketClient.sendRequest: [request]-" + request.toString());
            }
            webSocket.send(request.toString());

        } else {
            request.requsetCallBack(new JSONRPC2Error(2229761, "socket has closed", null));
            NBMLogCat.error("Could not send any thing, websocket isn't connected. for request : " + request.getMethod());
        }


    }

    /**
     * The id must be set before toString is called in sendRequest, because the serialized request
     * carries it and the response is matched back by it.
     */
    private void addRequestOutTimer(long reqId, JsonRpcWebsocketRequest request) {
        request.setId(reqId);
        responseMap.put(reqId, request);
        timerObservable.registerTimerObserver(request);
    }


    public void sendNotification(JsonRpcNotification notification) {
        webSocket.send(notification.toString());
    }


    /**
     * Disconnects the WebSocket.
     */
    synchronized public void disConnect(boolean waitForClose) {
        // Pending requests are dropped without any callback and their timers are unregistered.
        clearRequest();
        webSocket.close();
        timerObservable.close();
        connectionState = WebSocketConnectionState.CLOSED;
        IdAcount = 0;
        // The wait is bounded: once a single wait of up to CLOSE_TIMEOUT ms returns, the loop
        // breaks, whether or not closeEvent was set. An interrupt logs and waits again.
        if (waitForClose) {
            synchronized (closeEventLock) {
                while (!closeEvent) {
                    try {
                        closeEventLock.wait(CLOSE_TIMEOUT);
                        break;
                    } catch (InterruptedException e) {
                        NBMLogCat.log("WebSocket wait error: " + e.toString());
                    }
                }
            }
        }
    }

    private void clearRequest() {
        for (JsonRpcWebsocketRequest socketRequest : responseMap.values()) {

            timerObservable.unRegisterTimerObserver(socketRequest);

        }
        responseMap.clear();
    }

    /**
     * Returns the current connection state.
     */
    public WebSocketConnectionState getConnectionState() {

        return connectionState;
    }

    /**
     * Responses whose id is no longer in the map, because they already timed out or were cleared,
     * are ignored without a callback.
     */
    private void dispatchResponse(JsonRpcResponse response) {

        JsonRpcWebsocketRequest request = responseMap.remove(response.getId());

        if (request != null) {

            timerObservable.unRegisterTimerObserver(request);

            if (request != null) {

                request.callBack(response);
            } else {
                if (events != null) {
                    String msg = "Request for id : " + response.getId() + "has been removed when responsed";
                    events.onError(new RLError(2229249, msg, RLError.RLErrorLevel.ERROR));
                }
            }
        }


    }

    @Override
    public void onOpen(int statusCode) {
        // Cancelling the placeholder first keeps the connection timeout from firing after the
        // socket has opened.
        cancelConnectRequsetOutTimer();
        connectionState = WebSocketConnectionState.CONNECTED;
        if (events != null) {
            events.onOpen(statusCode);
        }
        closeEvent = false;
    }

    @Override
    public void onMessage(String reqMethod) {
        if (webSocket.isOpen()) {
            parsMessage(reqMethod);
        }
    }

    private void parsMessage(String msg) {
        NBMLogCat.log("JsonRpcSocketClient.parsMessage: [message]-" + msg);

        // Anything that is neither a notification nor a response is handed to the listener as a
        // request from the server.
        JsonRpcMessage message = gson.fromJson(msg, JsonRpcMessage.class);

        if (message == null) {
            events.onError(new RLError(2229505, "parse receive message failed.", RLError.RLErrorLevel.ERROR));
            return;
        }
        if (message.isNotification()) {
            if (events != null) {
                events.onNotification(message.getRpcNotification());
            }

        } else if (message.isResponse()) {
            dispatchResponse(message.getRpcResponse());
        } else {
            if (events != null) {
                events.onRequest(message.getRpcRequest());
            }
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {

        // Pending requests are cleared on every close, but the listener is told and closeEvent is
        // set only when the state was not already CLOSED, so an earlier disConnect suppresses the
        // event.
        cancelConnectRequsetOutTimer();
        clearRequest();
        if (connectionState != WebSocketConnectionState.CLOSED) {
            connectionState = WebSocketConnectionState.CLOSED;
            if (events != null) {
                events.onClose(code, reason, remote);
            }
            closeEvent = true;
        }


    }

    @Override
    public void onError(Exception ex) {
        // The listener hears only the first error in a run; repeated errors while already in ERROR
        // just keep that state.
        if (connectionState != WebSocketConnectionState.ERROR) {
            if (events != null) {
                events.onError(new RLError(2229761, ex.getMessage(), RLError.RLErrorLevel.ERROR));
            }
        }
        connectionState = WebSocketConnectionState.ERROR;
    }

    @Override
    public void onRetryOpened(int retryCount) {

        // A reconnect by the retry logic also ends the connection timeout and restores CONNECTED.
        cancelConnectRequsetOutTimer();
        connectionState = WebSocketConnectionState.CONNECTED;
        if (events != null) {
            events.onRetryOpened(retryCount);
        }
    }

    @Override
    public void onRetryCount(int retryCount) {
        if (events != null) {
            events.onRetryCount(retryCount);
        }
    }


    @Override
    public void onTimeOut(JchTimerObserver observer) {
        // Removal runs on the executor, and its value-based remove drops the timed-out request, so
        // a late response for it is ignored. The request's own timeOut delivers the error.
        if (executor != null) {
            executor.execute(() -> {
                responseMap.values().remove(observer);
            });
        }
    }

    @Override
    public void onRemoteClosed(int code, String reason, boolean remote) {
        // Unlike onClose, this path neither clears pending requests nor sets closeEvent.
        if (events != null && connectionState != WebSocketConnectionState.CLOSED) {
            connectionState = WebSocketConnectionState.CLOSED;
            events.onRemoteClosed(code, reason, remote);
        }
    }

    @Override
    public void onRetriedClosed() {
        // With no listener registered, the state is left unchanged.
        if (events != null) {
            connectionState = WebSocketConnectionState.CLOSED;
            events.onRetriedClosed();
        }
    }
}
