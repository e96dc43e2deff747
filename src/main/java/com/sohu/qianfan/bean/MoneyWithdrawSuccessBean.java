/*
 * Holds two int values, balance and outCoin, behind plain getters and setters, with no checks or
 * conversion.
 */
package com.sohu.qianfan.bean;

public class MoneyWithdrawSuccessBean {
    private int balance;
    private int outCoin;

    public int getBalance() {
        return balance;
    }

    public int getOutCoin() {
        return outCoin;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setOutCoin(int outCoin) {
        this.outCoin = outCoin;
    }
}
