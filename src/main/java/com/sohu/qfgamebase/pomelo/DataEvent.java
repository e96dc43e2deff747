/*
 * An EventObject that carries a JSON message with its source. The message is not checked at
 * construction and can be replaced later with setMessage.
 */
package com.sohu.qfgamebase.pomelo;

import java.util.EventObject;

import org.json.JSONObject;

public class DataEvent extends EventObject {

    private JSONObject message;

    public JSONObject getMessage() {
        return message;
    }

    public void setMessage(JSONObject message) {
        this.message = message;
    }

    public DataEvent(Object source, JSONObject message) {
        super(source);
        this.message = message;
    }

}
