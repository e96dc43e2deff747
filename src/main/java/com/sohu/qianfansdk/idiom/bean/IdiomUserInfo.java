/*
 * Holds the user's id, relive count and status, with an elimination check.
 */
package com.sohu.qianfansdk.idiom.bean;

public class IdiomUserInfo {

    /**
     * 用户ID
     */
    public String uid;
    /**
     * 补活卡数
     */
    public int reliveCount;
    /**
     * 用户状态
     */
    public int status;

    public String toString(){
        return String.format("{uid=%s,reliveCount=%s,status=%s}",uid,""+reliveCount,""+status);
    }

    //是否已被淘汰
    public boolean isEliminate(){
        // Status codes 2 and 3 count as eliminated for this user record.
        return status == 2 || status == 3;
    }
}
