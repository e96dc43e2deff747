/*
 * Pairs a list of songs with a total count, but only the list has a getter, so total is only set.
 */
package com.sohu.qianfan.music.bean;

import java.util.List;

public class MusicInfoBean {
    private int total;
    private List<MusicBean> songs;

    public MusicInfoBean(List<MusicBean> songs, int total) {
        this.songs = songs;
        this.total = total;
    }

    public List<MusicBean> getSongs() {
        return songs;
    }


}
