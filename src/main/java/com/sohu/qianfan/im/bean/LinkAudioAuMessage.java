/*
 * Public-field holder for a voice-link message: user, anchor, room and stream ids, a push URL, a
 * token and two integer codes.
 */
package com.sohu.qianfan.im.bean;

public class LinkAudioAuMessage {
    public int reqType;
    public String userId;/**参加连麦的用户id*/
    public String streamName;
    public String anchorId;
    public String pushUrl; //用户的推流地址
    public String roomId;
    public String tencentToken;
    public int streamPlan;
}
