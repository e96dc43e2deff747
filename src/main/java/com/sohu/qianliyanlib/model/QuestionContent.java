package com.sohu.qianliyanlib.model;

/**
 * A challenge the player can record a video for: its id and text.
 */
public class QuestionContent {

    private long id;
    private String content;

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
