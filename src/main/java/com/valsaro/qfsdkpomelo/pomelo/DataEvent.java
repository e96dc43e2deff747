package com.valsaro.qfsdkpomelo.pomelo;

import java.util.EventObject;

import org.json.g_2;

public class DataEvent extends EventObject {

    private g_2 message;

    public g_2 getMessage() {
        return message;
    }

    public void setMessage(g_2 message) {
        this.message = message;
    }

    /**
     * EventObject rejects a null source with IllegalArgumentException; the message may be null.
     */
    public DataEvent(Object source, g_2 message1) {
        super(source);
        this.message = message1;
    }
}
