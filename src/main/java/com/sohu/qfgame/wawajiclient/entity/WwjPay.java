package com.sohu.qfgame.wawajiclient.entity;

/**
 * The server's answer to a paid start of the claw machine: what was charged (type 1 coins, any
 * other type tickets), the balance of that kind after the charge, the token that boards the
 * machine, and the order a refund names.
 */
public class WwjPay {
    public int type;
    public int num;
    public String token;
    public String orderId;
}
