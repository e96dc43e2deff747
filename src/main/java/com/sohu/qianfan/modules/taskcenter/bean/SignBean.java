/*
 * Holds a sign-in response: a message, gold and incr. SignSuccessDialog shows msg and incr.
 */
package com.sohu.qianfan.modules.taskcenter.bean;

public class SignBean {

    private String msg;
    private int gold;
    private int incr;

    public int getGold() {
        return gold;
    }

    public int getIncr() {
        return incr;
    }

    public String getMsg() {
        return msg;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setIncr(int incr) {
        this.incr = incr;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
