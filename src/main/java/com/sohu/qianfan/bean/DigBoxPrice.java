package com.sohu.qianfan.bean;

/**
 * A treasure box of the dig game: its name and price in coins.
 */
public class DigBoxPrice {

    private String subject;
    private long coin;

    public String getSubject() {
        return subject;
    }

    public long getCoin() {
        return coin;
    }
}
