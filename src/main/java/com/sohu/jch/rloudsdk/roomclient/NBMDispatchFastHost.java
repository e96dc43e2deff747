/*
 * Finds the websocket address used when a room is initialised. start sends an HTTP GET on a worker
 * thread and parses the response into NBMProxiesBean. It then reports the URL of the first proxy
 * through FastCallBack.onFastResult, or reports an RLError through onError when the list is empty
 * or the URL is malformed. onPingOver is a second way to report an address, and callResulted
 * limits it to one report per start. setCallBack must be called before start, because the result
 * paths use the callback.
 */
package com.sohu.jch.rloudsdk.roomclient;

import com.sohu.jch.rloud.util.JsonUtil;
import com.sohu.jch.rloud.util.NBMLogCat;
import com.sohu.jch.rloud.util.RLError;
import com.sohu.jch.rloudsdk.utilities.https.AsyncHttpURLConnection;
import com.sohu.jch.rloudsdk.kurentoroomclient.bean.NBMWSAddress;
import com.sohu.jch.rloudsdk.roomclient.bean.model.NBMProxiesBean;

import java.net.MalformedURLException;

/**
 * It used by initializing room.
 * <p>
 * First:
 * 1, loading a get request to roomserver for a websocket proxy list.
 * 2, selecting the first proxy of the list
 */
public class NBMDispatchFastHost implements NBMWSAddress.NBMWSPingCallBack {

    NBMProxiesBean proxies;

    private int pingThreadCount = 2;
    private int pingOutTime = 5;
    private int outTime;

    /**
     * Reset by start, so each new start may report one ping result through onPingOver.
     */
    private boolean callResulted = false;

    FastCallBack callBack;

    public void setCallBack(FastCallBack callBack) {
        this.callBack = callBack;
    }

    public void start(String url, int outTime) {
        callResulted = false;
        this.outTime = outTime;
        NBMLogCat.debug("NBMDispatchFastHost.start: [url, outTime]-" + url);
        // The request runs on its own named thread, so start returns without waiting for the
        // response.
        Thread worker = new Thread(() -> {
            try {
                // outTime is forwarded as the request's timeout value, and the response arrives in
                // one of the two callbacks below.
                new AsyncHttpURLConnection(AsyncHttpURLConnection.HTTPMETHOD.GET, url, null, new AsyncHttpURLConnection.HttpCallback() {

                    @Override
                    public void onHttpError(RLError error) {

                        NBMLogCat.error("NBMDispatchFastHost.onHttpError: [error]-" + error.getMsg());
                        callBack.onError(error);
                    }

                    @Override
                    public void onHttpComplete(String result) {

                        proxies = JsonUtil.fromJson(result, NBMProxiesBean.class);

                        NBMLogCat.debug("NBMDispatchFastHost.onHttpComplete: [response]-" + result);
                        // A null bean, a null proxy list and an empty list all end in error
                        // 2228226 instead of a result.
                        if (null != proxies && null != proxies.getProxies() && proxies.getProxies().size() != 0) {

                            pingEvent();
                        } else {
                            if (callBack != null) {
                                callBack.onError(new RLError(2228226, "No dispatcher address get", RLError.RLErrorLevel.ERROR));
                            }
                        }

                    }
                }, outTime).send();
            } catch (MalformedURLException e) {
                // A malformed URL ends in error 2228227, which carries the exception message.
                e.printStackTrace();
                if (callBack != null) {
                    callBack.onError(new RLError(2228227, e.getMessage(), RLError.RLErrorLevel.ERROR));
                }
            }
        });
        worker.setName("NBMDispatchFastHost.start");
        worker.start();
    }

    /**
     * Set Ping out time.
     *
     * @param outTime ping out time
     */
    public void setPingOutTime(int outTime) {
        pingOutTime = outTime;
    }

    /**
     * Reports the first proxy address as the result.
     */
    final void pingEvent() {
        NBMLogCat.debug("NBMDispatchFastHost.pingEvent: []- proxy size : " + proxies.getProxies().size());
        // The first entry is chosen without pinging: for proxies [a, b], a is reported.
        callBack.onFastResult(proxies.getProxies().get(0).getUrl());
    }


    @Override
    public synchronized void onPingOver(String address, float time) {
        NBMLogCat.debug("NBMDispatchFastHost.onPingOver: [host, time]-" + address);
        // Synchronized together with the flag, so when two pings finish, only the first address
        // reaches the callback.
        if (null != callBack && !callResulted) {

            callResulted = true;
            callBack.onFastResult(address);
        }
    }

    public interface FastCallBack {

        boolean hasResult = false;

        void onError(RLError e);

        void onFastResult(String wsAddress);

    }
}
