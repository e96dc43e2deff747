/*
 * Plain data for one rank entry: its rank number, user id, and rank and activity icons, texts and
 * links.
 */
package com.sohu.qianfan.live.bean;

/**
 * 排行榜
 */

public class CelebrationRankBean {
    public int rank;

    public String uid;
    public String iconRank;
    public String textRank;
    public String urlRank;
    public String iconActivity;
    public String urlActivity;
    public String rankStr;
}
