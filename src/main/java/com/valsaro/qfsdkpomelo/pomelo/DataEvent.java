/*
 * Wraps a JSONObject as an EventObject, so a listener receives both the source that raised the
 * event and the message payload, which setMessage can replace.
 */
package com.valsaro.qfsdkpomelo.pomelo;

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

    public DataEvent(Object source, JSONObject message1) {
        super(source);
        this.message = message1;
    }
}
