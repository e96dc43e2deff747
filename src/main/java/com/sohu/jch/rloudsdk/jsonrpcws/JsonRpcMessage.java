package com.sohu.jch.rloudsdk.jsonrpcws;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Any JSON-RPC 2.0 message read from the socket: a notification has a method and no id, a
 * response has an id and no method, a request has both.
 */
public class JsonRpcMessage {
    private String method;
    private Long id;
    private JsonObject params;
    private JsonElement result;
    private JsonObject error;

    public boolean isNotification() {
        return method != null && id == null;
    }

    public boolean isResponse() {
        return method == null && id != null;
    }

    public JsonRpcNotification getRpcNotification() {
        return new JsonRpcNotification(method, params);
    }

    public JsonRpcResponse getRpcResponse() {
        return new JsonRpcResponse(id, result, error);
    }

    public JsonRpcRequest getRpcRequest() {
        JsonRpcRequest request = new JsonRpcRequest();
        request.setMethod(method);
        request.setNamedParams(params);
        if (id != null) {
            request.setId(id);
        }
        return request;
    }
}
