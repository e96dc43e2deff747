package com.sohu.qianliyanlib.model;

/**
 * A lyric line: when it starts (milliseconds into the song) and its text.
 */
public class LrcData {

    public long time;
    public String content;

    public LrcData(long time, String content) {
        this.time = time;
        this.content = content;
    }
}
