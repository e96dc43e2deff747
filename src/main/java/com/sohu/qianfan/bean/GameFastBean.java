/*
 * Holds a user id, a room id and a game id.
 */
package com.sohu.qianfan.bean;

public class GameFastBean {
    public String uid;
    public String roomId;
    public long gameId;
}
