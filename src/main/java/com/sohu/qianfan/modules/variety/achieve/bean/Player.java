/*
 * Public-field holder for one user, nested in PlayerAchieveBean as user.
 */
package com.sohu.qianfan.modules.variety.achieve.bean;

public class Player {
    public String uid;
    public String nickname;
    public String avatar;
    public int iq;
    public String percentInBeat;
}
