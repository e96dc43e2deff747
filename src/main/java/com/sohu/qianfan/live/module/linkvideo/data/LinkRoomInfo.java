package com.sohu.qianfan.live.module.linkvideo.data;

/**
 * live is a String here, but LinkRecMeta parses it with Integer.parseInt.
 */
public class LinkRoomInfo {
    //主播的连线房间号
    public String roomId;
    //主播姓名
    public String aName;
    //主播头像
    public String avatar;
    //主播id
    public String anchorId;
    //主播是否开播
    public String live ;
}
