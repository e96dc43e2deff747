/*
 * Serializable doll record; the room activity passes its roomId to the socket connection, and
 * cover starts as an empty string rather than null.
 */
package com.sohu.qfgame.wawajiclient.entity;

import java.io.Serializable;

public class WwjDoll implements Serializable {
    public int id;
    public String name;
    public String roomId;
    public int status;
    public int ticketNum;
    public int coin;
    public String cover = "";
    public int ticketNeed;
}
