/*
 * Public-field holder for a private room message's stream and audio details.
 */
package com.sohu.qianfan.im.bean;

public class PrivateRoomMessage {

    public String audioUrl;
    public int live;
    public String rUrl;
    public int reqType;
    public String showSeq;
    public String streamName;

}
