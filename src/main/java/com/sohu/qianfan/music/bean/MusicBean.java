/*
 * Plain data holder for one song, where Gson fills musicId from the JSON "id" field while the
 * integer _id keeps its own field name.
 */
package com.sohu.qianfan.music.bean;

import com.google.gson.annotations.SerializedName;

public class MusicBean {
    public int _id;
    @SerializedName("id")
    public String musicId;
    public String name;
    public String artistName;
    public String lyricPath;
    public String mp3Path;

    public int status;
    public int progress;

    public int duration;
    public int edition;

    public String lrcFilePath;
    public String mp3FilePath;
}
