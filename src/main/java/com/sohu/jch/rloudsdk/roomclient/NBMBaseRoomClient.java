/*
 * Base class for room clients that talk JSON-RPC over a websocket. The websocket address is either
 * used directly or fetched with an HTTP GET to a dispatch URL, and the response body is then used
 * as the websocket URL. An NBMBeatTimer calls beat, which sends a "ping" request and stores the
 * session id from its reply. The beat starts when the socket opens and stops on a retried close or
 * on disconnect. Work runs on a NamedExecutor, which the client either makes and starts itself or
 * receives from the caller; disconnect tears things down on that executor and may stop it.
 */
package com.sohu.jch.rloudsdk.roomclient;

import android.content.Context;
import android.os.Handler;

import com.google.gson.JsonObject;
import com.sohu.jch.rloud.util.NBMLogCat;
import com.sohu.jch.rloud.util.NamedExecutor;
import com.sohu.jch.rloud.util.RLError;
import com.sohu.jch.rloudsdk.utilities.https.AsyncHttpURLConnection;
import com.sohu.jch.rloudsdk.jsonrpcws.JsonRpcRequest;
import com.sohu.jch.rloudsdk.jsonrpcws.JsonRpcSocketClient;
import com.sohu.jch.rloudsdk.jsonrpcws.JsonRpcSocketClientEvents;
import com.sohu.jch.rloudsdk.jsonrpcws.JsonRpcWebsocketRequest;
import com.sohu.jch.rloudsdk.roomclient.bean.model.NBMPingResult;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;

public abstract class NBMBaseRoomClient implements AsyncHttpURLConnection.HttpCallback,
        JsonRpcSocketClientEvents , NBMBeatTimer.BeatMessage
{
	/**
	 * Dispatch or websocket address given at construction; every outgoing URL passes through
	 * encodeTokenUrl.
	 */
	protected String url=null;
    /**
     * Built lazily on the first connectWebSocket call and set to null again by disconnect.
     */
    private JsonRpcSocketClient socketClient;
    private int retryCount=3;
    private int socketRetryInterval=5000;
    /**
     * 5000 ms is both the default and the lowest value the constructors accept; it is used as the
     * HTTP dispatch timeout and the socket request timeout.
     */
    protected int soketRequestOutTime=5 * 1000;//设置超时时间为5秒
    protected NBMBeatTimer beatTimer;
    /**
     * Runs beats, requests and teardown in order; a disconnect that closes it sets this field to
     * null, and beat checks for that.
     */
    NamedExecutor executor=null;
    /**
     * Added to URLs as a query parameter when it is non-empty; subclasses set it through setToken.
     */
    protected String token;
    protected Context context;


    public NBMBaseRoomClient(Context context,String dispatchUrl,
                             int retry,
                             int retryInterval,
                             int socketRequestOutTime,int beatInterval)
    {
        this.socketRetryInterval=retryInterval;

        // Clamps retries to at least one: 0 or -2 become 1, and 3 stays 3.
        if(retry<1)
            retry=1;
        this.retryCount=retry;

        // Raises the timeout to the 5000 ms floor: 3000 becomes 5000, and 8000 is kept.
        if(socketRequestOutTime<soketRequestOutTime)
            socketRequestOutTime=soketRequestOutTime;
        this.soketRequestOutTime=socketRequestOutTime;

        this.url=dispatchUrl;
        this.context=context;

        beatTimer=new NBMBeatTimer(beatInterval);
        beatTimer.setBeatMessage(this);

        // This constructor owns its executor and starts it; the other constructor uses the
        // caller's executor and does not call start.
        executor=new NamedExecutor(this.getClass().getName());
        executor.start();
    }
    public NBMBaseRoomClient(Context context,String dispatchUrl,
                             int retry,
                             int retryInterval,
                             int socketRequestOutTime,int beatInterval,NamedExecutor executor)
    {
        this.socketRetryInterval=retryInterval;

        if(retry<1)
            retry=1;
        this.retryCount=retry;

        if(socketRequestOutTime<soketRequestOutTime)
            socketRequestOutTime=soketRequestOutTime;
        this.soketRequestOutTime=socketRequestOutTime;

        this.url=dispatchUrl;
        this.context=context;

        beatTimer=new NBMBeatTimer(beatInterval);
        beatTimer.setBeatMessage(this);

        this.executor=executor;
    }


    protected void dispatchProxy() {
        NBMLogCat.info("NBMBaseRoomClient.dispatchProxy: ");
        try {
            String encodeUrl=encodeTokenUrl(url);
            // The reply body arrives in onHttpComplete as the websocket URL, and failures arrive
            // in onHttpError.
            AsyncHttpURLConnection connection=new AsyncHttpURLConnection(AsyncHttpURLConnection.HTTPMETHOD.GET,encodeUrl, null, this,this.soketRequestOutTime);
            connection.send();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // A malformed dispatch URL is reported through onError with code 2228227 and nothing
            // is sent.
            onError(new RLError(2228227,e.getMessage(),RLError.RLErrorLevel.ERROR));
            NBMLogCat.info(e.getMessage());
        }
    }


    protected boolean isSocketurl(){
        if(url!=null)
            return url.startsWith("ws");
        else
            return false;
    }

    void connectWebSocket(String url) throws URISyntaxException
    {
        NBMLogCat.info("NBMBaseRoomClient.connectWebSocket: "+"String "+"[socketClient]"+"-"+(socketClient != null));
        // The socket client is made only once; later calls reconnect the same client, and the
        // lifetime report is started only on creation.
        if (socketClient == null)
        {
        	NBMLogCat.info("NBMBaseRoomClient.connectWebSocket: "+"[url]"+"-"+this.url);
            socketClient = new JsonRpcSocketClient(executor,retryCount,socketRetryInterval);
            socketClient.setEvents(this);
            RLLifeTimeReport.Builder.build().buildLifeWs().startWs();
        }
        socketClient.connect(soketRequestOutTime,encodeTokenUrl(url));
    }

    /**
     * connectInteval is read by index alongside urls and gives a delay in milliseconds for each
     * URL; for example [0, 300] connects the first URL now and the second 300 ms later.
     */
    void connectWebSocket(List<String> urls,List<Integer> connectInteval)
            throws URISyntaxException
    {
        NBMLogCat.info("NBMBaseRoomClient.connectWebSocket: "+"List<String> "+"[socketClient]"+"-"+(socketClient != null));
        if (socketClient == null)
        {
        	NBMLogCat.info("NBMBaseRoomClient.connectWebSocket: "+"[url]"+"-"+urls.size());
            socketClient = new JsonRpcSocketClient(executor,retryCount,socketRetryInterval);
            socketClient.setEvents(this);
            RLLifeTimeReport.Builder.build().buildLifeWs().startWs();
        }
        for (int i=0; i < urls.size();i++)
        {
            final String url = urls.get(i);
            if (connectInteval.get(i) != 0) {
                // new Handler() binds to the calling thread's Looper, so a delayed connect needs a
                // thread that has one.
                new Handler().postDelayed(() -> socketClient.connect(soketRequestOutTime, encodeTokenUrl(url)), connectInteval.get(i));
            } else {
                socketClient.connect(soketRequestOutTime, encodeTokenUrl(url));
            }

        }
    }

    /**
     * All the teardown is queued on the executor, so requests queued before it run first; if
     * closeExecutor is true, the executor stops itself from inside this task.
     */
    public void disconnect(boolean closeExecutor, boolean waiteExecutorComplete)
    {
        executor.execute(()->{
            RLLifeTimeReport.Builder.build().buildReport().setReportAble(false);
            RLLifeTimeReport.Builder.build().buildReport().setEvent(null);
            // Passes true here, while onRetriedClosed passes false.
            beatTimer.cancelBeat(true);
            if (socketClient != null)
            {
                socketClient.disConnect(waiteExecutorComplete);
                socketClient.setEvents(null);
                socketClient = null;
            }
            NBMLogCat.info( "roomClient disconnect stop executor");
            if (closeExecutor) {
                executor.stop();
                executor = null;
            }
        });

    }
    /**
     * Same teardown as the two-flag version, except that it always stops the executor and sets it
     * to null.
     */
    protected void disconnect(boolean waiteExecutorComplete)
    {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                RLLifeTimeReport.Builder.build().buildReport().setReportAble(false);
                RLLifeTimeReport.Builder.build().buildReport().setEvent(null);
                beatTimer.cancelBeat(true);
                if (socketClient != null) {
                    socketClient.disConnect(waiteExecutorComplete);
                    socketClient.setEvents(null);
                    socketClient = null;
                }
                NBMLogCat.info( "roomClient disconnect stop executor");
                executor.stop();
                executor = null;
            }
        });

    }


    protected String encodeTokenUrl(String source)
    {
        String r=source;
        if(token!=null && !(token.equals("")))
            r=source+"?token="+token;
        NBMLogCat.info("NBMBaseRoomClient.encodeTokenUrl: "+r);
        return r;
    }



    /**
     * Replies are requested by default; the callback is attached only when param is non-null, and
     * the request is dropped if there is no socket client.
     */
    void send(final String method,HashMap<String, Object> param,
                 JsonRpcWebsocketRequest.CallBack rpcCallBack)
    {
        JsonRpcWebsocketRequest req=new JsonRpcWebsocketRequest(true, executor);
        req.setMethod(method);
        if(param!=null)
            req.setNamedParams(param,rpcCallBack);
        // These send overloads check only that a client exists, unlike
        // send(JsonRpcWebsocketRequest), which also needs the CONNECTED state.
        if(socketClient!=null)
            socketClient.sendRequest(req);
    }
    /**
     * Like the overload above, except that the caller chooses whether a reply is expected.
     */
    void send(final String method,HashMap<String, Object> param,
              JsonRpcWebsocketRequest.CallBack rpcCallBack,boolean replyReq)
    {
        JsonRpcWebsocketRequest req=new JsonRpcWebsocketRequest(replyReq, executor);
        req.setMethod(method);
        if(param!=null)
            req.setNamedParams(param,rpcCallBack);
        if(socketClient!=null)
            socketClient.sendRequest(req);
    }

    /**
     * JsonObject version: params and callback go through setRequsetParams, and both are skipped if
     * param is null.
     */
    void send(final String method,JsonObject param,
              JsonRpcWebsocketRequest.CallBack rpcCallBack)
    {
        JsonRpcWebsocketRequest req=new JsonRpcWebsocketRequest(true, executor);
        req.setMethod(method);
        if(param!=null)
            req.setRequsetParams(param,rpcCallBack);
        if(socketClient!=null)
            socketClient.sendRequest(req);
    }

    void send(final String method,JsonObject param,
              JsonRpcWebsocketRequest.CallBack rpcCallBack,boolean replyReq)
    {
        JsonRpcWebsocketRequest req=new JsonRpcWebsocketRequest(replyReq, executor);
        req.setMethod(method);
        if(param!=null)
            req.setRequsetParams(param,rpcCallBack);
        if(socketClient!=null)
            socketClient.sendRequest(req);
    }

    void send(JsonRpcWebsocketRequest request)
    {
        if(isSocketConnected())
        {
            socketClient.sendRequest(request);
        }
    }

    /**
     * Ignored once the beat timer's close flag is set, and so is getSessionId, which then returns
     * null.
     */
    void setSession(String session)
    {
        if(beatTimer!=null && !beatTimer.isCloseFlage())
            beatTimer.setSession(session);
    }

    //Websocket callback
	@Override
    public void onOpen(int httpCode)
    {
    	NBMLogCat.debug("NBMBaseRoomClient.onOpen: ");
        // Heartbeats start only after the socket has opened, and they start again in onRetryOpened
        // after a retry reconnect.
        beatTimer.startBeat();
    }
    @Override
    public void onRetryOpened( int httpCode)
    {
        beatTimer.startBeat();
    }

    @Override
    public void onClose(int code, String reason, boolean remote)
    {
        NBMLogCat.debug("NBMBaseRoomClient.onClose: ");
    }
    @Override
    public void onRemoteClosed(int code, String reason, boolean remote) {
        // A close from the remote side turns off lifetime reporting.
        RLLifeTimeReport.Builder.build().buildReport().setReportAble(false);
    }

    @Override
    public void onRetriedClosed() {
        // Stops heartbeats once the socket client reports that its retries ended in a close.
        beatTimer.cancelBeat(false);
    }

    @Override
    public void onRequest(JsonRpcRequest message) {
    }

    @Override
    public void onRetryCount(int time) {
    }

    abstract void setToken(String token);

    /**
     * Only the CONNECTED state counts; a missing client returns false.
     */
    protected boolean isSocketConnected()
    {
    	NBMLogCat.info("NBMBaseRoomClient.isSocketConnected: "+"[socketClient]"+"-"+(socketClient != null));
        if(socketClient!=null)
            return socketClient.getConnectionState()
                    == JsonRpcSocketClient.WebSocketConnectionState.CONNECTED;
        else
            return false;
    }
    protected String getSessionId()
    {
        if (beatTimer != null && !beatTimer.isCloseFlage())
            return beatTimer.getBeatSession();
        else
            return null;
    }


    @Override
    public void onHttpComplete(String message) {
            try {
                NBMLogCat.info("get dispatch success: "+message);
                // The HTTP body is used verbatim as the websocket URL; a URI syntax error is
                // reported with code 2228993.
                connectWebSocket(message);
            } catch (URISyntaxException e) {
                e.printStackTrace();
                onError(new RLError(2228993,e.getMessage(),RLError.RLErrorLevel.ERROR));
            }
    }

	@Override
	public void onHttpError(RLError error) {
		onError(error);
	}

    /**
     * Called by the beat timer; the ping is moved onto the executor and skipped if the executor
     * has been stopped or the timer is closed.
     */
    @Override
    public void beat(final JsonObject params) {
        if (executor != null && !beatTimer.isCloseFlage()) {
            executor.execute(() -> {
                send("ping",params, new JsonRpcWebsocketRequest.CallBack<
                        NBMPingResult>(true, NBMPingResult.class) {

                    @Override
                    public void callBack(RLError error, NBMPingResult response) {
                        if (error != null) {
                            // A failed ping is passed on as a warning with code 2229514 and does
                            // not end the connection here.
                            NBMBaseRoomClient.this.onError(error.
                                    setErrorCode(2229514).setLevel(RLError.RLErrorLevel.WARN));
                        } else {
                            // A successful ping refreshes the session id that getSessionId
                            // returns.
                            beatTimer.setSession(response.getSessionId());
                        }
                    }
                }, true);
            });

        }
    }
}
