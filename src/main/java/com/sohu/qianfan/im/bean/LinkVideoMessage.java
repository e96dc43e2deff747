/*
 * Public-field holder for a video-link message between an anchor and a user. It carries the link
 * id, room and anchor ids and name, push type, a response code, the avatar, the target room and a
 * pull/push type. toString prints every field and quotes the strings.
 */
package com.sohu.qianfan.im.bean;

public class LinkVideoMessage {

    public int reqType;

    public long hId;//主播与用户连麦的id，hId最后1位，= type
    public String roomId; //主播所在房间id
    public String anchorId; //主播id
    public String aName;
    public String pushType; //  公网，
    public int resp;

    public String avatar;

    /*型号+pushType=用户的hId， type连麦UdpId+ pushType = 主播的hId*/
    public String toRid;  //视频连麦房间
    public int type; //0拉流 1推流

    @Override
    public String toString() {
        return "LinkVideoMessage{" +
                "reqType=" + reqType +
                ", hId=" + hId +
                ", roomId='" + roomId + '\'' +
                ", anchorId='" + anchorId + '\'' +
                ", aName='" + aName + '\'' +
                ", pushType='" + pushType + '\'' +
                ", resp=" + resp +
                ", avatar='" + avatar + '\'' +
                ", toRid='" + toRid + '\'' +
                ", type=" + type +
                '}';
    }
}
