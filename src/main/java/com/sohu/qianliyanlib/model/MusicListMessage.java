package com.sohu.qianliyanlib.model;

import java.util.ArrayList;

/**
 * A page of music: the songs, how many songs and pages there are in all.
 */
public class MusicListMessage {

    private int allCount;
    private int pageTotal;
    private ArrayList<MusicModel> list;

    public int getAllCount() {
        return allCount;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public ArrayList<MusicModel> getList() {
        return list;
    }
}
