/*
 * Anchor or live-room list item with a default share link and text; ValueBean extends it. Equality
 * compares uid, name and roomName through TextUtils.equals. The nested WealthLiveModel wraps a
 * list of these items.
 */
package com.sohu.qianfan.bean;

import android.text.TextUtils;

import java.util.List;

public class WealthLiveBean {
    // 主播id
    public String uid;
    // 头像
    public String avatar;
    public String name;
    // 房间名
    public String roomName;
    public String vid;
    public String roomid;
    public String pic;
    public String picBlur;
    public String showTime;
    // 分享链接
    public String shareUrl = "https://live.example";
    public String shareContent = "看看现在的我";
    public String shareAppUrl;
    // 是否已推流 1 推流中 0 已关播
    public int push;
    public int live;
    public int focus;
    public String picWebp;
    public String streamName;

    public WealthLiveBean() {
    }

    @Override
    public boolean equals(Object o) {
        boolean isEquals = false;
        if (o instanceof WealthLiveBean) {
            WealthLiveBean p = (WealthLiveBean) o;
            // TextUtils.equals treats two nulls as equal, so beans with all three fields null
            // match; fields such as vid or push are ignored.
            isEquals = TextUtils.equals(uid, p.uid) && TextUtils.equals(name, p.name)
                    && TextUtils.equals(roomName, p.roomName);
        }
        return isEquals;
    }

    public static class WealthLiveModel {
        public List<WealthLiveBean> anchor;
    }
}
