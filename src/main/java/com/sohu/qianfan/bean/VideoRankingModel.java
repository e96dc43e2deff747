/*
 * Ranking page payload: share and title texts plus a list of entries, each a nested plain holder
 * of user and video strings.
 */
package com.sohu.qianfan.bean;

import java.util.List;

public class VideoRankingModel {

    public String banner;
    public String recommend;
    public String shareUrl;
    public String lastwords;
    public String title;
    public String week;
    public String shareCover;

    public List<VideoRankingBean> list;

    public static class VideoRankingBean {

        public String avatar;
        public String vid;
        public String nickname;
        public String cover;
        public String uid;
        public String type;
        public String recommend;
    }
}
