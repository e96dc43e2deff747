/*
 * Plain data holder of public, mutable fields for a link message, with two integer type constants
 * and no behaviour of its own.
 */
package com.sohu.qianfan.im.bean;

public class LinkIPCMessage {


    //观众连线主播
    public static final int TYPE_BC_USER_LINK = 1;

    //直播中断 --》预览
    public static final int TYPE_DC_ANCHOR_PREVIEW = 2;


    public String roomId;
    public String streamName;
    public String rUrl;
    public int type;
    public int status;
    public int reqType;
    public String error;

    public String deviceId;


}
