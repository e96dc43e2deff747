package com.sohu.qianliyanlib.model;

import java.util.List;

/**
 * The server's answer with the editor's sound effects.
 */
public class SoundListData {

    private int status;
    private List<SpecialSound> message;

    public int getStatus() {
        return status;
    }

    public List<SpecialSound> getMessage() {
        return message;
    }
}
