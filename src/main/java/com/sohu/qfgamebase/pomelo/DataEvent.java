package com.sohu.qfgamebase.pomelo;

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

    public DataEvent(Object source, g_2 message) {
        // EventObject rejects a null source with IllegalArgumentException. message may be null and
        // can be replaced later.
        super(source);
        this.message = message;
    }

}
