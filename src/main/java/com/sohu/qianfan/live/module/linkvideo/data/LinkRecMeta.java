/*
 * A link record entry built from a LinkRoomInfo, copying its anchor id, room id, name and avatar.
 */
package com.sohu.qianfan.live.module.linkvideo.data;

public class LinkRecMeta {

    public LinkRecMeta(LinkRoomInfo linkRoomInfo) {
        this.toAid = linkRoomInfo.anchorId;
        this.toRid = linkRoomInfo.roomId;
        this.toNickName = linkRoomInfo.aName;
        this.toAvatar = linkRoomInfo.avatar;
        // Every record built from room info starts with lsTime -1 and linkStatus 0.
        this.lsTime = -1;
        // parseInt throws NumberFormatException when live is null or not a whole number, so
        // construction fails for such input.
        this.live = Integer.parseInt(linkRoomInfo.live);
        this.linkStatus = 0;
    }

    public int live;
    public int linkStatus;
    public long lsTime;
    public String toNickName;
    public String toAid;
    public String toAvatar;
    public String toRid;


}
