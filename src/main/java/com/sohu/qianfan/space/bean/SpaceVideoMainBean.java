/*
 * Holds the personal space video page as plain mutable fields: the anchor's avatar and name, one
 * summary of live replays, and a list of short videos. There is no logic beyond getters and
 * setters, so every value is whatever the caller or the parser set, and unset fields stay at Java
 * defaults (null for objects, 0 for ints).
 */
package com.sohu.qianfan.space.bean;

import java.util.List;

/**
 * 个人空间的视频页：主播信息、回放汇总与短视频列表
 */
public class SpaceVideoMainBean {
    private String avatar;
    private String anchorName;
    /**
     * A single summary object rather than a list; it is null until set.
     */
    private SpaceVideoRecordBean records;
    /**
     * Null until set; an empty list and a missing list are both possible and are not told apart
     * here.
     */
    private List<SpaceVideoBean> videos;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAnchorName() {
        return anchorName;
    }

    public void setAnchorName(String anchorName) {
        this.anchorName = anchorName;
    }

    public SpaceVideoRecordBean getRecords() {
        return records;
    }

    public void setRecords(SpaceVideoRecordBean records) {
        this.records = records;
    }

    public List<SpaceVideoBean> getVideos() {
        return videos;
    }

    public void setVideos(List<SpaceVideoBean> videos) {
        this.videos = videos;
    }

    /**
     * 直播回放的汇总：回放条数与封面
     */
    public static class SpaceVideoRecordBean {
        /**
         * Number of replays; 0 both when the reply said 0 and when it was never set.
         */
        private int num;
        private String cover;

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }
    }

    /**
     * 一条短视频；type 为 3 时是列表首位的“直播回放”入口
     */
    public static class SpaceVideoBean {
        private String vid;
        /**
         * Read as a plain int; any value other than the one noted above has no special handling in
         * this class.
         */
        private int type;
        private String cover;
        private String webp;
        private String content;
        private String city;
        /**
         * Kept as an int count exactly as received; nothing here clamps or checks it.
         */
        private int zan;
        /**
         * Both play URLs are stored side by side; this class does not choose between them, and
         * either may be null.
         */
        private String mp4PlayUrl;
        private String m3u8PlayUrl;

        public String getVid() {
            return vid;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getWebp() {
            return webp;
        }

        public void setWebp(String webp) {
            this.webp = webp;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public int getZan() {
            return zan;
        }

        public void setZan(int zan) {
            this.zan = zan;
        }

        public String getMp4PlayUrl() {
            return mp4PlayUrl;
        }

        public void setMp4PlayUrl(String mp4PlayUrl) {
            this.mp4PlayUrl = mp4PlayUrl;
        }

        public String getM3u8PlayUrl() {
            return m3u8PlayUrl;
        }

        public void setM3u8PlayUrl(String m3u8PlayUrl) {
            this.m3u8PlayUrl = m3u8PlayUrl;
        }
    }
}
