package com.sohu.qianliyanlib.model;

/**
 * The server's answer with a page of a category's music.
 */
public class MusicListData {

    private int status;
    private MusicListMessage message;

    public int getStatus() {
        return status;
    }

    public MusicListMessage getMessage() {
        return message;
    }
}
