/*
 * Holds one outgoing JSON-RPC call together with its typed callback and delivers exactly one
 * outcome to that callback: a parsed result, a server error, a send failure or a timeout. The
 * socket client sets the id, registers the request with the timer and later calls callBack with
 * the matching response or null. The timer calls timeOut, which defers to the executor and fires
 * only if no response has been delivered yet. CallBack.parse turns the JSON result into the type
 * given at construction.
 */
package com.sohu.jch.rloudsdk.jsonrpcws;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.jch.rloud.util.NBMLogCat;
import com.sohu.jch.rloud.util.RLError;
import com.sohu.jch.rloud.util.NamedExecutor;
import com.sohu.jch.rloudsdk.jsonrpcws.JchOutTimes.JchTimerObserver;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Error;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Map;

public class JsonRpcWebsocketRequest extends JsonRpcRequest implements JchTimerObserver {


    private static Gson gson = new Gson();

    private CallBack callBack;

    /**
     * Set once a response or a cancellation reaches callBack; it stops a later timeout from
     * reporting.
     */
    private boolean backCalled = false;
    private boolean logAble = true;
    private int outTime;
    private NamedExecutor executor;


    public JsonRpcWebsocketRequest(int outTime) {
        this.outTime = outTime;
    }

    public JsonRpcWebsocketRequest(int outTime, boolean logAble) {
        this.outTime = outTime;
        this.logAble = logAble;
    }

    public JsonRpcWebsocketRequest(boolean logAble, NamedExecutor executor) {
        this.logAble = logAble;
        this.executor = executor;
    }


    public void setExecutor(NamedExecutor executor) {
        this.executor = executor;
    }

    public void setNamedParams(Map<String, Object> requsetParams, CallBack callBack) {
        super.setRequestParams(requsetParams);
        this.callBack = callBack;

    }

    public void setRequsetParams(JsonObject params, CallBack callBack) {
        super.setNamedParams(params);
        this.callBack = callBack;
    }


    public boolean isBackCallable() {
        if (callBack != null) {
            return callBack.isCallBackAble();
        }
        return false;
    }

    public boolean isCallBackAble() {
        return (callBack != null && callBack.isCallBackAble());
    }

    /**
     * A null response is a cancellation: it only marks the request as answered, which is how the
     * connection placeholder is silenced on open.
     */
    public void callBack(JsonRpcResponse response) {
        if (logAble) {
            NBMLogCat.log("cancel 请求 for request id: " + getId());
        }
        if (callBack != null && callBack.isCallBackAble()) {

            backCalled = true;
            if (response != null) {
                if (response.getError() != null) {

                    RLError errorResp = new RLError();
                    // The server's own error code goes into the server code field; the local code
                    // is left as RLError's default.
                    errorResp.setServerErrorCode(response.getJSONRPC2Error().getCode())
                            .setErrorMsg(response.getJSONRPC2Error().getMessage()).setLevel(RLError.RLErrorLevel.ERROR);
                    callBack.callBack(errorResp, null);

                } else {
                    try {
                        // A parse failure becomes a local error with code 2229505 instead of
                        // propagating to the socket thread.
                        callBack.callBack(null, (callBack.parse(response.getResult())));
                    } catch (Exception e) {
                        callBack.callBack(new RLError(2229505, e.getMessage(), RLError.RLErrorLevel.ERROR),
                                null);
                        e.printStackTrace();
                    }

                }
            }


        }

    }

    /**
     * Used when the socket is closed at send time; the local code is 2229761 and the JSON-RPC
     * error code is kept as the server code.
     */
    public void requsetCallBack(JSONRPC2Error error) {
        if (callBack != null && callBack.isCallBackAble()) {
            callBack.callBack(new RLError(2229761, error.getMessage(), RLError.RLErrorLevel.ERROR).setServerErrorCode(error.getCode()), null);

        }
    }

    public boolean isLogAble() {
        return logAble;
    }

    public void setLogAble(boolean logAble) {
        this.logAble = logAble;
    }


    @Override
    public void timeOut() {
        if (executor != null) {
            executor.execute(() -> {
                if (!backCalled && isCallBackAble()) {
                    NBMLogCat.log("超时请求 for method: " + getMethod() + " for id :" + getId());
                    callBack.callBack(new RLError(2229762, "请求超时", RLError.RLErrorLevel.ERROR), null);
                    // Clearing the callback makes any later callBack or timeOut a no-op, so the
                    // caller sees a single timeout error.
                    callBack = null;
                }
            });

        }
    }

    @NBSInstrumented
    abstract public static class CallBack<T> implements Serializable {
        private boolean callBackAble = true;
        private Class clazz;

        public CallBack(boolean callBackAble, Class clazz) {
            this.callBackAble = callBackAble;
            this.clazz = clazz;
        }

        public boolean isCallBackAble() {
            return callBackAble;
        }

        /**
         * A non-object result is accepted only when the target type is String: a JSON string such
         * as "ok" yields ok, while an array yields its JSON text. Objects go through Gson, and a
         * Gson failure is rethrown as a ParseException.
         */
        T parse(JsonElement resultStr) throws Exception {
            if (!resultStr.isJsonObject()) {
                if (clazz.getName().equals(String.class.getName())) {
                    return (T) (resultStr.isJsonPrimitive() ? resultStr.getAsString() : resultStr.toString());
                }
                throw new Exception("the result is norther jsonObjet to parse " + clazz.getName());
            } else {
                try {
                    return (T) gson.fromJson(resultStr, clazz);
                } catch (Exception e) {
                    NBMLogCat.error("json parse error: " + e.getMessage());
                    throw new ParseException("json parse resultStr error for : " + resultStr, 0);
                }
            }

        }

        public abstract void callBack(RLError errorResp, T resp);

    }

}
