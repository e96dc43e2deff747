package com.sohu.qianfan.bean;

/**
 * The user's birthday party: the birthday as yyyyMMdd and whether the party is open, over, and\ntoday the birthday.
 */
public class BirthdayInfoBean {

    private String birthday;
    private int isOpen;
    private int isEnd;
    private int isBirth;

    public String getBirthday() {
        return birthday;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public int getIsEnd() {
        return isEnd;
    }

    public int getIsBirth() {
        return isBirth;
    }
}
