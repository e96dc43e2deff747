/*
 * Gathers what playing a gift animation needs, namely its image, webp, svga and mp4 urls, show
 * time, repeat flag and show type, copied from a GiftBean or a GiftNewBean.
 */
package com.sohu.qianfan.bean;

/**
 * funcitions：礼物动画播放Bean
 */
public class GifPlayBean {

    public int type;
    public int id;
    public String name;
    public String webpUrl;
    public String svgaUrl;
    public String mp4Url;
    public String img;
    public String preWebpUrl;
    public int showTime;//送礼动画的显示时间
    public boolean isRepeat;
    public int showType;

    /**
     * Takes the urls exactly as stored in the GiftBean; isRepeat is true only when isR equals 1.
     */
    public GifPlayBean(GiftBean giftBean){
        this.id=giftBean.getId();
        this.type=giftBean.getType();
        this.name=giftBean.getSubject();
        this.webpUrl=giftBean.getwUrl();
        this.svgaUrl=giftBean.getSvgaUrl();
        this.mp4Url=giftBean.getVUrl();
        this.preWebpUrl=giftBean.getW2Url();
        this.img=giftBean.getImg();
        this.showTime=giftBean.getTime();
        this.isRepeat=giftBean.getIsR()==1;
        this.showType=giftBean.getsType();
    }

    /**
     * Prefixes domain to each path by plain concatenation with no separator added, so each stored
     * url is domain followed directly by the path.
     */
    public GifPlayBean(String domain, GiftNewBean giftBean){
        this.id=giftBean.getId();
        this.type=giftBean.getType();
        this.name=giftBean.getSubject();
        this.webpUrl=domain+giftBean.getWUrl();
        this.svgaUrl=domain+giftBean.getSUrl();
        this.mp4Url=domain+giftBean.getVUrl();
        this.preWebpUrl=domain+giftBean.getW2Url();
        this.img=domain+giftBean.getImg();
        this.showTime=giftBean.getTime();
        this.isRepeat=giftBean.isR()==1;
        this.showType=giftBean.getShowType();
    }

    /**
     * Sets only id, name and img; every url stays null, and showTime, isRepeat and showType stay
     * at their defaults.
     */
    public GifPlayBean(int id, String name, String img) {
        this.id = id;
        this.name = name;
        this.img=img;
    }
    public GifPlayBean(){

    }
}
