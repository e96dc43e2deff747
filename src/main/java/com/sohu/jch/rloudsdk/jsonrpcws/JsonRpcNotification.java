/*
 * Holds a method name and named params, both fixed at construction; toString builds the JSON-RPC
 * envelope with the version tag.
 */
package com.sohu.jch.rloudsdk.jsonrpcws;

import com.google.gson.JsonObject;

/**
 * A JSON-RPC 2.0 notification: a method and its named parameters, with no id and no answer.
 */
public class JsonRpcNotification {
    private String method;
    private JsonObject params;

    public JsonRpcNotification(String method, JsonObject params) {
        this.method = method;
        this.params = params;
    }

    public String getMethod() {
        return method;
    }

    public JsonObject getParams() {
        return params;
    }

    @Override
    public String toString() {
        JsonObject notification = new JsonObject();
        notification.addProperty("jsonrpc", "2.0");
        notification.addProperty("method", method);
        // A null params is left out entirely rather than written as JSON null, giving for example
        // {"jsonrpc":"2.0","method":"x"}.
        if (params != null) {
            notification.add("params", params);
        }
        return notification.toString();
    }
}
