package com.sohu.qianliyanlib.model;

/**
 * A song as the server lists it: name, singer, cover, the file to download (filename) and its
 * lyric (an LRC file's address).
 */
public class MusicModel {

    private long id;
    private String name;
    private String singer;
    private String cover;
    private String filename;
    private String lyric;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSinger() {
        return singer;
    }

    public String getCover() {
        return cover;
    }

    public String getFilename() {
        return filename;
    }

    public String getLyric() {
        return lyric;
    }
}
