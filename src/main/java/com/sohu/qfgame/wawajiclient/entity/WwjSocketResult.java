/*
 * Gson target for the body of a dollAd doll event, handed to the cover fragment.
 */
package com.sohu.qfgame.wawajiclient.entity;

public class WwjSocketResult {
    public String acType;
    public String nickname;
    public int status;
    public String uid;
    public String dollName;
}
