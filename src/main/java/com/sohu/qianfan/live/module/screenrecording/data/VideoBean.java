/*
 * Plain data holder for a recorded video's share title, share link, display title, and three
 * further string fields.
 */
package com.sohu.qianfan.live.module.screenrecording.data;

public class VideoBean {
    public String shareTitle;        //分享标题
    public String shareUrl;          //分享链接
    public String title;          //视频标题
    public String token;
    public String vto;
    public String vid;
}
