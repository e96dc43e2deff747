/*
 * Carries one short video's public fields, with counts kept as strings. LiveFinishModel pairs
 * random anchors with videos, and LiveShortVideoBeanModel pairs a total with a video list.
 */
package com.sohu.qianfan.bean;

import java.util.List;

public class LiveShortVideoBean {

    public String cover;
    public String zan;
    public String webp;
    public String city;
    public String like;
    public String vid;
    public String id;
    public int type;
    public String content;

    public static class LiveFinishModel {
        public List<RandomAnchorBean> anchors;
        public List<LiveShortVideoBean> videos;
    }

    public static class LiveShortVideoBeanModel {
        public int total;
        public List<LiveShortVideoBean> videos;
    }
}
