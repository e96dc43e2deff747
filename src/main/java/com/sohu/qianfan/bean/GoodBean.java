package com.sohu.qianfan.bean;

import java.io.Serializable;

/**
 * A good of the shop (a car, a VIP, a guard ...): its id, name, picture and effect, its type and its
 * price; kept in the gift database by id.
 */
public class GoodBean implements Serializable {

    private int id;
    private String subject;
    private String img;
    private String flashUrl;
    private long time;
    private int type;
    private String authInfo;
    private GoodsPriceBean price;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getFlashUrl() {
        return flashUrl;
    }

    public void setFlashUrl(String flashUrl) {
        this.flashUrl = flashUrl;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    public GoodsPriceBean getPrice() {
        return price;
    }

    public void setPrice(GoodsPriceBean price) {
        this.price = price;
    }
}
