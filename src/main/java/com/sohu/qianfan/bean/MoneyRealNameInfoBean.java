package com.sohu.qianfan.bean;

/**
 * The real-name card the user bound for withdrawals.
 */
public class MoneyRealNameInfoBean {

    private String cardName;
    private String cardNum;

    public String getCardName() {
        return cardName;
    }

    public String getCardNum() {
        return cardNum;
    }
}
