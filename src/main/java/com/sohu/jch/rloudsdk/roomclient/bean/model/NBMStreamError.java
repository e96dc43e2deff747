package com.sohu.jch.rloudsdk.roomclient.bean.model;

/**
 * A stream error the room server notifies: its code and message.
 */
public class NBMStreamError {
    private int error;
    private String message;

    public int getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
