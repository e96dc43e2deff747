/*
 * Plain data holder with getters and setters for an invite uid, an activity id and two long
 * counts; it has no logic.
 */
package com.sohu.qianfan.modules.variety.bean;

public class LuckyInviteBean {

    private String inviteUid;

    /**
     * 活动ID
     */
    private String signGameId;

    /**
     * Like normalNum, it defaults to 0 when never set.
     */
    private long specialNum;

    private long normalNum;

    public long getSpecialNum() {
        return specialNum;
    }

    public void setSpecialNum(long specialNum) {
        this.specialNum = specialNum;
    }

    public long getNormalNum() {
        return normalNum;
    }

    public void setNormalNum(long normalNum) {
        this.normalNum = normalNum;
    }

    public String getSignGameId() {
        return signGameId;
    }

    public void setSignGameId(String signGameId) {
        this.signGameId = signGameId;
    }

    public String getInviteUid() {
        return inviteUid;
    }

    public void setInviteUid(String inviteUid) {
        this.inviteUid = inviteUid;
    }
}
