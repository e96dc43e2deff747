package com.sohu.jch.rloudsdk.jsonrpcws;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Error;

/**
 * A JSON-RPC 2.0 answer of the room server: the id of the request it answers, and either its
 * result or its error object.
 */
public class JsonRpcResponse {
    private Long id;
    private JsonElement result;
    private JsonObject error;

    public JsonRpcResponse(Long id, JsonElement result, JsonObject error) {
        this.id = id;
        this.result = result;
        this.error = error;
    }

    public Long getId() {
        return id;
    }

    public JsonElement getResult() {
        return result;
    }

    public JsonObject getError() {
        return error;
    }

    /**
     * The error object as a JSON-RPC error (code, message, data); null when the answer is a
     * result.
     */
    public JSONRPC2Error getJSONRPC2Error() {
        if (error == null) {
            return null;
        }
        int code = error.has("code") ? error.get("code").getAsInt() : 0;
        String message = error.has("message") && !error.get("message").isJsonNull()
                ? error.get("message").getAsString() : null;
        Object data = error.has("data") ? error.get("data").toString() : null;
        return new JSONRPC2Error(code, message, data);
    }
}
