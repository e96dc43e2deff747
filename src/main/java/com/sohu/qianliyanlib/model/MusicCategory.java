package com.sohu.qianliyanlib.model;

/**
 * A tab of the music picker: a category of the server's music (type 0) or the phone's own
 * music (type 1).
 */
public class MusicCategory {

    private long id;
    private String name;
    private String cover;
    private int type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
