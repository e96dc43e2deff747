package com.sohu.qianfan.bean;

/**
 * 小视频分享内容
 */
public class VideoShareBean {

    /**
     * Holds the text, link and image used when sharing.
     */
    public String content;
    public String shareUrl;
    public String imageUrl;
    // 是否能分享 1能 0不能
    public int canShare;
}
