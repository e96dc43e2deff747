/*
 * Holds the play addresses for one video: a first choice, a second choice, a list of backups, and
 * the vid.
 */
package com.sohu.qianfan.space.bean;

import com.sohu.qianfan.utils.VideoConfigManager;

import java.util.LinkedList;

public class PlayBean {

    public String firstPlay;
    public String secondPlay;
    public LinkedList<String> backPlays;
    public String vid;


    public PlayBean(String firstPlay, String secondPlay, LinkedList<String> backPlays, String vid) {
        // When the config prefers mp4, the two arguments are stored swapped, so firstPlay holds
        // what the caller passed as secondPlay.
        if (VideoConfigManager.getInstance().isMp4()){
            this.firstPlay = secondPlay;
            this.secondPlay = firstPlay;
        }else {
            this.firstPlay = firstPlay;
            this.secondPlay = secondPlay;
        }
        this.backPlays = backPlays;
        this.vid = vid;
    }
}
