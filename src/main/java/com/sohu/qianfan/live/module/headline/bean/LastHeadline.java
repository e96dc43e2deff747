/*
 * Serializable holder of the uid, roomid, nickname and avatar strings, kept intact through
 * shrinking by @Keep.
 */
package com.sohu.qianfan.live.module.headline.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class LastHeadline implements Serializable{
    public String uid;
    public String roomid;
    public String nickname;
    public String avatar;

}
