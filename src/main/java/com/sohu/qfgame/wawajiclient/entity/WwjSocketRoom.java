/*
 * Gson target for the body of a dollStatus doll event, whose fields update the current player.
 */
package com.sohu.qfgame.wawajiclient.entity;

public class WwjSocketRoom {
    public String acType;
    public String nickname;
    public int status;
    public String uid;
    public String avatar;
}
