/*
 * Holds one needle-game settlement record as plain public fields with no logic.
 */
package com.sohu.qfgame.needle.moudle;

public class SettleBean {
    public String avatar;
    public int coin;
    public int eventType;
    public int ifAnchor;
    public int ifPunish;
    public String nickname;
    public int result;
}
