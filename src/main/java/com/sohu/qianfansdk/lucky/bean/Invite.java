/*
 * Plain data holder for invite counts, with no logic.
 */
package com.sohu.qianfansdk.lucky.bean;

public class Invite {

    public String inviteUid;
    public int normalNum;
    public int specialNum;
    public String signGameId;
}
