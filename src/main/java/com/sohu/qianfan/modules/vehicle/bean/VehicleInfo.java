/*
 * Mutable record of one vehicle: its id, image address, animation URLs in svga, webp and mp4 form,
 * and a prefix string. It is filled either field by field through the setters or all at once from
 * a GifPlayBean.
 */
package com.sohu.qianfan.modules.vehicle.bean;

import com.sohu.qianfan.bean.GifPlayBean;

public class VehicleInfo {
    private String preUrl;
    private int id;         //载具id
    private String img;  // 图片地址
    private String sUrl; // svga 地址
    private String wUrl; // webp 地址
    private String vUrl; // mp4 地址

    public VehicleInfo() {
    }

    /**
     * Copies the id, image and all three animation URLs from the bean; preUrl is not set here and
     * stays null.
     */
    public VehicleInfo(GifPlayBean gifPlayBean) {
        this.id = gifPlayBean.id;
        this.img = gifPlayBean.img;
        this.sUrl = gifPlayBean.svgaUrl;
        this.wUrl = gifPlayBean.webpUrl;
        this.vUrl = gifPlayBean.mp4Url;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }


    public String getPreUrl() {
        return preUrl;
    }


    /**
     * Returns 0 for every instance, whatever the stored fields hold.
     */
    public int getType() {
        return 0;
    }

    public String getsUrl() {
        return sUrl;
    }

    public String getvUrl() {
        return vUrl;
    }

    public String getwUrl() {
        return wUrl;
    }


    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setPreUrl(String preUrl) {
        this.preUrl = preUrl;
    }


    public void setsUrl(String sUrl) {
        this.sUrl = sUrl;
    }


    public void setvUrl(String vUrl) {
        this.vUrl = vUrl;
    }

    public void setwUrl(String wUrl) {
        this.wUrl = wUrl;
    }

}
