package com.sohu.jch.rloudsdk.roomclient;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sohu.jch.rloudsdk.jsonrpcws.JsonRpcNotification;

/**
 * A notification of the room server, read by its method name and params.
 */
class RoomNotification {

    /**
     * The notification methods the room client handles.
     */
    enum NotifcationMethod {
        evicted,
        sendMessage,
        leaveUser,
        joinUser,
        publishStream,
        unpublishStream,
        mediaError,
        onIceCandidate,
        streamError,
        streamDisconnected,
        roomClosed
    }

    private final JsonRpcNotification notification;

    RoomNotification(JsonRpcNotification notification) {
        this.notification = notification;
    }

    String getMethod() {
        return notification.getMethod();
    }

    JsonObject getParams() {
        return notification.getParams();
    }

    /**
     * One param: a plain value as its text, an object or array as its JSON; null when absent.
     */
    Object getParam(String name) {
        JsonObject params = getParams();
        if (params == null) {
            return null;
        }
        JsonElement value = params.get(name);
        if (value == null || value.isJsonNull()) {
            return null;
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }
}
