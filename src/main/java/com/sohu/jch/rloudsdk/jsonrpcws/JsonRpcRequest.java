package com.sohu.jch.rloudsdk.jsonrpcws;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * A JSON-RPC 2.0 request to the room server: method, named parameters and id. toString() gives
 * the message as it goes over the socket.
 */
public class JsonRpcRequest {
    private static final Gson gson = new Gson();

    private String method;
    private JsonObject params;
    private long id;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public JsonObject getNamedParams() {
        return params;
    }

    public void setNamedParams(JsonObject params) {
        this.params = params;
    }

    /**
     * The map's entries become the named parameters; a null map leaves none.
     */
    public void setRequestParams(Map<String, Object> params) {
        this.params = params == null ? null : gson.toJsonTree(params).getAsJsonObject();
    }

    @Override
    public String toString() {
        JsonObject request = new JsonObject();
        request.addProperty("jsonrpc", "2.0");
        request.addProperty("method", method);
        if (params != null) {
            request.add("params", params);
        }
        request.addProperty("id", id);
        return request.toString();
    }
}
