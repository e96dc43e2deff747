/*
 * Plain room-level data holder, protected by @Keep from shrinking, that pairs one
 * GiftTopHeadLineBean with a list of GiftNormalHeadLine entries; toString prints both fields, and
 * a null field prints as "null".
 */
package com.sohu.qianfan.live.module.headline.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class GiftHeadLineBean {

    /**
     * 房间内礼物头条
     * topMsg->当前顶部的大头条
     * msg->历史头条
     */
    public GiftTopHeadLineBean topMsg;
    public List<GiftNormalHeadLine> msg;

    @Override
    public String toString() {
        return "GiftHeadLineBean{" +
                "topMsg=" + topMsg +
                ", msg=" + msg +
                '}';
    }
}
