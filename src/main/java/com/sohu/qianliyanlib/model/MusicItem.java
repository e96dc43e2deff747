package com.sohu.qianliyanlib.model;

import com.sohu.qianliyanlib.download.DownloadTaskInfo;

/**
 * A row of the music list: its kind (type: online music, local music, the "loading more" row),
 * the song's name, singer, cover and lyric, its download, and whether it is playing (and from
 * where, as a fraction of the song).
 */
public class MusicItem {

    public int type;
    public String name;
    public String singer;
    public String coverPath;
    public String lyric;
    public DownloadTaskInfo downloadInfo;
    public boolean isPlaying;
    public float startRate;

    public MusicItem(int type) {
        this.type = type;
    }
}
