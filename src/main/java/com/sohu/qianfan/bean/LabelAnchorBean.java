/*
 * Carries one anchor's public fields, such as room, game, watch and live values and a tag list.
 * LabelAnchorModel wraps a list of these anchors.
 */
package com.sohu.qianfan.bean;

import com.sohu.qianfan.modules.mylabel.LabelBean;

import java.util.List;

public class LabelAnchorBean {

    public int level;
    public String roomid;
    public String nickname;
    public String pic;
    public String roomname;
    public String uid;
    public int gameId;
    public String game;
    public int watch;
    public int focus;
    public int live;
    public int push;
    public String avatar;
    public String gameIcon;

    public List<LabelBean> tags;

    public static class LabelAnchorModel {
        public List<LabelAnchorBean> anchors;
    }
}
