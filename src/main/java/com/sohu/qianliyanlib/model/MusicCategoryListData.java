package com.sohu.qianliyanlib.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer with the music categories.
 */
public class MusicCategoryListData {

    private int status;
    private List<MusicCategory> message;

    public int getStatus() {
        return status;
    }

    /** The categories (never null). */
    public List<MusicCategory> getMessage() {
        if (message == null) {
            message = new ArrayList<>();
        }
        return message;
    }
}
