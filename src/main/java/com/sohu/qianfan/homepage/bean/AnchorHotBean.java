/*
 * Extends the anchor bean with an int follow flag and a list of AnchorHotVideo items, each reached
 * through a plain getter and setter.
 */
package com.sohu.qianfan.homepage.bean;

import java.util.List;

public class AnchorHotBean extends AnchorNewBean {

    //是否已关注
    private int isFocus;
    //视频列表
    private List<AnchorHotVideo> video;

    public int getIsFocus() {
        return isFocus;
    }

    public void setIsFocus(int isFocus) {
        this.isFocus = isFocus;
    }

    public List<AnchorHotVideo> getVideo() {
        return video;
    }

    public void setVideo(List<AnchorHotVideo> video) {
        this.video = video;
    }
}
