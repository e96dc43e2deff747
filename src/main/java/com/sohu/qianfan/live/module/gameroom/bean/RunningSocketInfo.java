/*
 * Public-field record of socket connection and authentication values, with no methods or checks.
 */
package com.sohu.qianfan.live.module.gameroom.bean;

public class RunningSocketInfo {

    public String host;
    public String token;
    public String userId;
    public String gwToken;
    public int port;
    public int protocol;

}
