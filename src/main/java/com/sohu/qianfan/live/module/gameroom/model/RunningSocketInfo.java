/*
 * Public fields giving a game's socket host, port, protocol, user and tokens.
 */
package com.sohu.qianfan.live.module.gameroom.model;

public class RunningSocketInfo {

    public String gwToken;
    public String host;
    public int port;
    public int protocol;
    public String token;
    public String userId;

}
