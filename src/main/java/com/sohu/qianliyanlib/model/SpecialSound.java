package com.sohu.qianliyanlib.model;

/**
 * A sound effect of the editor's list: what the server lists (id, name, cover, timeline colour,
 * the file's address) and where its file was saved once downloaded.
 */
public class SpecialSound {

    private long id;
    private String name;
    private String cover;
    /** The colour of its spans on the timeline, as "#RRGGBB". */
    private String color;
    private String url;
    private String savedFilePath;
    private boolean downloaded;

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

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSavedFilePath() {
        return savedFilePath;
    }

    public void setSavedFilePath(String savedFilePath) {
        this.savedFilePath = savedFilePath;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
