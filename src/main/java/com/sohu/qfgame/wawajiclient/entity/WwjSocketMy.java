/*
 * Gson target for the body of a userGameResult doll event, handed to the cover fragment.
 */
package com.sohu.qfgame.wawajiclient.entity;

public class WwjSocketMy {
    public String acType;
    public int status;
    public String image;
    public int id;
}
