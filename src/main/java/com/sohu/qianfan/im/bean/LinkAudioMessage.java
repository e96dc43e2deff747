/*
 * Plain holder for one voice-room link message. reqType takes one of the six codes below, and the
 * other public fields carry the user's id, avatar, nickname, token, level, flag, stream name and
 * push URL. toString prints every field for logging and quotes the string fields.
 */
package com.sohu.qianfan.im.bean;

/**
 * 语音直播连麦的消息
 */
public class LinkAudioMessage {

    /**
     * Codes 1 to 6 for reqType; callers compare reqType against these values.
     */
    public static final int TYPE_APPLY_UL = 1; //申请连麦
    public static final int TYPE_OPEN_UL = 2; //开通连麦
    public static final int TYPE_CLOSE_UL = 3; //关闭连麦
    public static final int TYPE_ANCHOR_DELETE_UL = 4; //主播删除连麦
    public static final int TYPE_CHANGE_FLAG_UL = 5; //被连麦用户状态改变
    public static final int TYPE_USER_CANCEL_UL = 6; //用户取消连麦申请

    public int reqType;
    public String userId;
    public String avatar;
    public String nickName;
    public String tencentToken; //用户互动时候的标识
    public int level;
    public int flag;//是否在连麦
    public String streamName; //用户连麦的流名称
    public String rUrl; //用户的推流地址

    @Override
    public String toString() {
        return "LinkAudioMessage{" +
                "reqType=" + reqType +
                ", userId='" + userId + '\'' +
                ", avatar='" + avatar + '\'' +
                ", nickName='" + nickName + '\'' +
                ", tencentToken='" + tencentToken + '\'' +
                ", level=" + level +
                ", flag=" + flag +
                ", streamName='" + streamName + '\'' +
                ", rUrl='" + rUrl + '\'' +
                '}';
    }
}
